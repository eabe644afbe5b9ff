package com.example.xylogistics.wd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogstics.dan.HomeDriverReceivingFinishDetailActivity;
import com.example.xylogstics.dan.HomeDriverReceivingUnreceiedDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Data;

/**
 * My return history (我的反向收货, E8): its three tabs, the date range, the search screen, and
 * which detail screen a row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReturnHistoryTest {

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
    }

    private static Intent history(String star, String end) {
        return new Intent(RuntimeEnvironment.getApplication(), MyDriverReceivingOrderActivity.class)
                .putExtra("type", "1").putExtra("star", star).putExtra("end", end);
    }

    private static String opened(android.app.Activity a, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("orderId");
    }

    @Test
    public void tabsSplitDoneCancelledAndMyOwnAndRowsOpenByState() {
        TestServer.get().data().returnOrders.get(1).createdBy = "U1";
        MyDriverReceivingOrderActivity a = Robolectric.buildActivity(MyDriverReceivingOrderActivity.class, history("", "")).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T4", opened(a, list, 0));

        a.findViewById(R.id.rl_cancel).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        a.findViewById(R.id.rl_my).performClick();
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(HomeDriverReceivingUnreceiedDetailActivity.class.getName() + " T2", opened(a, list, 0));
    }

    @Test
    public void theDateRangeBoundsTheDayTheRowShows() {
        String yesterday = Data.day(-1);
        MyDriverReceivingOrderActivity a = Robolectric.buildActivity(MyDriverReceivingOrderActivity.class,
                history(yesterday, yesterday)).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T4", opened(a, list, 0));
    }

    @Test
    public void searchFindsAnyOfMyReturnsByNumberAndOpensTheFinishedView() {
        MyDriverReceivingOrderActivity a = Robolectric.buildActivity(MyDriverReceivingOrderActivity.class, history("", "")).setup().get();
        TestServer.await(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() == 3);
        a.findViewById(R.id.ll_seek).performClick();
        MyReceivingOrderSeekActivity seek = Robolectric.buildActivity(MyReceivingOrderSeekActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) seek.findViewById(R.id.et_search)).setText("TH0003");
        ListView list = seek.findViewById(R.id.listview);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName() + " T3", opened(seek, list, 0));
    }
}
