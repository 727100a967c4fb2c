/*
 * Drives AddOfflineDevice, the screen that generates an offline password for a lock, through its
 * mode spinner and its popup wheel pickers. Tests open the screen either with start, which fills
 * the intent extras it reads, or from OfflineDevice's add menu. pick sets the wheels in order and
 * confirms the popup. Success is checked with generateAndConfirm and then on the server with
 * onlyPassOf, and refusals are checked with refused. Eight-character lock ids take the legacy path
 * and seven-character ones the other path.
 */
package com.alvevel.offlinedevice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.AppTestBase;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding offline passwords through the add screen and its pickers, and the screen's refusals. */
public class AddOfflineDeviceTest extends AppTestBase {

    @Test
    public void legacyValidityPeriodThroughDatePickers() throws Exception {
        signIn();
        // A new account with one added lock, so get(0) is that lock.
        DeviceData lock = addLock("Front door", "12345678").get(0);
        AddOfflineDevice activity = start(lock.getLockid(), lock.getId(), 0);
        // Spinner position 4 shows the start and end date rows used below.
        select(activity, 4);
        pick(activity, R.id.add_offline_pass_restart_mode, 2030, 3, 10);
        assertEquals("2030-03-10", text(activity, R.id.add_offline_pass_startdate));
        pick(activity, R.id.add_offline_pass_reend_mode, 2030, 4, 15);
        assertEquals("2030-04-15", text(activity, R.id.add_offline_pass_enddate));

        generateAndConfirm(activity);
        KeyData stored = onlyPassOf(lock);
        // The server stores mode 3; the picked year 2030 comes back as 12, while months and days
        // keep their picked values.
        assertEquals(3, (int) stored.getMode());
        assertEquals(12, (int) stored.getByear());
        assertEquals(3, (int) stored.getBmonth());
        assertEquals(10, (int) stored.getBday());
        assertEquals(12, (int) stored.getEyear());
        assertEquals(4, (int) stored.getEmonth());
        assertEquals(15, (int) stored.getEday());
    }

    @Test
    public void sevenCharOneOffPeriodThroughDateTimePickers() throws Exception {
        signIn();
        DeviceData lock = addLock("Back door", "1234567").get(0);
        AddOfflineDevice activity = start(lock.getLockid(), lock.getId(), 0);
        // Position 2 on a seven-character lock gives the one-off period rows, with a five-wheel
        // start picker.
        select(activity, 2);
        // day, month, year, hour, minute
        pick(activity, R.id.add_offline_pass_restart_datetime, 10, 6, 2030, 9, 15);
        assertEquals("2030-06-10 09:15", text(activity, R.id.add_offline_pass_start_datetime));
        pick(activity, R.id.add_offline_pass_reenddatetime, 2030, 6, 20);
        assertEquals("2030-06-20", text(activity, R.id.add_offline_pass_enddatetime));
        // the end hour offers :00 and :30; the second slot is :30
        pick(activity, R.id.add_offline_pass_reend_hour, 18, 1);
        assertEquals("18:30", text(activity, R.id.add_offline_pass_end_hour));

        generateAndConfirm(activity);
        KeyData stored = onlyPassOf(lock);
        assertEquals(3, (int) stored.getMode());
        // Both ends are stored with :00 seconds appended.
        assertEquals("2030-06-10 09:15:00", stored.getBegindatetime());
        assertEquals("2030-06-20 18:30:00", stored.getEnddatetime());
    }

    @Test
    public void refusesWrongInputAndASecondPasswordWithinTwoMinutes() throws Exception {
        // No account is signed in here; the lock gets parentid 1 and counttime 0.
        AddOfflineDevice legacy = start("12345678", 1, 0);
        select(legacy, 1);
        ((EditText) legacy.findViewById(R.id.add_offline_pass_validtimes)).setText("");
        // An empty count is refused, and so are 17 and 0, with a single shared toast.
        refused(legacy, R.string.toast_number_emty);
        ((EditText) legacy.findViewById(R.id.add_offline_pass_validtimes)).setText("17");
        refused(legacy, R.string.toast_number_less_than);
        ((EditText) legacy.findViewById(R.id.add_offline_pass_validtimes)).setText("0");
        refused(legacy, R.string.toast_number_less_than);
        select(legacy, 2);
        // A window from hour 15 until hour 9 is refused as beginning after its end; the same toast
        // covers the date range below, where 1 May comes before 10 May.
        pick(legacy, R.id.add_offline_pass_refrom_mode, 15, 0);
        pick(legacy, R.id.add_offline_pass_reuntil_mode, 9, 0);
        refused(legacy, R.string.toast_begin_endtime_error);
        select(legacy, 4);
        pick(legacy, R.id.add_offline_pass_restart_mode, 2030, 5, 10);
        pick(legacy, R.id.add_offline_pass_reend_mode, 2030, 5, 1);
        refused(legacy, R.string.toast_begin_endtime_error);

        AddOfflineDevice seven = start("1234567", 1, 0);
        select(seven, 1);
        pick(seven, R.id.add_offline_pass_refrom_mode, 8, 0);
        pick(seven, R.id.add_offline_pass_reuntil_mode, 16, 0);
        // On the seven-character lock, hours 8 to 16 are refused with toast_valid_time_less,
        // though hours 8 to 9 are accepted in the last test.
        refused(seven, R.string.toast_valid_time_less);
        select(seven, 2);
        pick(seven, R.id.add_offline_pass_restart_datetime, 1, 1, 2030, 10, 0);
        pick(seven, R.id.add_offline_pass_reenddatetime, 2031, 1, 5);
        // A one-off period from 1 January 2030 to 5 January 2031 is refused as ending too late.
        refused(seven, R.string.toast_enddate_over);
        select(seven, 1);
        // Back at position 1, the first between option is checked by default.
        assertTrue(((RadioButton) seven.findViewById(R.id.add_offline_pass_between_rb1)).isChecked());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 90);
        ShadowToast.reset();
        // Calendar.MONTH counts from 0, hence the + 1, and the day is capped at 28 so the date
        // exists in every month; the toast comes from the pick itself, without pressing generate.
        pick(seven, R.id.add_offline_pass_rebetween_enddate,
                later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, Math.min(28, later.get(Calendar.DATE)));
        waitForToast(R.string.toast_custom_time_over);

        // A counttime of now puts generate inside the two-minute window, so it is refused.
        AddOfflineDevice again = start("12345678", 1, System.currentTimeMillis());
        refused(again, R.string.toast_try_after_two);
    }

    @Test
    public void sevenCharDailyIntervalStartsTheTwoMinuteLimit() throws Exception {
        signIn();
        DeviceData lock = addLock("Side door", "7070707").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineDevice.class).putExtra("devicedata", lock);
        OfflineDevice list = Robolectric.buildActivity(OfflineDevice.class, intent).setup().get();
        Toolbar toolbar = list.findViewById(R.id.title_toolbar);

        // Going through OfflineDevice lets the list build the add screen's intent itself.
        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddOfflineDevice first = Robolectric.buildActivity(AddOfflineDevice.class, addIntent).setup().get();
        select(first, 1);
        pick(first, R.id.add_offline_pass_refrom_mode, 8, 0);
        pick(first, R.id.add_offline_pass_reuntil_mode, 9, 0);
        generateAndConfirm(first);
        // Hands the first screen's result code 5 and its result intent back to the list; the add
        // screen the list opens afterwards is then refused.
        shadowOf(list).receiveResult(addIntent, 5, shadowOf(first).getResultIntent());

        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        AddOfflineDevice second = Robolectric.buildActivity(AddOfflineDevice.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        select(second, 1);
        refused(second, R.string.toast_try_after_two);
    }

    private static AddOfflineDevice start(String lockid, int parentid, long counttime) {
        // The extras the screen reads; limittime is put as 0L so it is stored as a long, not an
        // int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOfflineDevice.class)
                .putExtra("lockid", lockid)
                .putExtra("parentid", parentid)
                .putExtra("count", 0)
                .putExtra("counttime", counttime)
                .putExtra("limittime", 0L)
                .putExtra("countpass", 0);
        return Robolectric.buildActivity(AddOfflineDevice.class, intent).setup().get();
    }

    private static void select(AddOfflineDevice activity, int position) {
        ((Spinner) activity.findViewById(R.id.add_offline_pass_spinner)).setSelection(position);
        // Idles so the spinner's selection callback runs and the screen swaps its rows before the
        // next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AddOfflineDevice activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the row, sets the wheels of the picker it opens in order and confirms. */
    private static void pick(AddOfflineDevice activity, int row, int... values) {
        // Keeping the previous popup lets the check below prove that the click opened a new one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(before, popup);
        assertTrue(popup.isShowing());
        List<View> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof TextView
                    && activity.getString(R.string.confirm).equals(((TextView) v).getText().toString())) {
                confirm = v;
            }
        }
        // Wheels are matched to values by layout order, so their counts must agree.
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        confirm.performClick();
        assertFalse(popup.isShowing());
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        // NumberPicker is itself a ViewGroup, but its inner children are skipped, so they are
        // neither counted as wheels nor matched as the confirm text.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Generates, confirms the success notice and checks the screen closes with result 5. */
    private static void generateAndConfirm(AddOfflineDevice activity) throws InterruptedException {
        activity.findViewById(R.id.add_offline_pass_generate).performClick();
        // Waits for the dialog instead of reading it at once, so generation may finish on another
        // thread.
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.pass_add_success),
                ((TextView) dialog.findViewById(R.id.dialog_textsure_content)).getText().toString());
        dialog.findViewById(R.id.dialog_textsure_btsure).performClick();
        assertTrue(activity.isFinishing());
        // 5 is also the result code passed back to the list in the last test.
        assertEquals(5, shadowOf(activity).getResultCode());
    }

    /** Clicks generate and expects this toast, with the screen left open. */
    private static void refused(AddOfflineDevice activity, int toast) throws InterruptedException {
        // Clears earlier toasts, so one with the same text left from a previous step cannot
        // satisfy the wait.
        ShadowToast.reset();
        activity.findViewById(R.id.add_offline_pass_generate).performClick();
        waitForToast(toast);
        assertFalse(activity.isFinishing());
    }

    private static KeyData onlyPassOf(final DeviceData lock) throws InterruptedException {
        // Lists the lock's passwords through Webinterface, keyed by the lock's accountid and its
        // server id.
        List<KeyData> passes = JSONObject.parseArray(call(new Request() {
            public void send(Webinterface.Webcallback cb) {
                Webinterface.getInstance().getrentpasslist(lock.getAccountid(), lock.getId(), cb);
            }
        }).getContent(), KeyData.class);
        assertEquals(1, passes.size());
        return passes.get(0);
    }
}
