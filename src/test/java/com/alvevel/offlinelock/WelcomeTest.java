/*
 * Checks which screen the start screen opens next. With nothing saved it opens EmailLoginActivity.
 * With an email and password saved under "email" and "emailpass" it signs in by itself, opens
 * MenuActivity and sets the email on MyApplication.
 */
package com.alvevel.offlinelock;

import android.content.Intent;

import com.alvevel.AppTestBase;
import com.alvevel.menu.MenuActivity;
import com.alvevel.tools.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class WelcomeTest extends AppTestBase {

    @Test
    public void withoutSavedAccountOpensEmailLogin() throws Exception {
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        Intent next = waitForStarted(welcome);
        assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withSavedAccountSignsInToLockList() throws Exception {
        String email = newEmail();
        // Registering first gives the saved email and password a real account on the server to
        // sign in with.
        register(email, "secret1");
        FileUtils.getInstance().setInfo("email", email);
        FileUtils.getInstance().setInfo("emailpass", "secret1");
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        assertEquals(MenuActivity.class.getName(), waitForStarted(welcome).getComponent().getClassName());
        assertEquals(email, MyApplication.getInstance().getEmail());
    }
}
