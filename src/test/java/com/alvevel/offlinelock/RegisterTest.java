/*
 * Walks the two code-by-email flows end to end through their activities. RegisterVerifyActivity
 * rejects an address without an @ with a format toast. For a good address it asks the server to
 * send a code, which the test reads back with server.codeFor. Once the code is entered it starts
 * RegisterActivity, which takes a name and two matching passwords and returns to
 * EmailLoginActivity. ForgetpassActivity does the code step and the new password on one screen.
 * Each flow ends by logging in directly against the server, where the tests expect status 0 for
 * the new password.
 */
package com.alvevel.offlinelock;

import android.content.Intent;
import android.widget.EditText;

import com.alvevel.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Registration and password reset by emailed code, through their screens. */
public class RegisterTest extends AppTestBase {

    /**
     * The cast fails with a ClassCastException if the id belongs to a view that is not an
     * EditText.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithEmailedCodeThenSignIn() throws Exception {
        RegisterVerifyActivity verify = Robolectric.setupActivity(RegisterVerifyActivity.class);
        type(verify, R.id.regiseter_verify_edit_email, "no-at-sign");
        verify.findViewById(R.id.regiseter_verify_btcode).performClick();
        waitForToast(R.string.toast_email_format);

        String email = newEmail();
        type(verify, R.id.regiseter_verify_edit_email, email);
        verify.findViewById(R.id.regiseter_verify_btcode).performClick();
        waitForToast(R.string.toast_sms_ok);
        type(verify, R.id.regiseter_verify_edit_verify, server.codeFor(email));
        verify.findViewById(R.id.register_verify_btn).performClick();
        Intent next = waitForStarted(verify);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent passes on any extras the verify screen set on it,
        // whereas setupActivity would start RegisterActivity with an empty intent.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(register, R.id.regiseter_edit_actualname, "Ann");
        type(register, R.id.regiseter_edit_pwd, "secret1");
        type(register, R.id.regiseter_edit_comfirmpwd, "secret1");
        register.findViewById(R.id.regiseter_btn).performClick();
        assertEquals(EmailLoginActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
        assertEquals(0, login(email, "secret1").getStatus());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String email = newEmail();
        register(email, "oldpass");
        ForgetpassActivity forget = Robolectric.setupActivity(ForgetpassActivity.class);
        type(forget, R.id.forgetpass_edit_email, email);
        forget.findViewById(R.id.forgetpass_btcode).performClick();
        waitForToast(R.string.toast_sms_ok);
        type(forget, R.id.forgetpass_edit_verify, server.codeFor(email));
        type(forget, R.id.forgetpass_pwd, "newpass");
        type(forget, R.id.forgetpass_comfirmpwd, "newpass");
        forget.findViewById(R.id.forgetpass_btn).performClick();
        assertEquals(EmailLoginActivity.class.getName(), waitForStarted(forget).getComponent().getClassName());
        assertEquals(0, login(email, "newpass").getStatus());
        // The old password must now be refused with status 102, which shows that the reset
        // replaced the password.
        assertEquals(102, login(email, "oldpass").getStatus());
    }
}
