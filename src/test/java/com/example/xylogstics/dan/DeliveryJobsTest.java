package com.example.xylogstics.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.adapter.HomeDriverSendAdapter;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog2;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.ywy.ViewCargoDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

/**
 * The delivery tab (C1–C6 with B2–B4, B6): today's runs and the to-do bar, search, navigation and
 * calls from a row, drag sorting, batch accept with a camera photo, the waypoint page, and
 * accepting one run with a gallery photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DeliveryJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A position is known, so the home screen skips its first-run GPS sampling.
        SpUtils.setString(app, "gps_latitude", "30.2890");
        // FileProvider keeps its roots in a static cache; each test has new directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private HomeDriverSendActivity home(int rows) {
        HomeDriverSendActivity a = open(HomeDriverSendActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycleView);
        try {
            TestServer.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        } catch (AssertionError e) {
            throw new AssertionError(list.getAdapter().getItemCount() + " rows, " + list.getChildCount() + " shown", e);
        }
        return a;
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        // After a change the rows are bound again at the next layout.
        TestServer.await(() -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Data data() {
        return TestServer.get().data();
    }

    private static Data.DistrOrder run(String id) {
        return data().distrOrders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    @Test
    public void homeShowsTodaysRunsWithTheToDoBarAndOpensEachByState() {
        // No trunk-line task is open any more: its tile stays hidden.
        data().pickupTasks.stream().filter(t -> "artery".equals(t.kind)).forEach(t -> t.state = "4");
        HomeDriverSendActivity a = home(4);
        TestServer.await(() -> a.findViewById(R.id.ll_wait_do).getVisibility() == View.VISIBLE);

        // The driver's order first (D3, D4), then by dispatch time; accepted runs show the accept time.
        View first = row(a, 0);
        assertEquals("莫干山烟酒超市", text(first, R.id.tv_store_name));
        assertEquals("派送中", text(first, R.id.tv_status));
        assertTrue(text(first, R.id.tv_time).startsWith("接单时间：") && text(first, R.id.tv_time).endsWith("08:05:00"));
        assertEquals("1", text(first, R.id.tv_position));
        assertEquals("收款单(1)", text(first, R.id.tv_collection_num));
        assertEquals("退货单(1)", text(first, R.id.tv_return_num));
        View d1 = row(a, 2);
        assertEquals("文三路百货商行", text(d1, R.id.tv_store_name));
        assertEquals("未接单", text(d1, R.id.tv_status));
        assertEquals("销售订单数量：2单", text(d1, R.id.tv_product_num));
        assertEquals(View.GONE, d1.findViewById(R.id.ll_return).getVisibility());

        // To-do tiles: returns 3, pick-ups 2, collections 2; trunk line 0 is hidden.
        assertEquals("3", text(a.findViewById(R.id.ll_wait_do), R.id.tv_return_num));
        assertEquals("2", text(a.findViewById(R.id.ll_wait_do), R.id.tv_receive_num));
        assertEquals(View.GONE, a.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_collection).getVisibility());

        first.performClick();
        Intent send = next();
        assertEquals(SalesOrderSendListActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("D3", send.getStringExtra("orderId"));
        assertEquals("S3", send.getStringExtra("shopId"));
        d1.performClick();
        Intent accept = next();
        assertEquals(SalesOrderListActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("D1", accept.getStringExtra("orderId"));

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

        search.setText("古墩");
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("古墩便利店", text(row(a, 0), R.id.tv_store_name));

        search.setText("没有这家店");
        TestServer.await(() -> a.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void aRowNavigatesToTheShopAndCallsIt() {
        HomeDriverSendActivity a = home(4);

        row(a, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 莫干山烟酒超市", ShadowToast.getTextOfLatestToast());

        // One number: dialled at once.
        row(a, 0).findViewById(R.id.ll_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());

        // A second number: the driver picks one.
        row(a, 2).findViewById(R.id.ll_phone).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals("其他电话：0571-85550001", text(phones.getWindow().getDecorView(), R.id.tv_other_phone));
        phones.findViewById(R.id.tv_other_phone).performClick();
        assertEquals("tel:0571-85550001", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDragSavesTheNewOrderWhichTheNextListKeeps() {
        HomeDriverSendActivity a = home(4);
        RecyclerView list = a.findViewById(R.id.recycleView);

        // What the ItemTouchHelper hands on when the first row is dragged over the second.
        ((HomeDriverSendAdapter) list.getAdapter()).onItemMove(
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        TestServer.await(() -> Integer.valueOf(1).equals(run("D3").sortNum));
        assertEquals(Integer.valueOf(0), run("D4").sortNum);
        assertEquals(Integer.valueOf(2), run("D1").sortNum);
        assertEquals(Integer.valueOf(3), run("D2").sortNum);

        HomeDriverSendActivity again = home(4);
        assertEquals("湖墅副食店", text(row(again, 0), R.id.tv_store_name));
        assertEquals("莫干山烟酒超市", text(row(again, 1), R.id.tv_store_name));
    }

    @Test
    public void batchAcceptTakesAPhotoAndMovesTheRunsToDelivering() throws Exception {
        HomeDriverSendActivity a = home(4);
        a.findViewById(R.id.tv_batch_take_order).performClick();
        a.findViewById(R.id.ll_all_select).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();

        String photo = takePhoto(a, sheet);
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "批量接单成功".equals(ShadowToast.getTextOfLatestToast()));

        for (String id : new String[]{"D1", "D2"}) {
            assertEquals("4", run(id).status);
            assertEquals(List.of(photo), run(id).loadImages);
        }
        Data.Image image = data().images.get(data().images.size() - 1);
        assertEquals("receive", image.kind);
        assertTrue(new File(TestServer.get().uploadDir().toFile(), image.path.substring("/upload/".length())).length() > 0);
        // The list reloads: nothing is left to accept.
        TestServer.await(() -> "派送中".equals(text(row(a, 3), R.id.tv_status)));
    }

    @Test
    public void batchAcceptAsksForASelectionAndShowsTheServersRefusal() throws Exception {
        HomeDriverSendActivity a = home(4);
        a.findViewById(R.id.tv_batch_take_order).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择配送单", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomGoodsTakePhotoDialog2);

        row(a, 2).performClick();
        a.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        takePhoto(a, sheet);
        // Meanwhile the run was accepted elsewhere: nothing changes, the reason is shown.
        run("D1").status = "4";
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> messageShown() != null);
        assertEquals("配送单PS0001已接单，请刷新", messageShown());
        assertTrue(run("D1").loadImages.isEmpty());
        assertEquals("3", run("D2").status);
    }

    @Test
    public void theFloatingButtonOpensTheWaypointsOfTodaysShops() {
        HomeDriverSendActivity a = home(4);
        String expected = ConstantsUrl.POINT + "?gps=120.0650,30.2890&120.1389,30.3210&120.1562,30.2862"
                + "&120.1335,30.2786&120.1096,30.2975";
        // The shops arrive by their own request; the page asked for then has them all.
        TestServer.await(() -> {
            a.findViewById(R.id.floatbutton).performClick();
            Intent page = next();
            return page != null && expected.equals(page.getStringExtra("url"));
        });
        a.findViewById(R.id.floatbutton).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("司机途径点", page.getStringExtra("title"));
    }

    @Test
    public void oneRunIsAcceptedWithAGalleryPhotoAndItsGoodsCanBeViewed() throws Exception {
        SalesOrderListActivity a = open(SalesOrderListActivity.class,
                new Intent().putExtra("orderId", "D1").putExtra("shopId", "S1"));
        ExpandableListView orders = a.findViewById(R.id.order_list_finish);
        TestServer.await(() -> orders.getChildCount() == 2);
        assertEquals("文三路百货商行", text(a.getWindow().getDecorView(), R.id.tv_store_name));
        assertEquals("未接单", text(a.getWindow().getDecorView(), R.id.tv_current_status));
        assertEquals("8.6km", text(a.getWindow().getDecorView(), R.id.tv_distrMilea));
        View group = orders.getChildAt(0);
        assertEquals("杭州清泉饮品经销部", text(group, R.id.tv_supplier_name));
        assertEquals("171.00", text(group, R.id.tv_total_price));

        // The goods of the first sale order.
        group.findViewById(R.id.ll_home_item).performClick();
        Intent goods = next();
        assertEquals(ViewCargoDetailsActivity.class.getName(), goods.getComponent().getClassName());
        ViewCargoDetailsActivity cargo = open(ViewCargoDetailsActivity.class, goods);
        ListView list = cargo.findViewById(R.id.goods_list);
        TestServer.await(() -> list.getChildCount() == 2);
        assertEquals("13", text(cargo.getWindow().getDecorView(), R.id.tv_product_num));
        assertEquals("¥171.00", text(cargo.getWindow().getDecorView(), R.id.tv_product_price));
        assertEquals("清泉矿泉水", text(list.getChildAt(0), R.id.goods_name));
        assertEquals("5箱2瓶", text(list.getChildAt(0), R.id.sl));
        assertEquals("¥21.00", text(list.getChildAt(1), R.id.tv_total_price));

        // Accept with a photo from the gallery.
        a.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        int before = data().images.size();
        sheet.findViewById(R.id.ll_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(a.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg());
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        awaitUpload(before);
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(a::isFinishing);

        assertEquals("4", run("D1").status);
        assertEquals(1, run("D1").loadImages.size());
        assertEquals("sign", data().images.get(before).kind);
    }

    @Test
    public void backDuringADetourKeepsTheAcceptedRunOpen() {
        run("D3").roundState = "1";
        SalesOrderListActivity a = open(SalesOrderListActivity.class, new Intent().putExtra("orderId", "D3"));
        TestServer.await(() -> "派送中".equals(text(a.getWindow().getDecorView(), R.id.tv_current_status)));

        a.findViewById(R.id.img_back).performClick();
        assertEquals("您正在绕路中，请到达终点投放货物！", messageShown());
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    /** 添加照片 → 拍照; the camera writes a JPEG through the Uri the app gave it; waits for the upload. */
    private String takePhoto(Activity a, Dialog sheet) throws Exception {
        int before = data().images.size();
        sheet.findViewById(R.id.ll_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.xylogisticsDriver.fileprovider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), output.getLastPathSegment()))) {
            out.write(jpeg());
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        awaitUpload(before);
        return data().images.get(before).path;
    }

    /** Until the server has the photo and the app has its reply (the loading dialog closes). */
    private static void awaitUpload(int before) {
        TestServer.await(() -> data().images.size() > before && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_load_tip) != null));
    }

    /** The text of the message dialog (BaseActivity.showDialog) on screen, or null. */
    private static String messageShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.messageText) != null)
                .map(d -> ((TextView) d.findViewById(R.id.messageText)).getText().toString()).findFirst().orElse(null);
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E81F2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
