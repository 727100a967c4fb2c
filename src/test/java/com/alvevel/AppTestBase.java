/*
 * Gives each app test a Robolectric run wired to a newly started LockServer, plus helpers that
 * drive the app's Webinterface and wait on its threads. Before every test, resetSingletons points
 * the app at the new server's key and clears cached singletons. signIn then registers and logs in
 * a new account. addLock depends on that sign-in, because it reads the user id from MyApplication.
 * Server traffic goes through call, which turns the callback API into a blocking call, while
 * waitUntil and the waitFor helpers poll the main looper for effects on screen.
 */
package com.alvevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.Constant;
import com.alvevel.common.Response;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.FileUtils;
import com.alvevel.viewtools.dialogbar.ProgressBarTextDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lockserver.LockServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against the lock-server stand-in, with the app's singletons reset
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced by a new LockServer before every test; tests use it to read the code sent for an
     * address or to stop it.
     */
    protected static LockServer server;
    private static int accounts;

    @Before
    public void resetSingletons() throws Exception {
        server = LockServer.start();
        // Makes the app use the key of the server just started rather than one from an earlier
        // test.
        Constant.publicKey = LockServer.PUBLIC_KEY;
        // Nulling these static fields keeps a singleton or the dialog's static context from one
        // test out of the next.
        setStatic(FileUtils.class, "instance", null);
        setStatic(ActivityUtil.class, "instance", null);
        setStatic(Webinterface.class, "instance", null);
        setStatic(ProgressBarTextDialog.class, "mcontext", null);
    }

    /** A fresh address for an account of this run. */
    protected static String newEmail() {
        return "user" + (++accounts) + "@example.com";
    }

    /** Registers an account through Webinterface, with the code the stand-in "mailed". */
    protected static void register(final String email, final String pass) throws InterruptedException {
        // The three calls must run in this order: the code exists on the server only after
        // requestsms, and registeruser needs the verifyId that registerverifysms returns.
        call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().requestsms(email, "en", 1, null, cb);
            }
        });
        final String verifyId = JSONObject.parseObject(call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                // codeFor reads the code the server generated for this address in the previous
                // step.
                Webinterface.getInstance().registerverifysms(email, server.codeFor(email), 1, null, cb);
            }
        }).getContent()).getString("verifyId");
        call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().registeruser(email, pass, 1, null, "Tester", verifyId, cb);
            }
        });
    }

    /** The stand-in's answer to a sign-in through Webinterface. */
    protected static Response login(final String email, final String pass) throws InterruptedException {
        return call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().mobilelogin(email, pass, 1, null, "en", cb);
            }
        });
    }

    /**
     * A new account, signed in as the login screen leaves it (MyApplication and the saved email
     * and password), past the first-launch gesture setup. Returns the account id.
     */
    protected static String signIn() throws InterruptedException {
        String email = newEmail();
        register(email, "secret1");
        JSONObject user = JSONObject.parseObject(login(email, "secret1").getContent());
        MyApplication app = MyApplication.getInstance();
        app.setUserid(user.getIntValue("userid"));
        app.setUsername(user.getString("username"));
        app.setNickname(user.getString("nickname"));
        app.setEmail(email);
        app.setEmailpass("secret1");
        FileUtils.getInstance().setInfo("email", email);
        FileUtils.getInstance().setInfo("emailpass", "secret1");
        FileUtils.getInstance().setBool("isAppInit", true);
        return String.valueOf(user.getIntValue("userid"));
    }

    /** Adds a lock to the signed-in account on the stand-in and returns the account's locks. */
    protected static List<DeviceData> addLock(final String name, final String lockid) throws InterruptedException {
        // Reads the account from MyApplication, so signIn must run first; the returned list holds
        // every lock of the account, so after adding a single lock get(0) is that lock.
        final String accountid = String.valueOf(MyApplication.getInstance().getUserid());
        call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().addrentdevice(accountid, lockid, name, null, cb);
            }
        });
        return JSONObject.parseArray(call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().getrentdevice(accountid, cb);
            }
        }).getContent(), DeviceData.class);
    }

    protected interface Request {
        void send(Webinterface.Webcallback cb);
    }

    /** Sends a request and waits for its (decrypted) reply. */
    protected static Response call(Request request) throws InterruptedException {
        // Capacity one, since each request answers once; String.valueOf turns a null reply into
        // the text "null", because the queue refuses null elements.
        final BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        request.send(new Webinterface.Webcallback() {
            public void onRequestData(String data, int flag, int status) {
                replies.add(String.valueOf(data));
            }
        });
        // Blocks up to 10 seconds for the reply from the request's thread, then idles the main
        // looper so work the callback posted there runs before the test inspects the screen.
        String reply = replies.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return JSONObject.parseObject(reply, Response.class);
    }

    /** Runs the main looper until the condition holds (the app's timers and requests run on threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the condition is checked after each idle and before the deadline
        // test, so a condition that becomes true on the last pass still returns.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The pause lets the app's background threads make progress between polls.
            Thread.sleep(50);
        }
    }

    /** Waits until the activity starts another one. */
    protected static Intent waitForStarted(final Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one caught by the
        // successful check is kept in the array to be returned.
        waitUntil("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app shows this toast. */
    protected static void waitForToast(int text) throws InterruptedException {
        final String expected = RuntimeEnvironment.getApplication().getString(text);
        // Only the latest toast is compared, so a matching toast left from earlier passes at once;
        // callers reset ShadowToast first where that matters.
        waitUntil("the toast \"" + expected + "\"", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a dialog shows, and returns it. */
    protected static Dialog waitForDialog() throws InterruptedException {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the declared field by reflection, even if private, and sets it with a null target
     * because the field is static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
