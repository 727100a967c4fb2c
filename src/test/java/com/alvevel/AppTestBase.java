package com.alvevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvevel.myinterface.Webinterface;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.FileUtils;
import com.alvevel.viewtools.dialogbar.ProgressBarTextDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The app under Robolectric, with the app's singletons reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        setStatic(FileUtils.class, "instance", null);
        setStatic(ActivityUtil.class, "instance", null);
        setStatic(Webinterface.class, "instance", null);
        setStatic(ProgressBarTextDialog.class, "mcontext", null);
    }

    /** Runs the main looper until the activity starts another one (the app's timers and requests run on threads). */
    protected static Intent waitForStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
