/*
 * Screen tests for the driver's collection slips against slips J1 to J4 and payments seeded on the
 * test server. The helpers open a screen with a slip id extra, wait for list rows, add one gallery
 * photo and confirm through the two-button dialog. Each test then checks the toast, whether the
 * screen finishes, and the slip's state and amounts on the server. The assertions use state "2"
 * for open, "3" for collected and "4" for cancelled slips.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.awaitRows;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.dialog.CancelReasonDialog;
import com.example.xylogistics.dialog.TowCommomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Data;

/**
 * The driver's collection slips: the list by state and the search, collecting a credit
 * and a debt slip with a photo, the amounts refused, cancelling with a reason, and the collected
 * and cancelled views.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * Reads the slip from server data on each call, so it reflects what the screens changed;
     * orElseThrow fails the test on an unknown id.
     */
    private static Data.CollectionSlip slip(String id) {
        return data().collections.stream().filter(c -> c.id.equals(id)).findFirst().orElseThrow();
    }

    /**
     * Slip screens take the slip id under the "id" extra, the same key the list rows put in the
     * intents they start.
     */
    private static <T extends Activity> T open(Class<T> screen, String id) {
        return start(screen, new Intent().putExtra("id", id));
    }

    /**
     * Returns the recycleView once it shows the given number of rows.
     */
    private static RecyclerView awaitList(Activity a, int rows) {
        return awaitRows(a.findViewById(R.id.recycleView), rows);
    }

    /** A photo from the gallery, uploaded; the screen shows it. */
    private static void addPhoto(Activity a) {
        // The check expects exactly one picture, so the helper suits only screens that had none
        // before.
        galleryUpload(a, a.findViewById(R.id.ll_add_image));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic)).getChildCount());
    }

    /**
     * Submitting first shows a TowCommomDialog, and only its submit button sends the collection;
     * tests expecting a refusal tap tv_submit alone, since no dialog opens then.
     */
    private static void confirm(Activity a) {
        a.findViewById(R.id.tv_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TowCommomDialog);
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void tabsListTheSlipsOfEachStateAndRowsOpenTheirScreens() {
        // An empty intent means no shop filter; the default tab lists the two open slips, the
        // credit slip first and the debt slip second.
        MyDriverCollectionActivity a = start(MyDriverCollectionActivity.class, new Intent());
        RecyclerView list = awaitList(a, 2);
        View credit = list.getChildAt(0), debt = list.getChildAt(1);
        assertEquals("莫干山烟酒超市", text(credit, R.id.tv_name));
        assertEquals("信用单", text(credit, R.id.tv_type));
        assertEquals("200.00", text(credit, R.id.tv_money));
        assertEquals("欠款单", text(debt, R.id.tv_type));
        // Each row opens the screen for its slip kind and state; the debt row opens the debt
        // collection screen for J1.
        debt.performClick();
        Intent next = next();
        assertEquals(DriverDebtCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("J1", next.getStringExtra("id"));

        // The collected tab holds one slip, J3, whose row opens the finished view.
        a.findViewById(R.id.rl_finish).performClick();
        awaitList(a, 1).getChildAt(0).performClick();
        next = next();
        assertEquals(DriverCollectionFinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("J3", next.getStringExtra("id"));

        a.findViewById(R.id.rl_cancel).performClick();
        RecyclerView cancelled = a.findViewById(R.id.recycleView);
        // The shop name is awaited too, because the single row of the collected tab would already
        // satisfy a count of 1.
        TestServer.await(() -> cancelled.getChildCount() == 1
                && text(cancelled.getChildAt(0), R.id.tv_name).equals("望江生活超市"));
        cancelled.getChildAt(0).performClick();
        next = next();
        assertEquals(DriverDebtCollectionCancelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("J4", next.getStringExtra("id"));
    }

    @Test
    public void searchFindsSlipsOfAnyStateAndTheShopExtraFiltersTheList() {
        MyCollectionSeekActivity seek = start(MyCollectionSeekActivity.class, new Intent());
        ((EditText) seek.findViewById(R.id.et_search)).setText("湖墅");
        // Search matches slips of any state: "湖墅" finds a collected slip, which opens the finished
        // screen.
        awaitList(seek, 1).getChildAt(0).performClick();
        Intent next = next();
        assertEquals(DriverCollectionFinishActivity.class.getName(), next.getComponent().getClassName());

        ((EditText) seek.findViewById(R.id.et_search)).setText("没有这家店");
        // A search that matches nothing shows the empty layout.
        TestServer.await(() -> seek.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);

        // The shopName extra narrows the list to the matching shop's slip.
        MyDriverCollectionActivity list = start(MyDriverCollectionActivity.class,
                new Intent().putExtra("shopName", "文三路"));
        assertEquals("文三路百货商行", text(awaitList(list, 1).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void creditSlipIsCollectedWithAPhotoLeavesTheOpenListAndIsShownCollected() {
        MyDriverCollectionActivity list = start(MyDriverCollectionActivity.class, new Intent());
        // The list screen is opened first so it is alive to receive the event posted after the
        // collection and reload.
        awaitList(list, 2);
        DriverCollectionActivity a = open(DriverCollectionActivity.class, "J2");
        TestServer.await(() -> text(a, R.id.tv_totalMoney).equals("¥200.00"));
        assertEquals("杭州清泉饮品经销部", text(a, R.id.tv_supplier_name));
        // The full-amount button fills the cash field with the whole 200.00 before the split is
        // typed over it.
        a.findViewById(R.id.tv_cash_money_all).performClick();
        assertEquals("200.00", text(a, R.id.et_cash_money));
        ((EditText) a.findViewById(R.id.et_cash_money)).setText("150");
        ((EditText) a.findViewById(R.id.et_online)).setText("50");
        addPhoto(a);
        ((EditText) a.findViewById(R.id.et_remark)).setText("店主现金加扫码");
        confirm(a);
        // The screen finishes itself after a successful collection.
        TestServer.await(a::isFinishing);
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());

        Data.CollectionSlip j2 = slip("J2");
        assertEquals("3", j2.state);
        // State "3" with 150 cash + 50 online = 200, the whole total; compareTo ignores scale, so
        // 150 and 150.00 compare equal.
        assertEquals(0, j2.cash.compareTo(new BigDecimal("150")));
        assertEquals(0, j2.online.compareTo(new BigDecimal("50")));
        // The newest payment is the last in the list and carries the slip id and the uploaded
        // photo's path.
        Data.Payment paid = data().payments.get(data().payments.size() - 1);
        assertEquals("J2", paid.collectionId);
        assertTrue(paid.image.startsWith("/upload/collection/"));
        awaitList(list, 1); // the open list reloads on the event the screen posts

        DriverCollectionFinishActivity done = open(DriverCollectionFinishActivity.class, "J2");
        // The finished view shows both amounts with two decimals, the remark and the one photo.
        TestServer.await(() -> text(done, R.id.tv_cash_money).equals("150.00"));
        assertEquals("50.00", text(done, R.id.tv_online));
        assertEquals("店主现金加扫码", text(done, R.id.tv_remark));
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_container_pic)).getChildCount());
    }

    @Test
    public void debtSlipOwesWhatItsOrderStillOwesAndPaysItOff() {
        // A payment taken on the order elsewhere (e.g. at delivery) lowers what the slip asks for.
        Data.Payment earlier = new Data.Payment();
        earlier.id = "PMX";
        earlier.driverId = "U1";
        earlier.shopId = "S1";
        earlier.saleOrderId = "O8";
        earlier.cash = new BigDecimal("30");
        earlier.createdAt = Data.now();
        // This 30 paid on order O8 lowers what J1 asks: O8 owes 150 without it, as the refusal
        // test's full-amount fill shows, so J1 asks 150 - 30 = 120.
        data().payments.add(earlier);

        DriverDebtCollectionActivity a = open(DriverDebtCollectionActivity.class, "J1");
        View row = awaitList(a, 1).getChildAt(0);
        assertEquals("销售单1: XS0008", text(row, R.id.tv_order_num));
        assertEquals("应收:¥120.00", text(row, R.id.tv_totalMoney));
        ((EditText) row.findViewById(R.id.et_cash_money)).setText("100");
        ((EditText) row.findViewById(R.id.et_online)).setText("20");
        addPhoto(a);
        confirm(a);
        TestServer.await(a::isFinishing);
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());

        Data.CollectionSlip j1 = slip("J1");
        assertEquals("3", j1.state);
        // needMoney stays at the 120 asked, and paying 100 cash + 20 online clears it, so
        // owed(...).signum() on O8 is 0.
        assertEquals(0, j1.needMoney.compareTo(new BigDecimal("120")));
        Data.Payment paid = data().payments.get(data().payments.size() - 1);
        assertEquals("O8", paid.saleOrderId);
        assertEquals("J1", paid.collectionId);
        assertEquals(0, data().owed(data().saleOrder("O8")).signum());

        DriverDebtCollectionFinishActivity done = open(DriverDebtCollectionFinishActivity.class, "J1");
        View doneRow = awaitList(done, 1).getChildAt(0);
        // The finished row shows the 120 asked next to the 100 and 20 paid.
        assertEquals("120.00", text(doneRow, R.id.tv_totalMoney));
        assertEquals("100.00", text(doneRow, R.id.tv_cash_money));
        assertEquals("20.00", text(doneRow, R.id.tv_online));
    }

    @Test
    public void amountsOverWhatIsOwedOrNoneOrNoPhotoAreRefused() {
        // Three refusals in turn: nothing entered, more than owed, then no photo.
        DriverDebtCollectionActivity debt = open(DriverDebtCollectionActivity.class, "J1");
        View row = awaitList(debt, 1).getChildAt(0);
        debt.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收款金额", ShadowToast.getTextOfLatestToast());
        // The online full-amount button fills all 150.00; one more in cash makes 151 > 150, which
        // is refused.
        row.findViewById(R.id.tv_online_all).performClick();
        assertEquals("150.00", text(row, R.id.et_online));
        ((EditText) row.findViewById(R.id.et_cash_money)).setText("1");
        debt.findViewById(R.id.tv_submit).performClick();
        assertEquals("收款金额不能大于应收金额", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_cash_money)).setText("");
        debt.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        DriverCollectionActivity credit = open(DriverCollectionActivity.class, "J2");
        TestServer.await(() -> text(credit, R.id.tv_totalMoney).equals("¥200.00"));
        ((EditText) credit.findViewById(R.id.et_cash_money)).setText("150");
        ((EditText) credit.findViewById(R.id.et_online)).setText("60");
        // On the credit slip 150 + 60 = 210 against a 200 total is refused, with its own message
        // instead of the debt screen's.
        credit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opened, and neither slip left state "2".
        assertFalse(ShadowDialog.getLatestDialog() instanceof TowCommomDialog);
        assertEquals("2", slip("J1").state);
        assertEquals("2", slip("J2").state);
    }

    @Test
    public void creditSlipRefusedByServerStaysOpen() {
        DriverCollectionActivity a = open(DriverCollectionActivity.class, "J2");
        TestServer.await(() -> text(a, R.id.tv_totalMoney).equals("¥200.00"));
        ((EditText) a.findViewById(R.id.et_cash_money)).setText("0");
        ((EditText) a.findViewById(R.id.et_online)).setText("0");
        addPhoto(a);
        confirm(a);
        // Waits for any toast, since the reply arrives asynchronously.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写收款金额", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("2", slip("J2").state);
    }

    @Test
    public void cancellingNeedsAReasonAndTheSlipIsThenShownCancelled() {
        DriverCollectionActivity a = open(DriverCollectionActivity.class, "J2");
        TestServer.await(() -> text(a, R.id.tv_totalMoney).equals("¥200.00"));
        // Cancelling opens a reason dialog, which refuses an empty reason with a toast.
        a.findViewById(R.id.ll_cancel).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(reason instanceof CancelReasonDialog);
        reason.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_remark)).setText("门店已关门");
        reason.findViewById(R.id.tv_sure).performClick();
        TestServer.await(a::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // State "4" and the typed reason are stored on the slip.
        assertEquals("4", slip("J2").state);
        assertEquals("门店已关门", slip("J2").cancelReason);

        DriverCollectionCancelActivity cancelled = open(DriverCollectionCancelActivity.class, "J2");
        // The cancelled view shows the total without the ¥ sign that the open screen uses, along
        // with the slip's order number.
        TestServer.await(() -> text(cancelled, R.id.tv_totalMoney).equals("200.00"));
        assertEquals("DS0002", text(cancelled, R.id.tv_order_num));

        DriverDebtCollectionCancelActivity debt = open(DriverDebtCollectionCancelActivity.class, "J4");
        // J4 is already cancelled in the seeded data; its one row shows 240.00.
        assertEquals("240.00", text(awaitList(debt, 1).getChildAt(0), R.id.tv_totalMoney));
    }
}
