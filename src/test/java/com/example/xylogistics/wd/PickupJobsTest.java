/*
 * Exercises the pickup and trunk-line screens end to end against the test server's seed, whose
 * task states move from 2 to 3 to 4 as the driver loads and drops off. List tests switch tabs and
 * wait for both the row count and the first item's state, because neighbouring tabs can hold the
 * same number of rows. Detail tests wait for the status text, then drive the photo dialog through
 * the confirm helper and check the seeded task the server changed. Opened screens are judged only
 * by the class and the "id" extra of the intent each tap produced. Results are read straight from
 * the shared seed, whose PickupTask objects the server updates.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.awaitNext;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.await;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.bean.DriverReceiveGoodsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Data;

/**
 * Goods pick-up (接货) and trunk-line orders (干线): the lists with their tabs, date
 * range, search and navigation, confirming loading and drop-off with photos and a note, and the
 * finished task's view. Seed: receive K4 (state 2), K5 (3), K6 (4, dropped two days ago); artery
 * K1 (2), K2 (3), K3 (4, dropped yesterday); all the driver's.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupJobsTest {

    @Rule
    public final Screens screens = Screens.loggedIn();

    @Test
    public void receiveListTabsNavigationAndRows() {
        // The first tab holds only K4, which is in state 2.
        Activity a = Screens.start(DriverReceiveGoodsActivity.class);
        ListView list = a.findViewById(R.id.listview);
        awaitCount(list, 1);
        assertEquals("经销商：杭州清泉饮品经销部", text(row(list, 0), R.id.tv_supplier_name));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith("08:20:00指派"));

        // Tapping the address starts navigation, which the test observes as a toast naming the
        // target.
        row(list, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 杭州清泉饮品经销部", ShadowToast.getTextOfLatestToast());
        assertOpens(list, 0, DriverReceiveGoodsDetailActivity.class, "K4");

        a.findViewById(R.id.rl_down).performClick();
        // Both tabs hold one row, so the wait also needs state 4 to tell that the dropped tab's
        // reply has arrived.
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(item(list, 0).getState()));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith("14:10:00投放"));
        assertOpens(list, 0, DriverReceiveGoodsFinishDetailActivity.class, "K6");
    }

    @Test
    public void searchBySupplierNameOpensTheTask() {
        Activity a = Screens.start(MyReceiveGoodsSeekActivity.class);
        ListView list = a.findViewById(R.id.listview);
        ((EditText) a.findViewById(R.id.et_search)).setText("洁家");
        awaitCount(list, 1);
        assertEquals("经销商：杭州洁家日化经销部", text(row(list, 0), R.id.tv_supplier_name));
        // Search rows open the working detail, whatever the state.
        assertOpens(list, 0, DriverReceiveGoodsDetailActivity.class, "K6");
    }

    @Test
    public void confirmLoadingThenDropOffWithPhotosAndNotes() {
        // The list is opened first so that the list reload after loading can be seen later in the
        // same test.
        Activity listScreen = Screens.start(DriverReceiveGoodsActivity.class);
        ListView list = listScreen.findViewById(R.id.listview);
        awaitCount(list, 1);

        Activity a = start(DriverReceiveGoodsDetailActivity.class, "K4");
        await(() -> "未接单".equals(text(a, R.id.tv_status)));
        assertEquals("SH0001", text(a, R.id.tv_order_num));
        // The detail's product list holds one item for K4.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter().getItemCount());

        confirm(a, "确认装车", "已装 50 箱");
        await(() -> "派送中".equals(text(a, R.id.tv_status)));
        Data.PickupTask t = task("K4");
        assertEquals("3", t.state);
        assertEquals("已装 50 箱", t.pickNote);
        // A receive task's pickup photo is stored under /upload/receive/, while a trunk task's
        // goes under /upload/artery/.
        assertTrue(t.pickImages.get(0).startsWith("/upload/receive/"));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic)).getChildCount());
        // The event reloads the list: K4 has left the 未接单 tab.
        awaitCount(list, 0);
        assertEquals(View.VISIBLE, listScreen.findViewById(R.id.layout_empty).getVisibility());

        // The same detail screen, now in state 3, shows the drop-off step, and confirming it
        // closes the screen.
        confirm(a, "确认投放", "卸在 1 号门");
        await(a::isFinishing);
        assertEquals("4", t.state);
        assertEquals("卸在 1 号门", t.doneNote);
        // The same task object is read again after the drop-off. The server has moved it to state
        // 4 and kept one drop-off photo.
        assertEquals(1, t.doneImages.size());
        assertScreen(next(), DriverReceiveGoodsFinishDetailActivity.class, "K4");
    }

    @Test
    public void finishedTaskShowsBothFeedbacksAndFoldsProducts() {
        // K6 is the seeded dropped task, so both the loading and the drop-off notes are present.
        Activity a = start(DriverReceiveGoodsFinishDetailActivity.class, "K6");
        await(() -> "已投放".equals(text(a, R.id.tv_status)));
        View v = a.getWindow().getDecorView();
        assertEquals("杭州洁家日化经销部", text(v, R.id.tv_supplier_name));
        assertEquals("已装车", text(v, R.id.tv_note));
        assertEquals("已入库", text(v, R.id.tv_note_down));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic_down)).getChildCount());
        RecyclerView products = a.findViewById(R.id.recycleView);
        assertEquals(1, products.getAdapter().getItemCount());

        // With a single product, folding leaves the item count at 1, and only the tip text
        // changes.
        a.findViewById(R.id.ll_arrow).performClick();
        assertEquals("展开", text(v, R.id.tv_tip));
        assertEquals(1, products.getAdapter().getItemCount());
    }

    @Test
    public void arteryListTabsNavigationAndCompanySearch() {
        Activity a = Screens.start(DriverMainOrderActivity.class);
        ListView list = a.findViewById(R.id.listview);
        awaitCount(list, 1);
        assertEquals("机构：杭州顺达物流", text(row(list, 0), R.id.tv_supplier_name));
        row(list, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("导航到 杭州顺达物流", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_going).performClick();
        // The going tab is told apart from the first tab by its row's state 3, since both hold one
        // task.
        await(() -> list.getAdapter().getCount() == 1 && "3".equals(item(list, 0).getState()));
        assertEquals("机构：浙江安运物流", text(row(list, 0), R.id.tv_supplier_name));
        assertOpens(list, 0, DriverMainOrderDetailActivity.class, "K2");
        a.findViewById(R.id.rl_down).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(item(list, 0).getState()));
        assertOpens(list, 0, DriverMainOrderFinishDetailActivity.class, "K3");

        Activity seek = Screens.start(MyMainOrderSeekActivity.class);
        ListView found = seek.findViewById(R.id.listview);
        ((EditText) seek.findViewById(R.id.et_search)).setText("顺达");
        // The company keyword matches K1 and K3, and they are listed in that order.
        awaitCount(found, 2);
        assertEquals("K1", item(found, 0).getId());
        assertEquals("K3", item(found, 1).getId());
        // Like the receive search, a search row opens the working detail even for K3, which is
        // already dropped.
        assertOpens(found, 1, DriverMainOrderDetailActivity.class, "K3");
    }

    @Test
    public void trunkListClosedBeforeItsReplyDoesNotCrash() {
        // Set by a listener on the app's HTTP queue when any request finishes.
        AtomicBoolean replied = new AtomicBoolean();
        BaseApplication.getHttpQueue().addRequestFinishedListener(r -> replied.set(true));
        // The whole activity lifecycle, from setup to destroy, runs while the test holds the lock
        // of the object TestServer.get() returns. The test then waits for a request to finish, and
        // it passes if the reply reaches the destroyed screen without throwing.
        synchronized (TestServer.get()) {
            Robolectric.buildActivity(DriverMainOrderActivity.class).setup().pause().stop().destroy();
        }
        await(replied::get);
    }

    @Test
    public void arteryLoadingAndDropOffThenTheFinishedTask() {
        Activity a = start(DriverMainOrderDetailActivity.class, "K1");
        await(() -> "未接单".equals(text(a, R.id.tv_status)));

        // An empty note is accepted for loading, and the photo alone is enough.
        confirm(a, "确认装车", "");
        await(() -> "派送中".equals(text(a, R.id.tv_status)));
        Data.PickupTask t = task("K1");
        assertEquals("3", t.state);
        assertTrue(t.pickImages.get(0).startsWith("/upload/artery/"));
        // After loading, the submit button relabels itself for the drop-off step.
        assertEquals("确认投放", text(a, R.id.tv_submit));

        confirm(a, "确认投放", "已卸货");
        // The drop-off opens the finished screen only after the reply, so the test waits for the
        // next intent instead of reading it at once.
        Intent finished = awaitNext();
        assertEquals("4", t.state);
        assertScreen(finished, DriverMainOrderFinishDetailActivity.class, "K1");

        Activity done = start(DriverMainOrderFinishDetailActivity.class, "K1");
        await(() -> "已投放".equals(text(done, R.id.tv_status)));
        assertEquals("已卸货", text(done, R.id.tv_note_down));
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_container_pic)).getChildCount());
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.ll_container_pic_down)).getChildCount());
    }

    /** A dropped trunk task opened from the search shows its drop-off feedback and no button. */
    @Test
    public void droppedTaskInTheWorkingDetailHidesTheConfirmButton() {
        Activity a = start(DriverMainOrderDetailActivity.class, "K3");
        await(() -> "已投放".equals(text(a, R.id.tv_status)));
        // For a dropped task the confirm bar is hidden and the info block showing the drop-off
        // note is shown.
        assertEquals(View.GONE, a.findViewById(R.id.ll_btn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_info).getVisibility());
        assertEquals("已卸至 2号仓", text(a, R.id.tv_note_down));
    }

    @Test
    public void dateRangeFiltersTheDroppedTab() {
        Activity a = Screens.start(DriverReceiveGoodsActivity.class);
        ListView list = a.findViewById(R.id.listview);
        a.findViewById(R.id.rl_down).performClick();
        await(() -> list.getAdapter().getCount() == 1 && "4".equals(item(list, 0).getState()));

        // The dialog opens on today .. today; K6 was dropped two days ago.
        a.findViewById(R.id.ll_date).performClick();
        // Accepting the dialog's default range of today to today leaves out K6, so the tab empties
        // and the empty page appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        awaitCount(list, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void confirmWithoutPhotoAndUnknownTaskAreRefused() {
        Activity a = start(DriverReceiveGoodsDetailActivity.class, "K4");
        await(() -> "未接单".equals(text(a, R.id.tv_status)));
        a.findViewById(R.id.tv_submit).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        // Confirming without a photo is refused locally: a toast is shown and the dialog stays
        // open.
        photos.findViewById(R.id.tv_sure).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertTrue(photos.isShowing());
        // The condition holds at once, so this only runs through TestServer.await before the seed
        // is read. K4 must still be in state 2.
        await(() -> true);
        assertEquals("2", task("K4").state);

        // A receive task's id is no trunk order.
        start(DriverMainOrderDetailActivity.class, "K4");
        // The trunk detail asks the server for K4 and shows the server's not-found message as a
        // toast.
        await(() -> "干线单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------------------------------------

    private static <T extends Activity> T start(Class<T> c, String id) {
        // Every detail screen here reads its task id from the "id" extra.
        return Screens.start(c, new Intent().putExtra("id", id));
    }

    /**
     * Taps the screen's confirm button, adds a photo from the gallery, waits for its upload, types
     * the note and confirms in the photo dialog.
     */
    private static void confirm(Activity a, String label, String note) {
        a.findViewById(R.id.tv_submit).performClick();
        Dialog photos = ShadowDialog.getLatestDialog();
        // Checking the button label confirms the dialog belongs to the expected step before
        // anything is entered.
        assertEquals(label, text(photos, R.id.tv_sure));
        galleryUpload(a, photos.findViewById(R.id.ll_add_pic));
        ((EditText) photos.findViewById(R.id.et_remark)).setText(note);
        photos.findViewById(R.id.tv_sure).performClick();
    }

    private static DriverReceiveGoodsBean.ResultBean item(ListView list, int i) {
        // Both the receive and the trunk lists hold DriverReceiveGoodsBean.ResultBean items, so
        // one cast serves both.
        return (DriverReceiveGoodsBean.ResultBean) list.getAdapter().getItem(i);
    }

    private static Data.PickupTask task(String id) {
        // Throws NoSuchElementException if the seed has no task with this id.
        return data().pickupTasks.stream().filter(t -> t.id.equals(id)).findFirst().get();
    }

    private static void assertOpens(ListView list, int i, Class<?> screen, String id) {
        list.performItemClick(row(list, i), i, i);
        assertScreen(next(), screen, id);
    }

    /**
     * Checks only the target class and the "id" extra. Other extras are not compared.
     */
    private static void assertScreen(Intent next, Class<?> screen, String id) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }
}
