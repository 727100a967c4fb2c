/*
 * Tests the account screens reached from the lock list. After signing in, the tests open
 * MenuActivity and click its toolbar button to reach UserInformation, which shows the signed-in
 * email and opens ChangePass and GesureSetting. ChangePass is driven through its toolbar confirm
 * item. Bad input only shows field errors or toasts and leaves the server password unchanged. A
 * valid change shows a confirm dialog, finishes the account screens, empties the saved password
 * and returns to EmailLoginActivity. Pressing Back twice on the menu first warns with a toast and
 * then finishes the menu and UserInformation.
 */
package com.alvevel.user;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvevel.AppTestBase;
import com.alvevel.menu.MenuActivity;
import com.alvevel.offlinelock.EmailLoginActivity;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTestBase {

    @Test
    public void accountScreenShowsEmailAndOpensItsScreens() throws Exception {
        signIn();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        Toolbar menuBar = menu.findViewById(R.id.title_toolbar);
        // The toolbar's buttons are found by walking its children rather than by id. Every
        // ImageButton that shows a drawable is clicked, and only the next started activity is
        // checked.
        for (int i = 0; i < menuBar.getChildCount(); i++) {
            View child = menuBar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() != null) {
                child.performClick();
            }
        }
        assertEquals(UserInformation.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A separate UserInformation is set up here, and its email field must match the email on
        // MyApplication.
        UserInformation info = Robolectric.setupActivity(UserInformation.class);
        assertEquals(MyApplication.getInstance().getEmail(), text(info.findViewById(R.id.user_info_email)));
        info.findViewById(R.id.user_info_changepass).performClick();
        assertEquals(ChangePass.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.user_info_gesture).performClick();
        assertEquals(GesureSetting.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePassRefusesBadInputWithoutSending() throws Exception {
        signIn();
        ChangePass activity = Robolectric.setupActivity(ChangePass.class);
        // Each call below enters one kind of bad input and reads where the app reports it. A short
        // password gets a TextInputLayout error on its own field, and the other cases get a toast.
        confirm(activity, "ab", "", "");
        assertEquals(activity.getString(R.string.toast_pwd_less_than), error(activity, R.id.user_change_layout_oldpwd));
        // wrong1 is not the password signed in with, so the old-password check fails.
        confirm(activity, "wrong1", "newpass1", "newpass1");
        assertEquals(activity.getString(R.string.toast_pass_verify_error), ShadowToast.getTextOfLatestToast());
        confirm(activity, "secret1", "ab", "ab");
        assertEquals(activity.getString(R.string.toast_pwd_less_than), error(activity, R.id.user_change_layout_newpwd));
        confirm(activity, "secret1", "newpass1", "newpass2");
        assertEquals(activity.getString(R.string.toast_pass_noright), ShadowToast.getTextOfLatestToast());
        confirm(activity, "secret1", "secret1", "secret1");
        assertEquals(activity.getString(R.string.toast_pass_old_new_noright), ShadowToast.getTextOfLatestToast());
        // No dialog appeared in any of these attempts, so none of them reached the confirm step.
        assertNull(ShadowDialog.getLatestDialog());
        // The server still accepts the original password after all the refused attempts.
        assertEquals(0, login(MyApplication.getInstance().getEmail(), "secret1").getStatus());
    }

    @Test
    public void changePassSendsNewPasswordAndSignsOut() throws Exception {
        signIn();
        String email = MyApplication.getInstance().getEmail();
        // UserInformation is also set up so the test can check that it finishes along with
        // ChangePass.
        UserInformation info = Robolectric.setupActivity(UserInformation.class);
        ChangePass activity = Robolectric.setupActivity(ChangePass.class);
        confirm(activity, "secret1", "newpass1", "newpass1");
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.change_pass_tips), text(dialog.findViewById(R.id.dialog_textsure_content)));
        dialog.findViewById(R.id.dialog_textsure_btsure).performClick();
        // Idling lets the work started by the sure button run before the finishing states are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // emailpass is emptied. The server then accepts only newpass1 (status 0) and refuses
        // secret1 (status 102).
        assertEquals("", FileUtils.getInstance().getInfo("emailpass"));
        assertEquals(0, login(email, "newpass1").getStatus());
        assertEquals(102, login(email, "secret1").getStatus());
    }

    @Test
    public void backOnLockListExitsOnSecondPress() throws Exception {
        signIn();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        UserInformation info = Robolectric.setupActivity(UserInformation.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (onKeyDown returns true) and only shows the exit toast.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.toast_system_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // A second press straight after finishes the menu and the UserInformation opened on top of
        // it.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(menu.isFinishing());
        assertTrue(info.isFinishing());
    }

    /**
     * Fills the three fields and fires the toolbar's confirm item as if it were tapped. It then
     * idles, so toasts and field errors are in place before the caller reads them.
     */
    private static void confirm(ChangePass activity, String old, String pass, String again) {
        ((EditText) activity.findViewById(R.id.user_change_oldpwd)).setText(old);
        ((EditText) activity.findViewById(R.id.user_change_newpwd)).setText(pass);
        ((EditText) activity.findViewById(R.id.user_change_confirmpwd)).setText(again);
        Toolbar toolbar = activity.findViewById(R.id.title_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_confirm, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(ChangePass activity, int layout) {
        // String.valueOf gives "null" when no error is set, so a missing error fails the assertion
        // with a readable value instead of throwing.
        return String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
