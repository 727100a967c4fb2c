/*
 * Opens OfflineDevice for a lock whose passwords are already stored on the server. It checks how
 * the tabs split those passwords, how a row shows, copies, shares and deletes one, and how the
 * screen handles a failed request. Passwords are built by pass and sent by add before the screen
 * opens, so the screen only loads them. The server's copy, read with getrentpasslist, supplies the
 * generated password text that the rows are compared against.
 */
package com.alvevel.offlinedevice;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.AppTestBase;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline password list of a legacy lock: its two tabs, copy, share and delete. */
public class OfflineDeviceTest extends AppTestBase {

    @Test
    public void tabsSplitByModeAndRowsCopyShareAndDelete() throws Exception {
        signIn();
        final DeviceData lock = addLock("Front door", "12345678").get(0);
        // Mode 0 with countpass 1 and num 0 is the count-type password, shown on the first tab.
        KeyData count = pass(lock, 0);
        count.setCountpass(1);
        count.setNum(0);
        KeyData until = pass(lock, 2);
        // Mode 2 with end year 8, month 5 and day 20 is the time-limited one; its row shows that
        // end as 2026-05-20.
        until.setEyear(8);
        until.setEmonth(5);
        until.setEday(20);
        add(count);
        add(until);
        List<KeyData> stored = JSONObject.parseArray(call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().getrentpasslist(lock.getAccountid(), lock.getId(), cb);
            }
        }).getContent(), KeyData.class);
        // No order is assumed from the server, so each password is picked out by its mode.
        String countPass = stored.get(0).getMode() == 0 ? stored.get(0).getRentpass() : stored.get(1).getRentpass();
        String untilPass = stored.get(0).getMode() == 2 ? stored.get(0).getRentpass() : stored.get(1).getRentpass();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineDevice.class).putExtra("devicedata", lock);
        OfflineDevice activity = Robolectric.buildActivity(OfflineDevice.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.offline_listview);
        final View tips = activity.findViewById(R.id.offline_list_tips);
        // The list appears once loading is done; the first tab holds only the mode 0 password.
        waitUntil("the list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.count_pass), text(row, R.id.ofline_pass_item_mode));
        // The row groups the password in fours from the start: a twelve-digit 123456789012 would
        // read 1234 5678 9012.
        assertEquals(countPass.substring(0, 4) + " " + countPass.substring(4, 8) + " " + countPass.substring(8),
                text(row, R.id.ofline_pass_item_value));

        ((TabLayout) activity.findViewById(R.id.offline_list_rg)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.time_limit_pass), text(row, R.id.ofline_pass_item_mode));
        assertEquals(activity.getString(R.string.valid_until) + ":2026-05-20", text(row, R.id.ofline_pass_item_time));

        row.findViewById(R.id.ofline_pass_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard and the share text both get the password without the display spaces.
        assertEquals(untilPass, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog copied = ShadowDialog.getLatestDialog();
        assertTrue(copied.isShowing());
        assertEquals(activity.getString(R.string.offline_copy_tips),
                ((TextView) copied.findViewById(R.id.dialog_textsure_content)).getText().toString());
        copied.findViewById(R.id.dialog_textsure_btsure).performClick();

        row.findViewById(R.id.ofline_pass_item_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(untilPass, send.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.ofline_pass_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textone_btsure).performClick();
        // With the tab's only password deleted, the tab swaps its list for the empty tips.
        waitUntil("the empty tab", () -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withServerStoppedSaysNetworkErrorAndStaysOpen() throws Exception {
        signIn();
        DeviceData lock = addLock("Front door", "12345678").get(0);
        // Stopped before the screen opens, so its first load fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineDevice.class).putExtra("devicedata", lock);
        OfflineDevice activity = Robolectric.buildActivity(OfflineDevice.class, intent).setup().get();
        // Any log under the OfflineDevice tag marks the failure as handled; only then is the toast
        // checked.
        waitUntil("the failed request handled", () -> !ShadowLog.getLogsForTag("OfflineDevice").isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static KeyData pass(DeviceData lock, int mode) {
        KeyData data = new KeyData();
        data.setAccountid(lock.getAccountid());
        // parentid is the lock's server id, the same key the list query uses.
        data.setParentid(lock.getId());
        data.setLockid(lock.getLockid());
        data.setMode(mode);
        return data;
    }

    private static void add(final KeyData data) throws InterruptedException {
        // The server must answer with status 0 for the password to count as stored.
        assertEquals(0, call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().getrentpass(data, cb);
            }
        }).getStatus());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
