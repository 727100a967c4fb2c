/*
 * Checks MenuActivity, the account's lock list: its sort order, its search filter, taps on items,
 * adding through AddDevice, and deleting. Each test signs in through AppTestBase, adds locks on
 * the server before the screen opens, and then waits for the list to load. Taps and deletes are
 * shown to act on the row of the filtered list, not on the same position in the full list.
 */
package com.alvevel.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvevel.AppTestBase;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.offlinedevice.OfflineDevice;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppTestBase {

    /** The lock names on the list's rows, as the rows show them. */
    private static List<String> shown(ListView listView) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            names.add(((TextView) row.findViewById(R.id.dev_item_devname)).getText().toString());
        }
        return names;
    }

    @Test
    public void sortsByPinyinAndOpensTheTappedLockOfAFilteredList() throws Exception {
        signIn();
        // Chinese, Latin and digit-leading names pin down the sort: the expected order runs alpha
        // (a), 北 (b), 东 (d), Zeta (z), ignoring case, with the digit-leading name last.
        String[] names = {"东门", "Zeta gate", "alpha room", "北门", "9号"};
        for (int i = 0; i < names.length; i++) {
            // Lock ids 1000000 to 1000004.
            addLock(names[i], "100000" + i);
        }
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        final ListView listView = menu.findViewById(R.id.menu_listview);
        waitUntil("5 locks", () -> listView.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("alpha room", "北门", "东门", "Zeta gate", "9号"), shown(listView));

        ((EditText) menu.findViewById(R.id.scan_edit_list)).setText("门");
        // Read straight after setText, so the filter applies without idling; the two names
        // containing 门 stay in sorted order.
        assertEquals(Arrays.asList("北门", "东门"), shown(listView));
        // Position 1 of the filtered list is 东门, but in the full list it would be 北门, so the
        // started intent shows which list the click used.
        listView.performItemClick(null, 1, 1);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(OfflineDevice.class.getName(), open.getComponent().getClassName());
        assertEquals("东门", ((DeviceData) open.getSerializableExtra("devicedata")).getLockname());
    }

    @Test
    public void addsALockFromTheEmptyListPlaceholder() throws Exception {
        signIn();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        final View placeholder = menu.findViewById(R.id.menu_readd);
        // With no locks, the placeholder becomes visible once the empty list has loaded.
        waitUntil("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);

        menu.findViewById(R.id.menu_btn_add).performClick();
        Intent addIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(AddDevice.class.getName(), addIntent.getComponent().getClassName());
        final AddDevice add = Robolectric.buildActivity(AddDevice.class, addIntent).setup().get();
        Toolbar toolbar = add.findViewById(R.id.title_toolbar);
        EditText name = add.findViewById(R.id.device_add_textinfo);
        EditText id = add.findViewById(R.id.device_add_offlineid);

        // Confirming with both fields empty is refused on the name first; then a five-digit id is
        // refused and the seven-digit one is accepted.
        toolbar.getMenu().performIdentifierAction(R.id.item_confirm, 0);
        waitForToast(R.string.toast_lock_nickname_emty);
        name.setText("Garage");
        id.setText("12345");
        toolbar.getMenu().performIdentifierAction(R.id.item_confirm, 0);
        waitForToast(R.string.toast_offlineid_emty);
        id.setText("1234567");
        toolbar.getMenu().performIdentifierAction(R.id.item_confirm, 0);
        waitUntil("AddDevice to finish", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // AddDevice was built on its own, so its result is handed back by hand with no data; the
        // list must then come to show Garage.
        shadowOf(menu).receiveResult(addIntent, Activity.RESULT_OK, null);
        final ListView listView = menu.findViewById(R.id.menu_listview);
        waitUntil("Garage on the list", () -> shown(listView).contains("Garage"));
        assertEquals(View.GONE, placeholder.getVisibility());
    }

    @Test
    public void deletingUnderASearchDeletesTheShownLockAndItsStoredKeys() throws Exception {
        signIn();
        addLock("北门", "2000001");
        addLock("东门", "2000002");
        FileUtils files = FileUtils.getInstance();
        // Each lock gets both stored keys, offlineCountTime<lockid> and <lockid>count, so the test
        // can tell whose keys the delete removed.
        for (String lockid : new String[]{"2000001", "2000002"}) {
            files.setLongData("offlineCountTime" + lockid, 1);
            files.setIntData(lockid + "count", 2);
        }
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        final ListView listView = menu.findViewById(R.id.menu_listview);
        waitUntil("2 locks", () -> listView.getAdapter().getCount() == 2);

        ((EditText) menu.findViewById(R.id.scan_edit_list)).setText("东");
        // Idles so the filtered result reaches the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("东门"), shown(listView));
        // Child 0 can be null when the list has not been laid out; the adapter's view for position
        // 0 carries the same delete button.
        View row = listView.getChildAt(0);
        if (row == null) {
            row = listView.getAdapter().getView(0, null, listView);
        }
        row.findViewById(R.id.device_item_redelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textone_btsure).performClick();
        waitUntil("东门 to go", () -> !shown(listView).contains("东门"));

        // Only 东门's keys are gone; 北门, which is at position 0 of the unfiltered list, keeps both
        // of its keys.
        assertFalse(files.contains("offlineCountTime2000002"));
        assertFalse(files.contains("2000002count"));
        assertTrue(files.contains("offlineCountTime2000001"));
        assertTrue(files.contains("2000001count"));
    }
}
