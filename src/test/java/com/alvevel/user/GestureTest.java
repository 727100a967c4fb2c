/*
 * Tests the gesture lock screens the way a user would drive them, with pattern cells numbered 0 to
 * 8 row by row. On a first launch, MenuActivity with isAppInit false opens GestureDraw with flag
 * 1. That screen wants at least four cells, drawn twice the same, and then saves the pattern under
 * gesture_pwd_key and sets isGestrueOpen. GesureSetting turns the lock on through GestureDraw
 * (request 1) and off through GestureCheck (request 2). It also allows a redraw after a pattern
 * check, or after the account password. On a later launch with the lock on, GestureCheck opens
 * with flag 2, and five wrong tries clear the saved password and return the user to
 * EmailLoginActivity.
 */
package com.alvevel.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alvevel.AppTestBase;
import com.alvevel.menu.MenuActivity;
import com.alvevel.offlinelock.EmailLoginActivity;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;
import com.github.ihsg.patternlocker.PatternLockerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTestBase {
    /**
     * This is the 0-1-2-5 path (the top row, then the middle of the right column) in the form a
     * Java List prints, as the app stores it.
     */
    private static final String PATTERN = "[0, 1, 2, 5]";

    @Test
    public void firstLaunchDrawsAndSavesGesture() throws Exception {
        signIn();
        // Setting isAppInit to false makes the menu treat this as a first launch, and the menu
        // must set it back to true itself.
        FileUtils.getInstance().setBool("isAppInit", false);
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GestureDraw.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", -1));
        assertTrue(FileUtils.getInstance().getBool("isAppInit"));

        GestureDraw draw = Robolectric.buildActivity(GestureDraw.class, next).setup().get();
        PatternLockerView pad = draw.findViewById(R.id.gesture_set_text_pattern_lock_view);
        TextView info = draw.findViewById(R.id.gesture_set_text);
        // Three cells is below the minimum, so the message is formatted with 4.
        draw(pad, 0, 1, 2);
        assertEquals(String.format(draw.getString(R.string.draw_atleast_four), 4), info.getText().toString());
        draw(pad, 0, 1, 2, 5);
        assertEquals(draw.getString(R.string.draw_gesture_pass_again), info.getText().toString());
        // A repeat that ends on 4 instead of 5 is refused as not the same.
        draw(pad, 0, 1, 2, 4);
        assertEquals(draw.getString(R.string.draw_not_same), info.getText().toString());
        // After the mismatch, the pattern is drawn twice more, as a new first drawing and its
        // repeat, before success is expected.
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        // No extra idle is needed here, because draw already idled the main looper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(draw.getString(R.string.pass_set_success), text(dialog, R.id.dialog_textsure_content));
        assertTrue(FileUtils.getInstance().getBool("isGestrueOpen"));
        assertEquals(PATTERN, FileUtils.getInstance().getInfo("gesture_pwd_key"));
        dialog.findViewById(R.id.dialog_textsure_btsure).performClick();
        assertTrue(draw.isFinishing());
    }

    @Test
    public void settingSwitchesGestureOnAndOff() throws Exception {
        signIn();
        GesureSetting setting = Robolectric.setupActivity(GesureSetting.class);
        Switch sw = setting.findViewById(R.id.gesure_setting_switch);
        // With isGestrueOpen unset, the switch starts off.
        assertFalse(sw.isChecked());
        sw.performClick();
        // Idling the main looper lets anything the click posted run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.gesture_set_tips), text(dialog, R.id.dialog_textsure_content));
        dialog.findViewById(R.id.dialog_textsure_btsure).performClick();
        ShadowActivity.IntentForResult drawing = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(GestureDraw.class.getName(), drawing.intent.getComponent().getClassName());
        assertEquals(1, drawing.requestCode);
        // A cancelled drawing must leave the switch off, so the lock isn't turned on without a
        // pattern.
        shadowOf(setting).receiveResult(drawing.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sw.isChecked());

        // The flag and the pattern are saved before a new GesureSetting is created, so that the
        // switch reads as on.
        FileUtils.getInstance().setBool("isGestrueOpen", true);
        FileUtils.getInstance().setInfo("gesture_pwd_key", PATTERN);
        setting = Robolectric.setupActivity(GesureSetting.class);
        sw = setting.findViewById(R.id.gesure_setting_switch);
        assertTrue(sw.isChecked());
        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult checking = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(2, checking.requestCode);
        // Building from the captured intent keeps the extras the setting screen put on it.
        GestureCheck check = Robolectric.buildActivity(GestureCheck.class, checking.intent).setup().get();
        draw(check.findViewById(R.id.gesture_check_text_pattern_lock_view), 0, 1, 2, 5);
        // The right pattern turns the lock off, reports RESULT_OK to the caller and closes the
        // check screen.
        assertFalse(FileUtils.getInstance().getBool("isGestrueOpen"));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }

    @Test
    public void settingModifiesAndForgetsGesture() throws Exception {
        signIn();
        FileUtils.getInstance().setBool("isGestrueOpen", true);
        FileUtils.getInstance().setInfo("gesture_pwd_key", PATTERN);
        GesureSetting setting = Robolectric.setupActivity(GesureSetting.class);
        // Modify opens GestureCheck with flag 1, and a correct pattern there goes on to
        // GestureDraw.
        setting.findViewById(R.id.gesure_setting_remodify).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(GestureCheck.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", -1));
        GestureCheck check = Robolectric.buildActivity(GestureCheck.class, next).setup().get();
        draw(check.findViewById(R.id.gesture_check_text_pattern_lock_view), 0, 1, 2, 5);
        assertEquals(GestureDraw.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // Forget asks for the account password in an edit dialog. The wrong one gives a toast and
        // keeps the dialog open, while secret1, the password the test expects signIn to have used,
        // closes the dialog and opens GestureDraw.
        setting.findViewById(R.id.gesure_setting_reforget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pass = dialog.findViewById(R.id.dialog_editext_edittext);
        pass.setText("wrong1");
        dialog.findViewById(R.id.dialog_editext_btsure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(setting.getString(R.string.toast_pass_verify_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        pass.setText("secret1");
        dialog.findViewById(R.id.dialog_editext_btsure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GestureDraw.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterLaunchChecksGestureAndSignsOutAfterFiveWrongTries() throws Exception {
        signIn();
        FileUtils.getInstance().setBool("isGestrueOpen", true);
        FileUtils.getInstance().setInfo("gesture_pwd_key", PATTERN);
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GestureCheck.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("flag", -1));
        GestureCheck check = Robolectric.buildActivity(GestureCheck.class, next).setup().get();
        draw(check.findViewById(R.id.gesture_check_text_pattern_lock_view), 0, 1, 2, 5);
        assertTrue(check.isFinishing());
        assertFalse(menu.isFinishing());

        check = Robolectric.buildActivity(GestureCheck.class, next).setup().get();
        // Five drawings ending on 4 instead of 5 use up the tries. The app then toasts, empties
        // emailpass, opens EmailLoginActivity and finishes the menu behind it.
        for (int i = 0; i < 5; i++) {
            draw(check.findViewById(R.id.gesture_check_text_pattern_lock_view), 0, 1, 2, 4);
        }
        assertEquals(check.getString(R.string.toast_verify_faile_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", FileUtils.getInstance().getInfo("emailpass"));
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /** Draws across the pad's cells in order: DOWN on the first centre, MOVE through the rest, UP. */
    private static void draw(View pad, int... cells) {
        // Idling first runs pending main-looper work, such as a layout pass, before the pad's size
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        float width = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
        float height = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
        // Cell placement follows PatternLockerView's centerX and centerY. For example, on a
        // 300x600 pad with no padding, the cell is 100, left is 0 and top is 150, so cell 5 is
        // touched at (250, 300).
        float cell = Math.min(width, height) / 3f;
        float left = pad.getPaddingLeft() + (width - 3 * cell) / 2f;
        float top = pad.getPaddingTop() + (height - 3 * cell) / 2f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell, and that step sends UP at the last cell's
        // centre. A pattern of n cells therefore sends one DOWN, n-1 MOVEs and one UP.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 1 ms from a shared down time, so each event comes after the one
            // before.
            MotionEvent e = MotionEvent.obtain(t, t + i, action, left + (c % 3 + 0.5f) * cell, top + (c / 3 + 0.5f) * cell, 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
