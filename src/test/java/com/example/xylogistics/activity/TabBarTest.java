/*
 * Walks the four home screens through their bottom tab bar as a logged-in driver. The test starts
 * on the delivery screen and, for each screen in turn, checks that only that screen's own tab is
 * selected, taps the next tab, checks that the matching screen is started and the current one
 * finishes, and then opens that screen from the started intent. Because the next index wraps with
 * a modulo, the last step taps the first tab again, so all four screens and all four taps are
 * covered.
 */
package com.example.xylogistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogstics.dan.HomeDriverFinanceActivity;
import com.example.xylogstics.dan.HomeDriverMeActivity;
import com.example.xylogstics.dan.HomeDriverReceivingActivity;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom tab bar of the four home screens. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    /**
     * Parallel to SCREENS: the tab at index i opens the screen at the same index.
     */
    private static final int[] TABS = {R.id.btnTab_order, R.id.btnTab_module, R.id.btnTab_data, R.id.btnTab_acc};
    private static final Class<?>[] SCREENS = {HomeDriverSendActivity.class, HomeDriverReceivingActivity.class,
            HomeDriverFinanceActivity.class, HomeDriverMeActivity.class};

    @Rule
    public final Screens screens = Screens.loggedIn();

    @Test
    public void eachTabOpensItsScreenWhichMarksItsOwnTab() {
        Activity screen = Screens.start(HomeDriverSendActivity.class);
        for (int i = 0; i < TABS.length; i++) {
            for (int j = 0; j < TABS.length; j++) {
                assertEquals(i == j, screen.findViewById(TABS[j]).isSelected());
            }
            // With four tabs, i = 3 gives (3 + 1) % 4 = 0, so the last screen is checked by
            // tapping back to the first.
            int next = (i + 1) % TABS.length;
            screen.findViewById(TABS[next]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(SCREENS[next].getName(), started.getComponent().getClassName());
            // The screen left behind must finish rather than stay under the new one.
            assertTrue(screen.isFinishing());
            // Starting from the intent the click produced keeps any extras the tab passed along.
            screen = Screens.start(SCREENS[next].asSubclass(Activity.class), started);
        }
    }
}
