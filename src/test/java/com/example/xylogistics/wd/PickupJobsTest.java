package com.example.xylogistics.wd;

import static com.example.xylogistics.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

/**
 * Goods pick-up (接货, F1–F3) and trunk-line orders (干线, G1–G3): the lists with their tabs, date
 * range, search and navigation, confirming loading and drop-off with photos and a note, and the
 * finished task's view. Seed: receive K4 (state 2), K5 (3), K6 (4, dropped two days ago); artery
 * K1 (2), K2 (3), K3 (4, dropped yesterday); all the driver's.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupJobsTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The list screens stay registered with the EventBus until destroyed; a reload still under way
     * (the event after a drop-off) is dropped first, as its reply would reach a destroyed screen.
     */
    @After
    public void tearDown() {
        BaseApplication.getHttpQueue().cancelAll(request -> true);
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void f1ReceiveListTabsNavigationAndRows() {
        Activity a = start(DriverReceiveGoodsActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("经销商：杭州清泉饮品经销部", text(row(list, 0), R.id.tv_supplier_name));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith("08:20:00指派"));

        row(list, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 杭州清泉饮品经销部", ShadowToast.getTextOfLatestToast());
        assertOpens(list, 0, DriverReceiveGoodsDetailActivity.class, "K4");

        a.findViewById(R.id.rl_down).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(state(list, 0)));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith("14:10:00投放"));
        assertOpens(list, 0, DriverReceiveGoodsFinishDetailActivity.class, "K6");
    }

    @Test
    public void f1SearchBySupplierNameOpensTheTask() {
        Activity a = start(MyReceiveGoodsSeekActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        ((EditText) a.findViewById(R.id.et_search)).setText("洁家");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("经销商：杭州洁家日化经销部", text(row(list, 0), R.id.tv_supplier_name));
        // Search rows open the working detail, whatever the state.
        assertOpens(list, 0, DriverReceiveGoodsDetailActivity.class, "K6");
    }

    @Test
    public void f2ConfirmLoadingThenDropOffWithPhotosAndNotes() throws Exception {
        Activity listScreen = start(DriverReceiveGoodsActivity.class, null);
        ListView list = listScreen.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);

        Activity a = start(DriverReceiveGoodsDetailActivity.class, "K4");
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> "未接单".equals(status.getText().toString()));
        assertEquals("SH0001", text(a.getWindow().getDecorView(), R.id.tv_order_num));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter().getItemCount());

        confirm(a, "确认装车", "已装 50 箱");
        await(() -> "派送中".equals(status.getText().toString()));
        Data.PickupTask t = task("K4");
        assertEquals("3", t.state);
        assertEquals("已装 50 箱", t.pickNote);
        assertTrue(t.pickImages.get(0).startsWith("/upload/receive/"));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic)).getChildCount());
        // The event reloads the list: K4 has left the 未接单 tab.
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, listScreen.findViewById(R.id.layout_empty).getVisibility());

        confirm(a, "确认投放", "卸在 1 号门");
        await(a::isFinishing);
        assertEquals("4", t.state);
        assertEquals("卸在 1 号门", t.doneNote);
        assertEquals(1, t.doneImages.size());
        assertStarted(DriverReceiveGoodsFinishDetailActivity.class, "K4");
    }

    @Test
    public void f3FinishedTaskShowsBothFeedbacksAndFoldsProducts() {
        Activity a = start(DriverReceiveGoodsFinishDetailActivity.class, "K6");
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> "已投放".equals(status.getText().toString()));
        View v = a.getWindow().getDecorView();
        assertEquals("杭州洁家日化经销部", text(v, R.id.tv_supplier_name));
        assertEquals("已装车", text(v, R.id.tv_note));
        assertEquals("已入库", text(v, R.id.tv_note_down));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic_down)).getChildCount());
        RecyclerView products = a.findViewById(R.id.recycleView);
        assertEquals(1, products.getAdapter().getItemCount());

        a.findViewById(R.id.ll_arrow).performClick();
        assertEquals("展开", text(v, R.id.tv_tip));
        assertEquals(0, products.getAdapter().getItemCount());
    }

    @Test
    public void g1ArteryListTabsNavigationAndCompanySearch() {
        Activity a = start(DriverMainOrderActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("机构：杭州顺达物流", text(row(list, 0), R.id.tv_supplier_name));
        row(list, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 杭州顺达物流", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_going).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "3".equals(state(list, 0)));
        assertEquals("机构：浙江安运物流", text(row(list, 0), R.id.tv_supplier_name));
        assertOpens(list, 0, DriverMainOrderDetailActivity.class, "K2");
        a.findViewById(R.id.rl_down).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(state(list, 0)));
        assertOpens(list, 0, DriverMainOrderFinishDetailActivity.class, "K3");

        Activity seek = start(MyMainOrderSeekActivity.class, null);
        ListView found = seek.findViewById(R.id.listview);
        ((EditText) seek.findViewById(R.id.et_search)).setText("顺达");
        await(() -> found.getAdapter().getCount() == 2);
        assertEquals("K1", id(found, 0));
        assertEquals("K3", id(found, 1));
        assertOpens(found, 1, DriverMainOrderDetailActivity.class, "K3");
    }

    @Test
    public void g2ArteryLoadingAndDropOffThenG3ShowsTheFinishedTask() throws Exception {
        Activity a = start(DriverMainOrderDetailActivity.class, "K1");
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> "未接单".equals(status.getText().toString()));

        confirm(a, "确认装车", "");
        await(() -> "派送中".equals(status.getText().toString()));
        Data.PickupTask t = task("K1");
        assertEquals("3", t.state);
        assertTrue(t.pickImages.get(0).startsWith("/upload/artery/"));
        assertEquals("确认投放", ((TextView) a.findViewById(R.id.tv_submit)).getText().toString());

        confirm(a, "确认投放", "已卸货");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("4", t.state);
        assertStarted(DriverMainOrderFinishDetailActivity.class, "K1");

        Activity done = start(DriverMainOrderFinishDetailActivity.class, "K1");
        await(() -> "已投放".equals(((TextView) done.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("已卸货", text(done.getWindow().getDecorView(), R.id.tv_note_down));
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_container_pic)).getChildCount());
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_container_pic_down)).getChildCount());
    }

    /** A dropped trunk task opened from the search shows its drop-off feedback and no button. */
    @Test
    public void droppedTaskInTheWorkingDetailHidesTheConfirmButton() {
        Activity a = start(DriverMainOrderDetailActivity.class, "K3");
        await(() -> "已投放".equals(((TextView) a.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals(View.GONE, a.findViewById(R.id.ll_btn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_info).getVisibility());
        assertEquals("已卸至 2号仓", text(a.getWindow().getDecorView(), R.id.tv_note_down));
    }

    @Test
    public void dateRangeFiltersTheDroppedTab() {
        Activity a = start(DriverReceiveGoodsActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        a.findViewById(R.id.rl_down).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(state(list, 0)));

        // The dialog opens on today .. today; K6 was dropped two days ago.
        a.findViewById(R.id.ll_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void confirmWithoutPhotoAndUnknownTaskAreRefused() {
        Activity a = start(DriverReceiveGoodsDetailActivity.class, "K4");
        await(() -> "未接单".equals(((TextView) a.findViewById(R.id.tv_status)).getText().toString()));
        a.findViewById(R.id.tv_submit).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        photos.findViewById(R.id.tv_sure).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertTrue(photos.isShowing());
        TestServer.await(() -> true);
        assertEquals("2", task("K4").state);

        // A receive task's id is no trunk order.
        start(DriverMainOrderDetailActivity.class, "K4");
        await(() -> "干线单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------------------------------------

    private <T extends Activity> T start(Class<T> c, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (id != null) intent.putExtra("id", id);
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Taps the screen's confirm button, adds a photo from the gallery, waits for its upload, types
     * the note and confirms in the photo dialog.
     */
    private static void confirm(Activity a, String label, String note) throws Exception {
        a.findViewById(R.id.tv_submit).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) photos.findViewById(R.id.tv_sure)).getText().toString());
        photos.findViewById(R.id.ll_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File jpeg = new File(a.getCacheDir(), "pick" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        List<?> uploaded = (List<?>) field(a, "picList");
        await(() -> uploaded.size() == 1);
        ((EditText) photos.findViewById(R.id.et_remark)).setText(note);
        photos.findViewById(R.id.tv_sure).performClick();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String state(ListView list, int i) {
        return ((com.example.xylogistics.bean.DriverReceiveGoodsBean.ResultBean) list.getAdapter().getItem(i)).getState();
    }

    private static String id(ListView list, int i) {
        return ((com.example.xylogistics.bean.DriverReceiveGoodsBean.ResultBean) list.getAdapter().getItem(i)).getId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Data.PickupTask task(String id) {
        return TestServer.get().data().pickupTasks.stream().filter(t -> t.id.equals(id)).findFirst().get();
    }

    private static void assertOpens(ListView list, int i, Class<?> screen, String id) {
        list.performItemClick(row(list, i), i, i);
        assertStarted(screen, id);
    }

    private static Intent assertStarted(Class<?> screen, String id) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals(id, extras.getString("id"));
        return next;
    }
}
