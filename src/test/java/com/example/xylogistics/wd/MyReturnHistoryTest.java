/*
 * Walks through the driver's return-order history as seeded by the test server: three tabs, a date
 * range passed in the starting intent, and a separate search screen. Each test starts the history
 * screen with a "type" of "1" and the chosen "star"/"end" extras. It waits for the expected row
 * count after every tab switch and taps rows to see which detail screen and order id each one
 * opens. The tab test edits the seed before the screen loads, so the change is visible in the
 * first reply.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogstics.dan.HomeDriverReceivingFinishDetailActivity;
import com.example.xylogstics.dan.HomeDriverReceivingUnreceiedDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Data;

/**
 * My return history (我的反向收货): its three tabs, the date range, the search screen, and
 * which detail screen a row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReturnHistoryTest {

    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * The extras are passed exactly as given. The tests use empty strings for an open range and
     * the same day twice for a single day.
     */
    private static MyDriverReceivingOrderActivity history(String star, String end) {
        return start(MyDriverReceivingOrderActivity.class,
                new Intent().putExtra("type", "1").putExtra("star", star).putExtra("end", end));
    }

    /** The screen and order a tap on the row opens. */
    private static String opened(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        Intent next = next();
        // The class name and the order id are joined with a space, so one assertEquals checks
        // both.
        return next.getComponent().getClassName() + " " + next.getStringExtra("orderId");
    }

    @Test
    public void tabsSplitDoneCancelledAndMyOwnAndRowsOpenByState() {
        // The seed is changed before the screen is started so that the my tab later holds exactly
        // one order, T2.
        data().returnOrders.get(1).createdBy = "U1";
        MyDriverReceivingOrderActivity a = history("", "");
        ListView list = a.findViewById(R.id.listview);
        // The first tab shows three orders. Its top row, T4, opens the finished detail.
        awaitCount(list, 3);
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T4", opened(list, 0));

        a.findViewById(R.id.rl_cancel).performClick();
        awaitCount(list, 2);
        a.findViewById(R.id.rl_my).performClick();
        awaitCount(list, 1);
        assertEquals(HomeDriverReceivingUnreceiedDetailActivity.class.getName() + " T2", opened(list, 0));
    }

    @Test
    public void theDateRangeBoundsTheDayTheRowShows() {
        // Data.day(-1) gives yesterday in the seed's date format. Using it as both ends leaves
        // only T4 in range.
        String yesterday = Data.day(-1);
        MyDriverReceivingOrderActivity a = history(yesterday, yesterday);
        ListView list = a.findViewById(R.id.listview);
        awaitCount(list, 1);
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T4", opened(list, 0));
    }

    @Test
    public void searchFindsAnyOfMyReturnsByNumberAndOpensTheFinishedView() {
        MyDriverReceivingOrderActivity a = history("", "");
        awaitCount((ListView) a.findViewById(R.id.listview), 3);
        a.findViewById(R.id.ll_seek).performClick();
        // The search screen is started from the intent the seek row produced.
        MyReceivingOrderSeekActivity seek = start(MyReceivingOrderSeekActivity.class, next());
        ((EditText) seek.findViewById(R.id.et_search)).setText("TH0003");
        ListView list = seek.findViewById(R.id.listview);
        awaitCount(list, 1);
        // T3 opens the finished view when found by its number.
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T3", opened(list, 0));
    }
}
