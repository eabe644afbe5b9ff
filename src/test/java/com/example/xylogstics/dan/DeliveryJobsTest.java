/*
 * Drives the driver's delivery screens under Robolectric against the shared test server, and reads
 * or changes that server's data through data() before or after acting on the views. Most tests
 * start the home list through home(), which waits for a given number of rows, then click views and
 * check the intent started next, the latest dialog or the latest toast. Server replies arrive
 * asynchronously, so results are checked inside TestServer.await conditions rather than right
 * after a click. The batch-accept tests share batchAcceptSheet for the select-all and confirm
 * steps. run() finds a delivery order by id in the server data so its status, photos and sort
 * number can be checked.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.awaitRows;
import static com.example.xylogistics.Screens.camera;
import static com.example.xylogistics.Screens.cameraUpload;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.messageShown;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.adapter.HomeDriverSendAdapter;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog2;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.ywy.ViewCargoDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.Data;

/**
 * The delivery tab: today's runs and the to-do bar, search, navigation and
 * calls from a row, drag sorting, batch accept with a camera photo, the waypoint page, and
 * accepting one run with a gallery photo.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryJobsTest {

    /**
     * Each test runs inside the rule built by Screens.loggedIn(), and the static helpers from
     * Screens and TestServer are used under it.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * Runs before each test body and before any screen starts, so the stored latitude is already
     * there when the home screen first reads it.
     */
    @Before
    public void setUp() {
        // A position is known, so the home screen skips its first-run GPS sampling.
        SpUtils.setString(RuntimeEnvironment.getApplication(), "gps_latitude", "30.2890");
    }

    /**
     * Starts the delivery home screen and blocks until its list holds the given number of rows, so
     * callers can read rows at once; every home-tab test here passes 4.
     */
    private static HomeDriverSendActivity home(int rows) {
        HomeDriverSendActivity a = start(HomeDriverSendActivity.class);
        // The rows come from a server reply after start returns, so reading them without this wait
        // would see an empty list.
        awaitRows(a.findViewById(R.id.recycleView), rows);
        return a;
    }

    /** The row at the position of the delivery list; after a change the rows are bound again at the next layout. */
    private static View row(HomeDriverSendActivity a, int position) {
        // Screens.row takes a RecyclerView, hence the cast on the found view.
        return Screens.row((RecyclerView) a.findViewById(R.id.recycleView), position);
    }

    /** Every run taken for a batch accept; the photo sheet it opens. */
    private static Dialog batchAcceptSheet(HomeDriverSendActivity a) {
        // The order matters: batch mode is switched on first, then every run is selected, then
        // confirm opens the photo sheet. The sheet is taken as the latest dialog, so no other
        // dialog may open between the confirm click and this read.
        a.findViewById(R.id.tv_batch_take_order).performClick();
        a.findViewById(R.id.ll_all_select).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Data.DistrOrder run(String id) {
        // get() throws if no order has the id, which fails the calling test at once. The returned
        // object is the one the server data holds, so an assignment to it changes what the server
        // answers next, as the refusal test relies on.
        return data().distrOrders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    @Test
    public void homeShowsTodaysRunsWithTheToDoBarAndOpensEachByState() {
        // No trunk-line task is open any more: its tile stays hidden.
        data().pickupTasks.stream().filter(t -> "artery".equals(t.kind)).forEach(t -> t.state = "4");
        // The to-do bar is filled separately from the rows, hence its own wait after the four rows
        // have arrived.
        HomeDriverSendActivity a = home(4);
        TestServer.await(() -> a.findViewById(R.id.ll_wait_do).getVisibility() == View.VISIBLE);

        // The driver's order first (D3, D4), then by dispatch time; accepted runs show the accept time.
        View first = row(a, 0);
        // Row 0 is D3, which its click below confirms: it is being delivered, shows its accept
        // time and carries one collection note and one return note.
        assertEquals("莫干山烟酒超市", text(first, R.id.tv_store_name));
        assertEquals("派送中", text(first, R.id.tv_status));
        assertTrue(text(first, R.id.tv_time).startsWith("接单时间：") && text(first, R.id.tv_time).endsWith("08:05:00"));
        assertEquals("1", text(first, R.id.tv_position));
        assertEquals("收款单(1)", text(first, R.id.tv_collection_num));
        assertEquals("退货单(1)", text(first, R.id.tv_return_num));
        // Row 2 is D1, not yet accepted: it shows a sale-order count of two and hides its return
        // block because it has no returns.
        View d1 = row(a, 2);
        assertEquals("文三路百货商行", text(d1, R.id.tv_store_name));
        assertEquals("未接单", text(d1, R.id.tv_status));
        assertEquals("销售订单数量：2单", text(d1, R.id.tv_product_num));
        assertEquals(View.GONE, d1.findViewById(R.id.ll_return).getVisibility());

        // To-do tiles: returns 3, pick-ups 2, collections 2; trunk line 0 is hidden.
        assertEquals("3", text(a.findViewById(R.id.ll_wait_do), R.id.tv_return_num));
        assertEquals("2", text(a.findViewById(R.id.ll_wait_do), R.id.tv_receive_num));
        // ll_main is the tile left empty by setting every artery task's state to "4" at the start;
        // the collection tile stays shown.
        assertEquals(View.GONE, a.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_collection).getVisibility());

        // A run being delivered opens the send list with its order and shop ids, while a run not
        // yet accepted opens the accept list; next() yields the intent the click started.
        first.performClick();
        Intent send = next();
        assertEquals(SalesOrderSendListActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("D3", send.getStringExtra("orderId"));
        assertEquals("S3", send.getStringExtra("shopId"));
        d1.performClick();
        Intent accept = next();
        assertEquals(SalesOrderListActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("D1", accept.getStringExtra("orderId"));

        // Both tiles lead to other screens, and after these two clicks the home activity is
        // finishing.
        a.findViewById(R.id.ll_receive).performClick();
        assertEquals(DriverReceiveGoodsActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.ll_return).performClick();
        assertEquals(HomeDriverReceivingActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchNarrowsTheListAndShowsTheEmptyPage() {
        HomeDriverSendActivity a = home(4);
        EditText search = a.findViewById(R.id.et_search);
        RecyclerView list = a.findViewById(R.id.recycleView);

        // Typing triggers the search, and awaitRows waits until the list has shrunk to the single
        // matching shop.
        search.setText("古墩");
        awaitRows(list, 1);
        assertEquals("古墩便利店", text(row(a, 0), R.id.tv_store_name));

        // A query that matches nothing empties the adapter and swaps the swipe container for the
        // empty layout; the wait keeps the checks from running before that switch.
        search.setText("没有这家店");
        TestServer.await(() -> a.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void aRowNavigatesToTheShopAndCallsIt() {
        HomeDriverSendActivity a = home(4);

        // The address tap starts navigation, seen here as a toast naming the row's shop.
        row(a, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 莫干山烟酒超市", ShadowToast.getTextOfLatestToast());

        // One number: dialled at once.
        row(a, 0).findViewById(R.id.ll_phone).performClick();
        // With a single number the tap dials straight away with ACTION_CALL and shows no chooser.
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());

        // A second number: the driver picks one.
        row(a, 2).findViewById(R.id.ll_phone).performClick();
        // Row 2 has a second number, so the tap opens a dialog listing it, and tapping that entry
        // dials the other number.
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals("其他电话：0571-85550001", text(phones, R.id.tv_other_phone));
        phones.findViewById(R.id.tv_other_phone).performClick();
        assertEquals("tel:0571-85550001", next().getDataString());
    }

    @Test
    public void aDragSavesTheNewOrderWhichTheNextListKeeps() {
        HomeDriverSendActivity a = home(4);
        RecyclerView list = a.findViewById(R.id.recycleView);

        // What the ItemTouchHelper hands on when the first row is dragged over the second.
        ((HomeDriverSendAdapter) list.getAdapter()).onItemMove(
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // Dragging row 0 (D3) over row 1 (D4) swaps them, and the saved sort numbers follow: D4
        // gets 0 and D3 gets 1, while D1 and D2 keep 2 and 3. Waiting on D3's value covers the
        // round trip of the save.
        TestServer.await(() -> Integer.valueOf(1).equals(run("D3").sortNum));
        assertEquals(Integer.valueOf(0), run("D4").sortNum);
        assertEquals(Integer.valueOf(2), run("D1").sortNum);
        assertEquals(Integer.valueOf(3), run("D2").sortNum);

        // A fresh home screen reads the order back from the server, so the swap survives a reload:
        // row 0 is now D4's shop and row 1 is D3's.
        HomeDriverSendActivity again = home(4);
        assertEquals("湖墅副食店", text(row(again, 0), R.id.tv_store_name));
        assertEquals("莫干山烟酒超市", text(row(again, 1), R.id.tv_store_name));
    }

    @Test
    public void batchAcceptTakesAPhotoAndMovesTheRunsToDelivering() {
        HomeDriverSendActivity a = home(4);
        Dialog sheet = batchAcceptSheet(a);

        // cameraUpload drives the camera through the sheet's add-photo view and returns the stored
        // path that the checks below compare.
        String photo = cameraUpload(a, sheet.findViewById(R.id.ll_add_pic));
        // Confirming sends every selected run with the photo; success is known only from the
        // toast, hence the wait on it.
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "批量接单成功".equals(ShadowToast.getTextOfLatestToast()));

        // The two runs not yet accepted both move to status "4" and each holds exactly the one
        // photo.
        for (String id : new String[]{"D1", "D2"}) {
            assertEquals("4", run(id).status);
            assertEquals(List.of(photo), run(id).loadImages);
        }
        // The newest image record belongs to this upload: its kind is receive, and its path after
        // /upload/ names a file in the server's upload dir that must not be empty.
        Data.Image image = data().images.get(data().images.size() - 1);
        assertEquals("receive", image.kind);
        assertTrue(new File(TestServer.get().uploadDir().toFile(), image.path.substring("/upload/".length())).length() > 0);
        // The list reloads: nothing is left to accept.
        TestServer.await(() -> "派送中".equals(text(row(a, 3), R.id.tv_status)));
    }

    @Test
    public void aPhotoDeletedWhileProcessingIsNotSent() {
        HomeDriverSendActivity a = home(4);
        Dialog sheet = batchAcceptSheet(a);

        // The camera is driven by hand instead of through cameraUpload, so the photo can be
        // deleted while it is still being processed.
        sheet.findViewById(R.id.ll_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        camera(a);
        ((ViewGroup) sheet.findViewById(R.id.ll_container_pic)).getChildAt(0).findViewById(R.id.ll_del).performClick();
        // Waits until exactly one cache file starting with luban_ exists, so the deleted photo's
        // processing has ended before the second photo is added.
        TestServer.await(() -> a.getCacheDir().list((dir, name) -> name.startsWith("luban_")).length == 1);
        String photo = cameraUpload(a, sheet.findViewById(R.id.ll_add_pic));
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "批量接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the second photo is attached, so the one deleted mid-processing was not sent even
        // though its processing finished.
        assertEquals(List.of(photo), run("D1").loadImages);
    }

    @Test
    public void batchAcceptAsksForASelectionAndShowsTheServersRefusal() {
        HomeDriverSendActivity a = home(4);
        a.findViewById(R.id.tv_batch_take_order).performClick();
        // Confirming with nothing selected only shows a toast, and the photo sheet must not open.
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择配送单", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomGoodsTakePhotoDialog2);

        // In batch mode a row click selects the run (D1) instead of opening it.
        row(a, 2).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        cameraUpload(a, sheet.findViewById(R.id.ll_add_pic));
        // Meanwhile the run was accepted elsewhere: nothing changes, the reason is shown.
        run("D1").status = "4";
        sheet.findViewById(R.id.tv_sure).performClick();
        // The server refuses the batch, and its message, which names the run by its order number,
        // appears in the message dialog. D1 gets no photo and D2 keeps status "3", so neither run
        // is changed.
        TestServer.await(() -> messageShown() != null);
        assertEquals("配送单PS0001已接单，请刷新", messageShown());
        assertTrue(run("D1").loadImages.isEmpty());
        assertEquals("3", run("D2").status);
    }

    @Test
    public void theFloatingButtonOpensTheWaypointsOfTodaysShops() {
        HomeDriverSendActivity a = home(4);
        // Points are joined by & and each is written longitude,latitude; the first carries the
        // latitude stored in setUp, and the four that follow are the shops.
        String expected = ConstantsUrl.POINT + "?gps=120.0650,30.2890&120.1389,30.3210&120.1562,30.2862"
                + "&120.1335,30.2786&120.1096,30.2975";
        // The shops arrive by their own request; the page asked for then has them all.
        TestServer.await(() -> {
            // Every try clicks again and takes the intent it started, so the wait repeats until a
            // click happens after the shops have loaded.
            a.findViewById(R.id.floatbutton).performClick();
            Intent page = next();
            return page != null && expected.equals(page.getStringExtra("url"));
        });
        // One more click gives a fresh intent whose target and title can be checked.
        a.findViewById(R.id.floatbutton).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("司机途径点", page.getStringExtra("title"));
    }

    @Test
    public void oneRunIsAcceptedWithAGalleryPhotoAndItsGoodsCanBeViewed() {
        // Opens the accept screen for D1 at shop S1 directly, without going through the list.
        SalesOrderListActivity a = start(SalesOrderListActivity.class,
                new Intent().putExtra("orderId", "D1").putExtra("shopId", "S1"));
        ExpandableListView orders = a.findViewById(R.id.order_list_finish);
        // Two child views means both sale-order groups have been bound from the reply.
        TestServer.await(() -> orders.getChildCount() == 2);
        assertEquals("文三路百货商行", text(a, R.id.tv_store_name));
        assertEquals("未接单", text(a, R.id.tv_current_status));
        assertEquals("8.6km", text(a, R.id.tv_distrMilea));
        View group = orders.getChildAt(0);
        assertEquals("杭州清泉饮品经销部", text(group, R.id.tv_supplier_name));
        assertEquals("171.00", text(group, R.id.tv_total_price));

        // The goods of the first sale order.
        group.findViewById(R.id.ll_home_item).performClick();
        Intent goods = next();
        assertEquals(ViewCargoDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The intent from the click is used to start the goods screen by hand, because Robolectric
        // only records started activities and does not launch them.
        ViewCargoDetailsActivity cargo = start(ViewCargoDetailsActivity.class, goods);
        ListView list = cargo.findViewById(R.id.goods_list);
        TestServer.await(() -> list.getChildCount() == 2);
        assertEquals("13", text(cargo, R.id.tv_product_num));
        assertEquals("¥171.00", text(cargo, R.id.tv_product_price));
        assertEquals("清泉矿泉水", text(list.getChildAt(0), R.id.goods_name));
        assertEquals("5箱2瓶", text(list.getChildAt(0), R.id.sl));
        assertEquals("¥21.00", text(list.getChildAt(1), R.id.tv_total_price));

        // Accept with a photo from the gallery.
        a.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The photo comes from the gallery this time. A single-run accept stores its image with
        // kind sign, where the batch accept stores receive.
        String photo = galleryUpload(a, sheet.findViewById(R.id.ll_add_pic));
        sheet.findViewById(R.id.tv_sure).performClick();
        // A successful accept finishes the screen, so finishing marks that the reply has been
        // handled.
        TestServer.await(a::isFinishing);

        assertEquals("4", run("D1").status);
        assertEquals(List.of(photo), run("D1").loadImages);
        assertEquals("sign", data().images.get(data().images.size() - 1).kind);
    }

    @Test
    public void backDuringADetourKeepsTheAcceptedRunOpen() {
        // roundState "1" puts D3 into the detour state, which blocks leaving the screen.
        run("D3").roundState = "1";
        SalesOrderListActivity a = start(SalesOrderListActivity.class, new Intent().putExtra("orderId", "D3"));
        TestServer.await(() -> "派送中".equals(text(a, R.id.tv_current_status)));

        // The back press is refused with a message and the screen stays open.
        a.findViewById(R.id.img_back).performClick();
        assertEquals("您正在绕路中，请到达终点投放货物！", messageShown());
        assertFalse(a.isFinishing());
    }
}
