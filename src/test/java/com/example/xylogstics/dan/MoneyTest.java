/*
 * Robolectric tests that drive the driver's money screens against the stub server and check what
 * those screens show and what the server stores. Each test starts an activity with Screens.start,
 * waits for server replies with TestServer.await or awaitCount, then clicks views and checks text,
 * toasts, the next started Intent from next(), or records read from TestServer.data(). Results
 * from picker screens are handed back by hand with receiveResult, because a started activity is
 * only recorded and never launched. The totals and row counts come from the server's seed data, so
 * a change to that data means changing these expectations.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.pickInWheel;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;

import stubserver.Data;

/**
 * The driver's money screens: a shop's receivables, the shop picker, a
 * payment without an order, the payment journal and its search, the finance tab and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * A JUnit rule, so the Screens object from loggedIn() wraps every test method in this class.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * Waits through TestServer.await because the text appears only after a server reply, so an
     * assertEquals right after a click could run before it arrives.
     */
    private static void awaitText(Activity a, int id, String expected) {
        TestServer.await(() -> text(a, id).equals(expected));
    }

    /**
     * Robolectric's shadow application keeps the most recently shown PopupWindow, so this must be
     * called after the click that opens the popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void historyListsTheChosenShopsReceivablesBySupplierAndStartsANoOrderCollection() {
        HistoryCollectionActivity a = start(HistoryCollectionActivity.class);
        // The bottom confirm bar stays hidden until a shop has been chosen.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_sure).getVisibility());
        a.findViewById(R.id.ll_add_store).performClick();
        Intent pick = next();
        assertEquals(DriverAddStoreActivity.class.getName(), pick.getComponent().getClassName());
        // Stands in for the store picker's reply, using the same shopId and shopAddress extra keys
        // that DriverAddStoreActivity returns in the store-picker test.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("shopId", "S1")
                .putExtra("shopName", "文三路百货商行").putExtra("shopAddress", "文三路 259号"));

        ListView list = a.findViewById(R.id.listView);
        // The receivables load after the result arrives; for S1 the seed holds one unpaid order.
        awaitCount(list, 1);
        View o8 = row(list, 0);
        assertEquals("XS0008", text(o8, R.id.tv_order_num));
        assertEquals("250.00", text(o8, R.id.tv_totalMoney));
        assertEquals("150.00", text(o8, R.id.tv_balanceTotal));
        assertEquals("收款", text(o8, R.id.tv_pay_status));
        // A chosen shop makes the confirm bar visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_sure).getVisibility());

        // Index 1 of the supplier wheel is a supplier with no receivables at S1, so the list
        // empties and the empty layout is shown.
        pickInWheel(a.findViewById(R.id.ll_supplier), 1);
        assertEquals("杭州清泉饮品经销部", text(a, R.id.tv_supplier_name));
        TestServer.await(() -> a.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());

        a.findViewById(R.id.tv_sure).performClick();
        Intent create = next();
        assertEquals(CreateCollectionActivity.class.getName(), create.getComponent().getClassName());
        // The create screen receives the shop's name under the key "name", not the "shopName" key
        // that the picker returns.
        assertEquals("S1", create.getStringExtra("shopId"));
        assertEquals("文三路百货商行", create.getStringExtra("name"));
    }

    @Test
    public void anotherShopPickedAfterASupplierListsItsOrdersOfEverySupplier() {
        HistoryCollectionActivity a = start(HistoryCollectionActivity.class);
        a.findViewById(R.id.ll_add_store).performClick();
        shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("shopId", "S1")
                .putExtra("shopName", "文三路百货商行").putExtra("shopAddress", "文三路 259号"));
        ListView list = a.findViewById(R.id.listView);
        awaitCount(list, 1);
        pickInWheel(a.findViewById(R.id.ll_supplier), 1);
        assertEquals("杭州清泉饮品经销部", text(a, R.id.tv_supplier_name));
        awaitCount(list, 0);

        a.findViewById(R.id.ll_add_store).performClick();
        shadowOf(a).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("shopId", "S3")
                .putExtra("shopName", "莫干山烟酒超市").putExtra("shopAddress", "莫干山路 1418号"));
        // The supplier label goes back to its default text as soon as the new shop is set, before
        // the reload, so this can be checked without waiting.
        assertEquals("经销商", text(a, R.id.tv_supplier_name));
        // With the supplier filter cleared, S3's one order is listed even though it belongs to a
        // different supplier from the one picked before.
        awaitCount(list, 1);
        assertEquals("XS0005", text(row(list, 0), R.id.tv_order_num));
        assertEquals("杭州洁家日化经销部", text(row(list, 0), R.id.tv_supplier_name));
    }

    @Test
    public void storePickerListsShopsByAreaSearchesAllAreasAndReturnsTheShop() {
        DriverAddStoreActivity a = start(DriverAddStoreActivity.class);
        ListView regions = a.findViewById(R.id.region_list), shops = a.findViewById(R.id.shop_list);
        // The first load fills both lists: four areas, and two shops for the area shown first.
        TestServer.await(() -> regions.getAdapter().getCount() == 4 && shops.getAdapter().getCount() == 2);
        assertEquals("文三路百货商行", text(row(shops, 0), R.id.shop_name));

        // Picking area 2 reloads the shop list, so the wait checks for the new first shop rather
        // than only a count of two.
        regions.performItemClick(row(regions, 2), 2, 2);
        TestServer.await(() -> shops.getAdapter().getCount() == 2 && text(row(shops, 0), R.id.shop_name).equals("解放路鲜品超市"));

        ((EditText) a.findViewById(R.id.seek_nr)).setText("长河");
        awaitCount(shops, 1);
        View shop = row(shops, 0);
        assertEquals("马超", text(shop, R.id.shop_xm));
        // Clicking a shop ends the picker at once with RESULT_OK and the chosen shop's id and full
        // address as extras.
        shops.performItemClick(shop, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("S8", result.getStringExtra("shopId"));
        assertEquals("浙江省杭州市滨江区长河街道长河路 351号", result.getStringExtra("shopAddress"));
    }

    @Test
    public void noOrderCollectionNeedsASupplierAndAnAmountAndThenShowsInTheJournal() {
        CreateCollectionActivity a = start(CreateCollectionActivity.class,
                new Intent().putExtra("shopId", "S2").putExtra("name", "古墩便利店"));
        assertEquals("古墩便利店", text(a, R.id.tv_shop_name));
        // Submit checks the supplier first, then that an amount was entered, then that it is above
        // zero; each failed check shows one toast and sends nothing.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择经销商", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_supplier).performClick();
        Intent pick = next();
        assertEquals("S2", pick.getStringExtra("shopId"));
        // The supplier reply is fed back with result code 1 rather than RESULT_OK, which is -1.
        shadowOf(a).receiveResult(pick, 1, new Intent().putExtra("supplierId", "P1").putExtra("name", "杭州清泉饮品经销部"));
        assertEquals("杭州清泉饮品经销部", text(a, R.id.tv_supplier_name));
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("必须输入收款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_cash)).setText("0");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("收款金额必须大于0", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_cash)).setText("80");
        ((EditText) a.findViewById(R.id.et_cash_online)).setText("20.5");
        ((EditText) a.findViewById(R.id.et_remark)).setText("补交货款");
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous, and the screen finishes only after the server accepts the
        // payment.
        TestServer.await(a::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        // The new payment is the last one appended to the stub data.
        Data.Payment p = data().payments.get(data().payments.size() - 1);
        assertEquals("S2", p.shopId);
        assertEquals("P1", p.supplierId);
        // A payment not tied to any sale order keeps saleOrderId null.
        assertNull(p.saleOrderId);
        // compareTo is used because BigDecimal.equals also compares scale, so 20.5 and 20.50 would
        // not be equal.
        assertEquals(0, p.online.compareTo(new BigDecimal("20.5")));

        // Today's journal: 90 + 150 + 50 in the seed, and now 100.50 more.
        CollectionWaterActivity water = start(CollectionWaterActivity.class);
        // 290.00 from the seed plus 80 cash and 20.5 online gives 390.50.
        awaitText(water, R.id.tv_current_collection_money, "390.50");
    }

    @Test
    public void journalTotalsEachPeriodGroupsRowsByDayAndLimitsTheCustomRange() {
        CollectionWaterActivity a = start(CollectionWaterActivity.class);
        RecyclerView list = a.findViewById(R.id.listView);
        awaitText(a, R.id.tv_current_collection_money, "290.00");
        a.findViewById(R.id.rl_7_day).performClick();
        // Switching to seven days raises the total to 570.00 and shows five rows.
        awaitText(a, R.id.tv_current_collection_money, "570.00");
        TestServer.await(() -> list.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            boolean header = i == 0 || i == 3;
            // Rows 0 and 3 start a new day and show the date header; the rest hide it with
            // INVISIBLE, which keeps the space in the layout.
            assertEquals(header ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(R.id.ll_date).getVisibility());
        }
        assertEquals("湖墅副食店", text(list.getChildAt(3), R.id.tv_store_name));
        // Row 3 has a photo, so tapping its head image opens the picture viewer; row 0 has none
        // and shows a toast instead.
        list.getChildAt(3).findViewById(R.id.iv_head).performClick();
        assertEquals(ShowOriginPicActivity.class.getName(),
                next().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.iv_head).performClick();
        assertEquals("暂无图片信息", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_user_defined).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        LocalDate early = LocalDate.now().minusDays(100);
        ((DatePicker) range.findViewById(R.id.datePicker)).updateDate(early.getYear(), early.getMonthValue() - 1,
                early.getDayOfMonth());
        // A start date 100 days back is refused with the three-month-limit toast, and no reload
        // follows.
        range.findViewById(R.id.tv_sure).performClick();
        assertEquals("开始时间结束时间不能超过三个月", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_user_defined).performClick();
        range = ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        ((DatePicker) range.findViewById(R.id.datePicker)).updateDate(yesterday.getYear(),
                yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        range.findViewById(R.id.tv_sure).performClick();
        // A start date of yesterday gives the same five rows and 570.00 total as the seven-day
        // view.
        TestServer.await(() -> list.getChildCount() == 5 && text(a, R.id.tv_current_collection_money).equals("570.00"));

        CollectionSeekActivity seek = start(CollectionSeekActivity.class);
        ((EditText) seek.findViewById(R.id.et_search)).setText("湖墅");
        RecyclerView found = seek.findViewById(R.id.listView);
        // The search screen filters by store-name text; one journal row matches, and its collected
        // and paid amounts are checked.
        TestServer.await(() -> found.getChildCount() == 1);
        assertEquals("180.00", text(found.getChildAt(0), R.id.tv_collection));
        assertEquals("80.00", text(found.getChildAt(0), R.id.tv_pay_money));
    }

    @Test
    public void financeFiltersByDayAndOrderTypeAndAChildRowOpensItsDetail() {
        HomeDriverFinanceActivity a = start(HomeDriverFinanceActivity.class);
        ExpandableListView list = a.findViewById(R.id.exListView);
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // Group views are built straight from the adapter with no convert view, so the check does
        // not depend on which rows the list has laid out; by default the list shows today.
        assertEquals(LocalDate.now().toString(),
                text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.tv_date));

        a.findViewById(R.id.ll_title_bar_date).performClick();
        // The second entry of the date popup picks yesterday, and the title label changes at once.
        popup().getContentView().findViewById(R.id.tv_date2).performClick();
        assertEquals("昨日", text(a, R.id.tv_titlebar_current_date));
        // Yesterday's total is 9.00 and the tv_city figure is 6.00, in one day group with two
        // children.
        awaitText(a, R.id.tv_totalMoney, "9.00");
        assertEquals("6.00", text(a, R.id.tv_city));
        ExpandableListAdapter days = list.getExpandableListAdapter();
        assertEquals(1, days.getGroupCount());
        assertEquals(2, days.getChildrenCount(0));
        assertEquals("未结算", text(days.getGroupView(0, true, null, list), R.id.tv_status));

        a.findViewById(R.id.ll_title_bar_status).performClick();
        // The status popup reuses the id tv_date2 for its second choice, which filters to
        // receiving orders and brings the total down to 3.50.
        popup().getContentView().findViewById(R.id.tv_date2).performClick();
        assertEquals("收货", text(a, R.id.tv_titlebar_current_status));
        awaitText(a, R.id.tv_totalMoney, "3.50");
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("原味薯片", text(child, R.id.tv_product_name));
        child.findViewById(R.id.ll_child).performClick();
        Intent detail = next();
        assertEquals(HomeDriverFinanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S5", detail.getStringExtra("shopId"));
        // The detail receives the day as LocalDate.toString's yyyy-MM-dd form, which is the same
        // form the detail test passes in.
        assertEquals(LocalDate.now().minusDays(1).toString(), detail.getStringExtra("date"));
    }

    @Test
    public void financeDetailGroupsTheShopsOrdersOfTheDayWithTheirProducts() {
        HomeDriverFinanceDetailActivity a = start(HomeDriverFinanceDetailActivity.class,
                new Intent().putExtra("shopId", "S5").putExtra("date", LocalDate.now().minusDays(1).toString()));
        ExpandableListView list = a.findViewById(R.id.exListView);
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter orders = list.getExpandableListAdapter();
        // The shop's one order on that day is a return order, and its group header shows the
        // return-order number.
        assertEquals("退货单号：TH0004", text(orders.getGroupView(0, false, null, list), R.id.tv_order));
        View product = orders.getChildView(0, 0, true, null, list);
        assertEquals("原味薯片", text(product, R.id.tv_product_name));
        assertEquals("1", text(product, R.id.tv_product_num));

        HomeDriverFinanceDetailActivity none = start(HomeDriverFinanceDetailActivity.class,
                new Intent().putExtra("shopId", "S8").putExtra("date", LocalDate.now().toString()));
        // S8 has no orders today, so the detail shows its empty layout instead of groups.
        TestServer.await(() -> none.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
    }
}
