/*
 * Drives the delivery-run signing screens under Robolectric against a TestServer. Tests click real
 * views, then check what the screens show and what the server's data recorded. Every test except
 * the last enters through open(). open() sets the device location from a system property, starts
 * the send list for a run, and waits until the list has loaded and the latitude is saved in
 * SpUtils, so later clicks act on a filled screen. Dialogs and started activities are picked up
 * with the Screens helpers, and results of activities started for a result are handed back by hand
 * through the activity's shadow.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.cameraUpload;
import static com.example.xylogistics.Screens.dialog;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.pickInWheel;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.rowWith;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog;
import com.example.xylogistics.dialog.BottomGoodsUnitsDialog;
import com.example.xylogistics.dialog.PaymentConfirmDialog;
import com.example.xylogistics.dialog.ShowPickAndCloudDialog;
import com.example.xylogistics.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Data;

/**
 * Signing for delivered orders: the sending and finished tabs, refusals, the photo
 * sheet with camera and cloud photos, remark and refusal reason, the e-signature, reverse sign.
 * Legacy graphics: no pixels are checked, and it needs no native graphics library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SignJobsTest {

    /** Shop S3 of run D3 is at 30.3210,120.1389. */
    static final String AT_SHOP = "30.3215,120.1392", FAR_AWAY = "30.2890,120.0650";

    /**
     * Screens rule from Screens.loggedIn(); JUnit applies it around each test.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * The application context, used for colour lookups, SpUtils reads and the intents built by
     * hand below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signWithinRange_refusedBoxAndCameraPhoto_reachServer() throws Exception {
        // Opens run D3 with the device placed near its shop, so the photo sheet later reports a
        // sign within 800 m.
        SalesOrderSendListActivity a = open("D3", AT_SHOP);
        // One box of the 10 of mineral water refused.
        View group = rowWith(a, R.id.order_list, R.id.rl_check_detail);
        // Expands the order group so its product rows, including the refusal button, are laid out
        // in the list.
        group.findViewById(R.id.rl_check_detail).performClick();
        rowWith(a, R.id.order_list, R.id.tv_rejection).findViewById(R.id.tv_rejection).performClick();
        BottomGoodsUnitsDialog units = dialog(BottomGoodsUnitsDialog.class);
        ViewGroup grid = units.findViewById(R.id.recycle_send);
        // The units grid fills after its adapter loads, so the test waits for both unit rows
        // before typing into the first.
        TestServer.await(() -> grid.getChildCount() == 2);
        TextView number = grid.getChildAt(0).findViewById(R.id.et_number);
        number.setText("1");
        // The dialog takes the amount after its input delay; it then turns blue.
        TestServer.await(() -> number.getCurrentTextColor() == app.getColor(R.color.tv_product_add_text));
        // Confirms the refusal; the group row then shows the refused count in the first unit.
        units.findViewById(R.id.tv_sure).performClick();
        assertEquals("1箱", text(rowWith(a, R.id.order_list, R.id.tv_reject_num), R.id.tv_reject_num));

        // Select-all picks the run's only order on the sending tab, which the count on the sign
        // button confirms.
        a.findViewById(R.id.ll_all_select).performClick();
        assertEquals("签收(1)", text(a, R.id.tv_sure));
        a.findViewById(R.id.tv_sure).performClick();
        BottomGoodsTakePhotoDialog sheet = dialog(BottomGoodsTakePhotoDialog.class);
        assertEquals("距离门店800米内，为正常签收", text(sheet, R.id.tv_distance));
        // Confirming with no photo is rejected with a toast, and the sheet stays open.
        sheet.findViewById(R.id.tv_sure).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // A camera photo, watermarked, compressed and uploaded with kind "sign" for O4.
        assertTrue(cameraUpload(a, sheet.findViewById(R.id.ll_add_pic)).startsWith("/upload/"));
        // The upload just made is the newest image in the server data, so it is read from the end
        // of the list.
        Data.Image photo = data().images.get(data().images.size() - 1);
        assertEquals("sign", photo.kind);
        assertTrue(photo.orders.contains("O4"));

        // A refusal needs a reason, picked on its own screen.
        sheet.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择拒收原因", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.ll_reason).performClick();
        RejectionReasonListActivity reasons = start(RejectionReasonListActivity.class, next());
        View special = reasons.findViewById(R.id.ll_other_reason);
        // The reason screen loads its special-reason block and its list separately, so the test
        // waits for each before clicking.
        TestServer.await(() -> special.getVisibility() == View.VISIBLE);
        ViewGroup normal = reasons.findViewById(R.id.listview);
        TestServer.await(() -> normal.getChildCount() == 4);
        // The third of the four normal reasons; the server later records it as R3.
        normal.getChildAt(2).performClick();
        // Adding the picked reason closes the reason screen and writes the reason text back into
        // the open sheet.
        reasons.findViewById(R.id.tv_add).performClick();
        assertTrue(reasons.isFinishing());
        assertEquals("数量不符", text(sheet, R.id.tv_reason));

        sheet.findViewById(R.id.tv_sure).performClick();
        // The finished count goes from 1 to 2 once the sign call returns and the list reloads, so
        // the test waits on that text.
        TestServer.await(() -> "已完成(2)".equals(text(a, R.id.tv_finish_num)));
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertEquals("派送中(0)", text(a, R.id.tv_sending_num));
        assertEquals("已完成", text(a, R.id.tv_current_status));
        // Switches to the finished tab, where the signed order now lists.
        a.findViewById(R.id.rl_finish_num).performClick();
        View signed = orderRow(a, R.id.order_list_finish, "XS0004");
        // The total is 30 below the ¥396.0 that the e-signature test reads for the same order with
        // nothing refused.
        assertEquals("366.00", text(signed, R.id.tv_total_price));
        assertEquals(View.VISIBLE, signed.findViewById(R.id.tv_status_tip).getVisibility());
        Data.DistrOrder run = run("D3");
        assertEquals("6", run.status);
        // The within-range sign is stored as putState 1, against 2 for the sign from far away in
        // the next test.
        assertEquals(1, run.putState);
        assertEquals("R3", run.refuseReasonId);
        assertTrue(run.signImages.get(0).startsWith("/upload/sign/"));
        Data.SaleOrder o4 = run.saleOrders.get(0);
        assertEquals("6", o4.status);
        // The first line of O4 carries the one refused box entered in the units dialog.
        assertEquals(1, o4.lines.get(0).refuseQty);
    }

    @Test
    public void signBeyondRange_remarkAndThreeCloudPhotos() {
        SalesOrderSendListActivity a = open("D3", FAR_AWAY);
        // Refreshing re-reads the location, and the distance label then shows the beyond-range
        // text.
        a.findViewById(R.id.ll_refresh).performClick();
        assertEquals(">800m", text(a, R.id.tv_distance));
        a.findViewById(R.id.ll_all_select).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        BottomGoodsTakePhotoDialog sheet = dialog(BottomGoodsTakePhotoDialog.class);
        View view = sheet.getWindow().getDecorView();
        assertEquals("距离门店800米外，为异常签收", text(view, R.id.tv_distance));
        // Nothing was refused, so the sheet hides the refusal-reason row.
        assertEquals(View.GONE, view.findViewById(R.id.ll_reason).getVisibility());

        // The remark wheel: 客户不在家 is the fourth entry.
        pickInWheel(sheet.findViewById(R.id.ll_remark), 3);
        assertEquals("客户不在家", text(view, R.id.tv_remark));

        // O4's cloud album, the loading photo and three more; at most three are taken.
        for (int i = 2; i <= 4; i++) {
            Data.Image image = new Data.Image();
            image.id = "IMG" + i;
            image.path = "/web/static/img/goods.png?" + i;
            image.kind = "sign";
            image.uploaderId = "U1";
            image.orders.add("O4");
            data().images.add(image);
        }
        sheet.findViewById(R.id.ll_add_pic).performClick();
        dialog(ShowPickAndCloudDialog.class).findViewById(R.id.tv_cloud_select).performClick();
        // The sheet opens the album for a result; its intent names the orders as a JSON array,
        // here only O4.
        Intent cloud = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("[\"O4\"]", cloud.getStringExtra("orders"));
        CloudPhotoActivity album = start(CloudPhotoActivity.class, cloud);
        ViewGroup grid = album.findViewById(R.id.recycleView);
        TestServer.await(() -> grid.getChildCount() == 5);
        // Picks cells 1 to 3; the sign later stores exactly the three paths these cells hold,
        // starting with the loading photo.
        for (int i = 1; i <= 3; i++) grid.getChildAt(i).findViewById(R.id.iv_image).performClick();
        assertEquals("下一步(3)", text(album, R.id.tb_submit));
        // With three picked, the fifth cell's select mark is hidden while the picked fourth cell
        // still shows its mark.
        TestServer.await(() -> grid.getChildAt(4).findViewById(R.id.iv_select).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.iv_select).getVisibility());
        album.findViewById(R.id.tb_submit).performClick();
        assertEquals(1, shadowOf(album).getResultCode());
        // Result code 1 and the album's own result intent are handed back to the send list, which
        // passes them on to the sheet.
        shadowOf(a).receiveResult(cloud, 1, shadowOf(album).getResultIntent());
        // Three photos fill the sheet, so its add-picture button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.ll_add_pic).getVisibility());

        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "6".equals(run("D3").status));
        Data.DistrOrder run = run("D3");
        assertEquals(2, run.putState);
        assertEquals("客户不在家", run.reason);
        // Stored paths drop the server's base URL; the loading photo comes first, then the
        // query-suffixed copies in pick order.
        assertEquals(Arrays.asList("/web/static/img/goods.png", "/web/static/img/goods.png?2", "/web/static/img/goods.png?3"),
                run.signImages);
    }

    @Test
    public void serverRefusesTheSign_sheetClosesAndOrderReloads() {
        SalesOrderSendListActivity a = open("D3", AT_SHOP);
        a.findViewById(R.id.ll_all_select).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        BottomGoodsTakePhotoDialog sheet = dialog(BottomGoodsTakePhotoDialog.class);
        // Gives the sheet its required photo without going through the album screen.
        attachCloudPhoto(a, sheet);
        // The e-signature is switched on after the screen asked.
        data().user("U1").eSign = "1";
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "请客户签字确认".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the sheet closes, the selection is cleared and the order stays on the sending
        // tab.
        assertFalse(sheet.isShowing());
        assertEquals("签收(0)", text(a, R.id.tv_sure));
        assertEquals("派送中(1)", text(a, R.id.tv_sending_num));
        // The sale order keeps status 4 and does not reach 6, so nothing was signed.
        assertEquals("4", run("D3").saleOrders.get(0).status);
    }

    @Test
    public void eSignature_requiredByServer_signedAndUploaded() throws Exception {
        // Set before the screen opens, so the send list knows the e-signature is needed and routes
        // the sign through the confirm screens.
        data().user("U1").eSign = "1";
        SalesOrderSendListActivity a = open("D3", AT_SHOP);

        // The goods to confirm, then the customer's signature.
        ConfirmSalesOrdeActivity goods = goodsToConfirm(a);
        assertEquals("¥396.0", text(goods, R.id.tv_totalMoney));
        goods.findViewById(R.id.tv_sure).performClick();
        // The goods confirm screen starts the signature screen.
        ConfirmSignActivity sign = start(ConfirmSignActivity.class, next());
        sign.findViewById(R.id.tv_sure).performClick();
        assertEquals("请进行签字确认", ShadowToast.getTextOfLatestToast());
        View pad = sign.findViewById(R.id.signature_pad);
        // The pad has no size until laid out, and touches at points such as 20,20 would fall
        // outside a zero-width view.
        TestServer.await(() -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 20 ms apart, draw one stroke from (20,20) through (90,60) to
        // (160,40), which counts as a signature.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 40, 0));
        sign.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "6".equals(run("D3").status));
        // The signature image goes up under distr_order, apart from the sign photos uploaded under
        // sign.
        assertTrue(run("D3").signImg.startsWith("/upload/distr_order/"));
        TestServer.await(sign::isFinishing);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        // After the signature screen finishes, the send list reloads and moves the order to the
        // finished tab.
        TestServer.await(() -> "已完成(2)".equals(text(a, R.id.tv_finish_num)));
    }

    @Test
    public void confirmGoods_giftOnlyProductShowsItsCount() {
        Data.SaleLine gift = new Data.SaleLine();
        gift.productId = "G3";
        gift.unitId = "G3-1";
        gift.qty = 3;
        gift.isFree = "1";
        // The free line is added to O4 in the server data before the screen opens, so the confirm
        // list loads it with the other lines.
        run("D3").saleOrders.get(0).lines.add(gift);
        data().user("U1").eSign = "1";
        ConfirmSalesOrdeActivity goods = goodsToConfirm(open("D3", AT_SHOP));
        RecyclerView list = goods.findViewById(R.id.recycleView);
        ViewGroup subs = row(list, 0).findViewById(R.id.ll_container);
        // The first order's row shows three product sub-rows; the gift line is the third.
        assertEquals(3, subs.getChildCount());
        assertEquals("红烧牛肉面", text(subs.getChildAt(2), R.id.tv_name));
        // The gift's quantity of 3 is shown as none of the first unit and 3 of the second.
        assertEquals("0箱3桶", text(subs.getChildAt(2), R.id.tv_num));
    }

    @Test
    public void reverseSign_withdrawsPaymentAndReopensTheOrder() {
        SalesOrderSendListActivity a = open("D3", AT_SHOP);
        a.findViewById(R.id.rl_finish_num).performClick();
        // On the finished tab the button reverses signs, and with nothing selected it only shows a
        // toast.
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        rowWith(a, R.id.order_list_finish, R.id.ll_select_item).findViewById(R.id.ll_select_item).performClick();
        assertEquals("反签收(1)", text(a, R.id.tv_sure));
        a.findViewById(R.id.tv_sure).performClick();
        // Confirms the reverse sign in the dialog that the button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The sending count rises from 1 to 2 once the reversed order reloads there.
        TestServer.await(() -> "派送中(2)".equals(text(a, R.id.tv_sending_num)));
        assertEquals("反签收成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", run("D3").saleOrders.get(1).status);
        // Every payment recorded for O5 must now be marked revoked.
        assertTrue(data().payments.stream().filter(p -> "O5".equals(p.saleOrderId)).allMatch(p -> p.revoked));
    }

    @Test
    public void paymentReloadsTheOrderAndClearsTheSelection() {
        SalesOrderSendListActivity a = open("D3", AT_SHOP);
        // Selects an order on the sending tab before the payment, to show that the reload after
        // paying clears it.
        rowWith(a, R.id.order_list, R.id.ll_select_item).findViewById(R.id.ll_select_item).performClick();
        assertEquals("签收(1)", text(a, R.id.tv_sure));
        a.findViewById(R.id.rl_finish_num).performClick();
        rowWith(a, R.id.order_list_finish, R.id.tv_pay_status).findViewById(R.id.tv_pay_status).performClick();
        PaymentConfirmDialog pay = dialog(PaymentConfirmDialog.class);
        ((EditText) pay.findViewById(R.id.et_cash)).setText("38");
        pay.findViewById(R.id.tv_sure).performClick();
        // The finished row's pay status changes after the server accepts the payment and the list
        // reloads.
        TestServer.await(() -> "已收款".equals(text(rowWith(a, R.id.order_list_finish, R.id.tv_pay_status), R.id.tv_pay_status)));
        a.findViewById(R.id.rl_sending_num).performClick();
        // Back on the sending tab, the earlier selection is gone and the sign button shows 0.
        assertEquals("签收(0)", text(a, R.id.tv_sure));
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedOrderOfMyOrders_opensGoodsDetail() {
        // Opened from my orders with run D5 and shop S5 given directly, so no location is set and
        // open() is not used.
        Intent intent = new Intent(app, SalesOrderSendListActivity.class).putExtra("orderId", "D5")
                .putExtra("shopId", "S5").putExtra("isMySaleOrder", true);
        SalesOrderSendListActivity a = start(SalesOrderSendListActivity.class, intent);
        TestServer.await(() -> "已完成(1)".equals(text(a, R.id.tv_finish_num)));
        a.findViewById(R.id.rl_finish_num).performClick();
        rowWith(a, R.id.order_list_finish, R.id.ll_home_item).findViewById(R.id.ll_home_item).performClick();
        // Tapping a finished row starts the detail screen for that sale order, O7.
        Intent detail = next();
        assertEquals("O7", detail.getStringExtra("orderId"));

        // Signed within 800 m, 3 of 4 boxes taken, one refused.
        TheDriverHasCompletedTheDetailsActivity d = start(TheDriverHasCompletedTheDetailsActivity.class, detail);
        assertEquals("800米内签收", text(rowWith(d, R.id.goods_list, R.id.tv_distance), R.id.tv_distance));
        View goods = rowWith(d, R.id.goods_list, R.id.sl);
        assertEquals("3箱", text(goods, R.id.sl));
        assertEquals("1箱", text(goods, R.id.tv_refuseQty));
    }

    // ---------------------------------------------------------------------------------------------

    private SalesOrderSendListActivity open(String run, String location) {
        // The location the app reads is taken from this system property, as latitude,longitude.
        System.setProperty("xylogistics.location", location);
        Intent intent = new Intent(app, SalesOrderSendListActivity.class).putExtra("orderId", run)
                .putExtra("shopId", run(run).shopId);
        SalesOrderSendListActivity a = start(SalesOrderSendListActivity.class, intent);
        // Parsing and printing the latitude gives the form a double prints, e.g. "30.3215" stays
        // as it is while "30.3210" would become "30.321", so it can match the string the app
        // saved.
        String latitude = String.valueOf(Double.parseDouble(location.split(",")[0]));
        // Waits for both the order list to load (a count other than 0 on the sending tab) and the
        // location to be saved, in either order.
        TestServer.await(() -> !"派送中(0)".equals(text(a, R.id.tv_sending_num))
                && latitude.equals(SpUtils.getString(app, "gps_latitude", "")));
        return a;
    }

    /** Every order of the run taken with the cloud photo; the goods to confirm that follow. */
    private ConfirmSalesOrdeActivity goodsToConfirm(SalesOrderSendListActivity a) {
        // The sign flag must be in SpUtils before selecting, or the sheet would not lead on to the
        // goods confirm screen.
        TestServer.await(() -> SpUtils.getBooolean(app, "isSign", false));
        a.findViewById(R.id.ll_all_select).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        BottomGoodsTakePhotoDialog sheet = dialog(BottomGoodsTakePhotoDialog.class);
        attachCloudPhoto(a, sheet);
        sheet.findViewById(R.id.tv_sure).performClick();
        // Confirming with a photo starts the goods confirm screen, which is taken from the next
        // started intent.
        return start(ConfirmSalesOrdeActivity.class, next());
    }

    /** The loading photo of O4 as the cloud album hands it back. */
    static void attachCloudPhoto(Activity a, Dialog sheet) {
        sheet.findViewById(R.id.ll_add_pic).performClick();
        dialog(ShowPickAndCloudDialog.class).findViewById(R.id.tv_cloud_select).performClick();
        Intent cloud = shadowOf(a).getNextStartedActivityForResult().intent;
        // The album returns full URLs plus the base URL that ends in a slash, so the app can
        // reduce them to server paths.
        String base = TestServer.get().baseUrl() + "/";
        // Result code 1 with a JSON array of one URL, the same form CloudPhotoActivity hands back.
        shadowOf(a).receiveResult(cloud, 1, new Intent().putExtra("jsonData", "[\"" + base + "web/static/img/goods.png\"]")
                .putExtra("baseUrl", base));
    }

    static Data.DistrOrder run(String id) {
        // findFirst().get() throws NoSuchElementException when no run has that id, failing the
        // test there.
        return data().distrOrders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    /** The group row of the sale order with that number. */
    static View orderRow(Activity a, int listId, String orderNum) {
        rowWith(a, listId, R.id.tv_order_num);
        ViewGroup list = a.findViewById(listId);
        // Only rows attached to the list are searched; child rows that lack an order-number view
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView num = list.getChildAt(i).findViewById(R.id.tv_order_num);
            // contentEquals compares the order number with the view's CharSequence text without
            // converting it to a String first.
            if (num != null && orderNum.contentEquals(num.getText())) return list.getChildAt(i);
        }
        // Fails the test with the number that was not found.
        throw new AssertionError("no row " + orderNum);
    }
}
