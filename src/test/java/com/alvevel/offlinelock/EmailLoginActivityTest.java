/*
 * Drives the email sign-in screen under Robolectric: each test fills the email and password
 * fields, clicks the login button and checks what the activity does next. A correct password opens
 * MenuActivity, saves the email and password under the "email" and "emailpass" keys of FileUtils,
 * and sets the email on MyApplication. An empty email and a wrong password only give toasts. A
 * stopped server gives a network-error toast, and the screen stays open.
 */
package com.alvevel.offlinelock;

import android.widget.EditText;

import com.alvevel.AppTestBase;
import com.alvevel.menu.MenuActivity;
import com.alvevel.tools.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EmailLoginActivityTest extends AppTestBase {

    /**
     * Builds a new activity on every call, so text typed in an earlier call doesn't carry over. It
     * returns the activity after the click so callers can wait for its next started intent or
     * check that it is still open.
     */
    private EmailLoginActivity signIn(String email, String pass) {
        EmailLoginActivity activity = Robolectric.setupActivity(EmailLoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_email_edit_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_email_edit_passwrod)).setText(pass);
        activity.findViewById(R.id.login_email_btn).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensLockListAndSavesIt() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        EmailLoginActivity activity = signIn(email, "secret1");
        assertEquals(MenuActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(email, FileUtils.getInstance().getInfo("email"));
        assertEquals("secret1", FileUtils.getInstance().getInfo("emailpass"));
        assertEquals(email, MyApplication.getInstance().getEmail());
    }

    @Test
    public void refusesEmptyEmailAndWrongPassword() throws Exception {
        signIn("", "secret1");
        waitForToast(R.string.toast_email_emty);
        String email = newEmail();
        register(email, "secret1");
        EmailLoginActivity activity = signIn(email, "wrong");
        waitForToast(R.string.err_pass_verify);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withServerStoppedSaysNetworkErrorAndStaysUsable() throws Exception {
        server.stop();
        EmailLoginActivity activity = signIn("someone@example.com", "secret1");
        waitForToast(R.string.toast_network_error);
        assertFalse(activity.isFinishing());
        // The activity must have shown a dialog during the request, or getLatestDialog would be
        // null here. That dialog must be closed again once the request has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
