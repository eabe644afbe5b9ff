/*
 * Checks the driver's delivery-run list against the seeded server data: five runs today, newest
 * first, and two more in an earlier date range. Each test starts the screen fresh in setUp. Rows
 * are read and tapped through their laid-out child views, and each tap is judged by the intent it
 * produces. The target screen depends on the run's state: a signed or still-delivering run opens
 * the sign screen, a dispatched one opens the order list, and a fully signed one opens the
 * finished screen. The date dialog and the search box reload the list from the server, so each
 * change is followed by a wait.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.awaitRows;
import static com.example.xylogistics.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogstics.dan.SalesOrderFinishListActivity;
import com.example.xylogstics.dan.SalesOrderListActivity;
import com.example.xylogstics.dan.SalesOrderSendListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * 我的配送单: the driver's runs of a date range, newest first, found by shop or
 * address, each opening the screen its state calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDriverSaleOrderActivityTest {

    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * Replaced in setUp before every test, so no test sees another's filters or rows.
     */
    private MyDriverSaleOrderActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        activity = Screens.start(MyDriverSaleOrderActivity.class);
        list = activity.findViewById(R.id.listview);
    }

    /**
     * Reads from the laid-out child at this index. It only works for rows already drawn, which is
     * why the tests wait for the child count as well as the adapter count.
     */
    private String text(int row, int id) {
        return Screens.text(list.getChildAt(row), id);
    }

    private Intent open(int row) {
        // The row index is passed as both position and id. The intent the click started is then
        // returned.
        list.performItemClick(list.getChildAt(row), row, row);
        return next();
    }

    @Test
    public void todaysRunsComeNewestFirstAndADateRangeShowsEarlierOnes() {
        // Today: signed D5 09:30, accepted D4 08:06 and D3 08:05, dispatched D2 07:35 and D1 07:30.
        awaitRows(list, 5);
        assertEquals("解放路鲜品超市", text(0, R.id.tv_store_name));
        // The seed dates the runs today, so the expected sign time is built from LocalDate.now.
        assertEquals("签收时间：" + LocalDate.now() + " 09:30:00", text(0, R.id.tv_distance));
        assertEquals("正常投放", text(0, R.id.tv_status));
        assertEquals("已收款", text(0, R.id.tv_status_tip));
        // Row 2 is D3, an accepted run whose payment is only partly collected.
        assertEquals("部分收款", text(2, R.id.tv_status_tip));
        assertEquals("文三路百货商行", text(4, R.id.tv_store_name));

        // A signed run whose order can still be reverse-signed opens the sign screen.
        Intent signed = open(0);
        assertEquals(SalesOrderSendListActivity.class.getName(), signed.getComponent().getClassName());
        assertEquals("D5", signed.getStringExtra("orderId"));
        assertTrue(signed.getBooleanExtra("isMySaleOrder", false));
        // Row 4 is D1, a dispatched run, and it opens the order list instead of the sign screen.
        assertEquals(SalesOrderListActivity.class.getName(), open(4).getComponent().getClassName());

        // 日期筛选: three days ago until yesterday.
        activity.findViewById(R.id.ll_date).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(3), to = LocalDate.now().minusDays(1);
        // The dialog shares one DatePicker between both ends. Tapping the start or end field first
        // picks which end the following updateDate sets. The month is reduced by one because
        // DatePicker months count from zero.
        range.findViewById(R.id.tv_start_time).performClick();
        ((DatePicker) range.findViewById(R.id.datePicker)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        range.findViewById(R.id.tv_end_time).performClick();
        ((DatePicker) range.findViewById(R.id.datePicker)).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        range.findViewById(R.id.tv_sure).performClick();

        // The count alone could match a half-updated list, so the wait also requires two drawn
        // rows and the expected first shop.
        TestServer.await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2
                && "文三路百货商行".equals(text(0, R.id.tv_store_name)));
        assertEquals("异常投放", text(0, R.id.tv_status));
        assertEquals("望江生活超市", text(1, R.id.tv_store_name));
        // Fully signed: the finished run's screen.
        Intent finished = open(1);
        // Row 1 is D7, fully signed, so it opens the finished-run screen.
        assertEquals(SalesOrderFinishListActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("D7", finished.getStringExtra("orderId"));
    }

    @Test
    public void aKeywordFindsRunsByShopOrAddressAndNothingShowsTheEmptyPage() {
        awaitRows(list, 5);
        EditText search = activity.findViewById(R.id.et_search);

        // The keyword is part of an address, not a shop name, so the single match shows that the
        // search covers addresses.
        search.setText("湖墅南路");
        TestServer.await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1
                && "湖墅副食店".equals(text(0, R.id.tv_store_name)));
        Intent delivering = open(0);
        assertEquals(SalesOrderSendListActivity.class.getName(), delivering.getComponent().getClassName());
        assertEquals("D4", delivering.getStringExtra("orderId"));

        // The shop with this name only has a run in the earlier range, so today's search finds
        // nothing and the empty page is shown instead of the list.
        search.setText("望江");
        TestServer.await(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertFalse(list.getAdapter().getCount() > 0);
    }
}
