package com.alvevel.offlinelock;

import android.content.Intent;

import com.alvevel.AppTestBase;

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
}
