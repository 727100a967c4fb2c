/*
 * Unit-tests PatternHelper's rules for setting a new pattern and for checking a drawn pattern
 * against a stored one. Outcomes are read through isOk, isFinish, getMessage and getTmpPwd. The
 * stored pattern is the List.toString form of the point indexes.
 */
package com.alvevel.menu.data;

import com.alvevel.offlinelock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatternHelperTest {
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    private final PatternHelper helper = new PatternHelper(context);

    @Test
    public void settingNeedsFourPointsDrawnTwiceTheSame() {
        // Three points are too few; the message fills the minimum, 4, into draw_atleast_four.
        helper.validateForSetting(Arrays.asList(0, 1, 2));
        assertEquals(String.format(context.getString(R.string.draw_atleast_four), 4), helper.getMessage());
        assertFalse(helper.isOk());
        helper.validateForSetting(Arrays.asList(0, 1, 2, 5));
        assertTrue(helper.isOk());
        assertFalse(helper.isFinish());
        // A differing second draw is rejected and clears the first, so the next two equal draws
        // start over.
        helper.validateForSetting(Arrays.asList(0, 1, 2, 4));
        assertEquals(context.getString(R.string.draw_not_same), helper.getMessage());
        assertNull(helper.getTmpPwd());
        helper.validateForSetting(Arrays.asList(0, 1, 2, 5));
        helper.validateForSetting(Arrays.asList(0, 1, 2, 5));
        assertTrue(helper.isOk());
        assertTrue(helper.isFinish());
        assertEquals("[0, 1, 2, 5]", helper.getTmpPwd());
    }

    @Test
    public void checkingAllowsFiveWrongTries() {
        String stored = "[0, 1, 2, 5]";
        // The short draw gets the minimum-length message and uses up no try: the first wrong
        // four-point draw in the loop still reports 4 left.
        helper.validateForChecking(Arrays.asList(0, 1, 2), stored);
        assertEquals(String.format(context.getString(R.string.draw_atleast_four), 4), helper.getMessage());
        for (int left = 4; left >= 0; left--) {
            assertFalse(helper.isFinish());
            helper.validateForChecking(Arrays.asList(0, 1, 2, 4), stored);
            assertFalse(helper.isOk());
            assertEquals(String.format(context.getString(R.string.pass_input_change), left), helper.getMessage());
        }
        assertTrue(helper.isFinish());
        assertTrue(helper.isPwdWrong());

        // A new helper, since the first one is finished; one right draw completes it at once.
        PatternHelper fresh = new PatternHelper(context);
        fresh.validateForChecking(Arrays.asList(0, 1, 2, 5), stored);
        assertTrue(fresh.isOk());
        assertTrue(fresh.isFinish());
        assertFalse(fresh.isPwdWrong());
    }
}
