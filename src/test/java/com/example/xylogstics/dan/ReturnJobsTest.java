/*
 * Robolectric tests of the driver's return-order screens against the stub server: the list and its
 * tabs, the detail screens for each state, and creating a return through its pickers. The helpers
 * read a return record from the stub data (order), the screen's RecyclerView (list, rows,
 * rowNumbers), and start a detail screen for an order id (detail). Several tests change the stub
 * data after a screen has loaded, such as a status or a shop's coordinates, so that the server
 * answers differently from what the screen already shows. The status values checked here are "3"
 * on a newly created order, "4" after loading, "5" after drop-off and "-1" after cancelling.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.adapter.HomeDriverReceiptGoodAdapter;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ShopListBean;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

/**
 * The returns jobs (收货): the list, loading, cancelling and dropping off a return order, its
 * finished view, and entering a new return order with its pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobsTest {

    /**
     * A JUnit rule, so the Screens object from loggedIn() wraps every test method in this class.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    private static Data.ReturnOrder order(String id) {
        // orElseThrow fails the test at once if the seed has no return with that id.
        return data().returnOrders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycleView);
    }

    private static int rows(Activity a) {
        // Counts the adapter's items, not the child views laid out on screen.
        return list(a).getAdapter().getItemCount();
    }

    /** The order numbers of the list's rows, in order. */
    private static List<String> rowNumbers(Activity a) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows(a); i++) {
            // Strips the label prefix so that plain order codes can be compared.
            numbers.add(text(row(list(a), i), R.id.tv_order_num).replace("单号：", ""));
        }
        return numbers;
    }

    private static <T extends Activity> T detail(Class<T> screen, String orderId) {
        return start(screen, new Intent().putExtra("orderId", orderId));
    }

    @Test
    public void receivingListShowsEachTabAndOpensRowsByState() {
        HomeDriverReceivingActivity a = start(HomeDriverReceivingActivity.class);
        // The open tab starts with the seed's two unloaded returns, in this order.
        TestServer.await(() -> rows(a) == 2);
        assertEquals(List.of("TH0001", "TH0002"), rowNumbers(a));
        TestServer.await(() -> a.findViewById(R.id.ll_wait_do).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.seek).performClick();
        ((EditText) a.findViewById(R.id.seek_nr)).setText("湖墅");
        // The search filters to the one return whose store matches, and cancel brings back both
        // rows.
        TestServer.await(() -> rows(a) == 1);
        assertEquals(List.of("TH0002"), rowNumbers(a));
        a.findViewById(R.id.cancel).performClick();
        TestServer.await(() -> rows(a) == 2);
        // A row on the open tab opens the unreceived detail screen.
        row(list(a), 0).performClick();
        assertEquals(HomeDriverReceivingUnreceiedDetailActivity.class.getName(),
                next().getComponent().getClassName());

        a.findViewById(R.id.rl_finish).performClick();
        // The finished tab lists three returns, and its rows open the finished detail for their
        // own order id (T4 for the first).
        TestServer.await(() -> rows(a) == 3);
        row(list(a), 0).performClick();
        Intent next = next();
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T4", next.getStringExtra("orderId"));
    }

    /** The list's drag sort goes through updateDistrSort; the server keeps the order. */
    @Test
    public void draggingARowSavesTheDriversOrderOfTheReturns() {
        HomeDriverReceivingActivity a = start(HomeDriverReceivingActivity.class);
        TestServer.await(() -> rows(a) == 2);
        RecyclerView list = list(a);
        row(list, 0);
        ((HomeDriverReceiptGoodAdapter) list.getAdapter()).onItemMove(list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(1));
        // Integer.valueOf(0).equals avoids a NullPointerException while sortNum is still null.
        TestServer.await(() -> Integer.valueOf(0).equals(order("T2").sortNum) && Integer.valueOf(1).equals(order("T1").sortNum));
        // A freshly started screen proves that the new order comes back from the server, not from
        // the old adapter.
        HomeDriverReceivingActivity again = start(HomeDriverReceivingActivity.class);
        TestServer.await(() -> rowNumbers(again).equals(List.of("TH0002", "TH0001")));
    }

    @Test
    public void loadingAReturnMovesTheOpenListToItsSecondTab() {
        HomeDriverReceivingActivity list = start(HomeDriverReceivingActivity.class);
        TestServer.await(() -> rows(list) == 2);
        HomeDriverReceivingUnreceiedDetailActivity d = detail(HomeDriverReceivingUnreceiedDetailActivity.class, "T1");
        TestServer.await(() -> "未接单".equals(text(d, R.id.tv_current_status)));
        assertEquals("TH0001", text(d, R.id.tv_order_num));
        assertEquals("杭州清泉饮品经销部", text(d, R.id.tv_supplier_name));
        // The detail shows one product kind, and the product list has one row.
        assertEquals("1种", text(d, R.id.tv_product_num));
        assertEquals(1, ((ListView) d.findViewById(R.id.order_list)).getAdapter().getCount());

        d.findViewById(R.id.tv_sure).performClick();
        TestServer.await(d::isFinishing);
        // Loading the return sets its stored status to "4".
        assertEquals("4", order("T1").status);
        // The list screen started earlier reloads on its own and now shows TH0003 and the
        // just-loaded TH0001, with its second-tab marker visible.
        TestServer.await(() -> rowNumbers(list).equals(List.of("TH0003", "TH0001")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_delivery_xia).getVisibility());
    }

    @Test
    public void droppingOffNeedsAPhotoAndARemarkAndStoresBoth() {
        HomeDriverReceivingSendDetailActivity d = detail(HomeDriverReceivingSendDetailActivity.class, "T3");
        TestServer.await(() -> "派送中".equals(text(d, R.id.tv_current_status)));
        d.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting the drop-off sheet empty is refused for the missing photo first.
        sheet.findViewById(R.id.tv_sure).performClick();
        assertTrue(ShadowToast.showedToast("请上传图片"));

        // galleryUpload returns the path the server stored for the picked image, which is later
        // compared with the saved record.
        String photo = galleryUpload(d, sheet.findViewById(R.id.ll_add_pic));
        sheet.findViewById(R.id.tv_sure).performClick();
        // With a photo, the missing remark is the next check.
        assertTrue(ShadowToast.showedToast("请填写备注"));
        ((EditText) sheet.findViewById(R.id.et_remark)).setText("已放入退货区 3号架");
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(d::isFinishing);
        assertTrue(ShadowToast.showedToast("投放成功"));
        Data.ReturnOrder o = order("T3");
        // The drop-off sets status "5" and stores both the remark and exactly the one uploaded
        // photo path.
        assertEquals("5", o.status);
        assertEquals("已放入退货区 3号架", o.putNote);
        assertEquals(List.of(photo), o.putImages);
        assertTrue(photo.startsWith("/upload/unorder/"));
    }

    @Test
    public void navigatingToAStoreWithoutCoordinatesSaysSoInsteadOfCrashing() {
        Data.Shop shop = data().shop(order("T3").shopId);
        // The coordinates are cleared before the detail loads, so the screen gets a shop with
        // empty coordinates.
        shop.lat = "";
        shop.lng = "";
        HomeDriverReceivingSendDetailActivity d = detail(HomeDriverReceivingSendDetailActivity.class, "T3");
        TestServer.await(() -> "派送中".equals(text(d, R.id.tv_current_status)));
        d.findViewById(R.id.ll_map_nav).performClick();
        assertTrue(ShadowToast.showedToast("导航失败未获取到门店经纬度"));
    }

    @Test
    public void cancellingAReturnTheDriverHasAlreadyLoadedShowsTheServersRefusal() {
        HomeDriverReceivingUnreceiedDetailActivity d = detail(HomeDriverReceivingUnreceiedDetailActivity.class, "T2");
        TestServer.await(() -> "未接单".equals(text(d, R.id.tv_current_status)));
        // The status changes on the server after the screen loaded as open, so the screen still
        // offers cancel.
        order("T2").status = "4";
        d.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(() -> ShadowToast.showedToast("该退货单派送中，不能取消"));
        // After the refusal the screen stays open.
        assertFalse(d.isFinishing());

        order("T2").status = "3";
        d.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(d::isFinishing);
        // Once the status is "3" again, the same cancel succeeds and the return is stored as "-1".
        assertEquals("-1", order("T2").status);
    }

    @Test
    public void aDroppedReturnShowsItsPhotosInTheViewerAndACancelledOneNone() {
        HomeDriverReceivingFinishDetailActivity d = detail(HomeDriverReceivingFinishDetailActivity.class, "T4");
        TestServer.await(() -> "已完成".equals(text(d, R.id.tv_current_status)));
        ListView products = d.findViewById(R.id.order_list);
        // A dropped return adds one footer to the product list, holding the drop-off note and
        // photos.
        assertEquals(1, products.getFooterViewsCount());
        // The footer is built through the list's adapter at its last position, since that adapter
        // counts the footer as an item.
        View foot = products.getAdapter().getView(products.getAdapter().getCount() - 1, null, products);
        assertEquals("已放入仓库退货区", ((TextView) foot.findViewById(R.id.tv_reason)).getText().toString());
        ViewGroup photos = foot.findViewById(R.id.ll_container_pic);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent viewer = next();
        assertEquals(ShowOriginPicActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the full photo URL, and started with that same intent it shows one
        // page.
        assertTrue(viewer.getStringExtra("url").endsWith("/web/static/img/goods.png"));
        ShowOriginPicActivity v = start(ShowOriginPicActivity.class, viewer);
        assertEquals(1, ((ViewPager) v.findViewById(R.id.show_origin_pic_vp)).getAdapter().getCount());

        HomeDriverReceivingFinishDetailActivity cancelled = detail(HomeDriverReceivingFinishDetailActivity.class, "T7");
        TestServer.await(() -> "已取消".equals(text(cancelled, R.id.tv_current_status)));
        // A cancelled return has no footer.
        assertEquals(0, ((ListView) cancelled.findViewById(R.id.order_list)).getFooterViewsCount());
    }

    @Test
    public void aNewReturnIsBuiltThroughItsPickersAndAppearsInTheList() {
        CreateReturnActivity c = start(CreateReturnActivity.class);
        c.findViewById(R.id.tv_submit).performClick();
        // The store is checked first on submit, and the supplier picker refuses to open until a
        // store is chosen.
        assertTrue(ShadowToast.showedToast("请选择退货门店"));
        c.findViewById(R.id.ll_supplier).performClick();
        assertTrue(ShadowToast.showedToast("请先选择退货门店"));

        // The store: the areas of the driver's shops under "全部", one area picked.
        c.findViewById(R.id.ll_add_store).performClick();
        Intent storePick = next();
        // Robolectric only records the started intent, so the picker is started by hand with it
        // and its result is passed back at 654.
        DriverAddReturnStoreActivity store = start(DriverAddReturnStoreActivity.class, storePick);
        ListView shops = store.findViewById(R.id.shop_list), areas = store.findViewById(R.id.region_list);
        // Under the all-areas entry the picker lists six shops across four area rows.
        awaitCount(shops, 6);
        assertEquals(4, areas.getAdapter().getCount());
        areas.performItemClick(null, 2, 2);
        awaitCount(shops, 2);
        // The two shops of area 2 are not assumed to come in a fixed order, so the wanted shop's
        // row is found by its name.
        int s3 = ((ShopListBean.ResultBean) shops.getAdapter().getItem(0)).getShopName().equals("莫干山烟酒超市") ? 0 : 1;
        shops.performItemClick(null, s3, s3);
        shadowOf(c).receiveResult(storePick, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals("莫干山烟酒超市", text(c, R.id.tv_shop_name));

        // The supplier, from the ones serving that store.
        c.findViewById(R.id.ll_supplier).performClick();
        Intent supplierPick = next();
        SelectSupplierActivity supplier = start(SelectSupplierActivity.class, supplierPick);
        RecyclerView suppliers = supplier.findViewById(R.id.recycleView);
        // The supplier picker lists the two suppliers serving the chosen store, and the first one
        // is taken.
        awaitCount(suppliers, 2);
        row(suppliers, 0).performClick();
        shadowOf(c).receiveResult(supplierPick, shadowOf(supplier).getResultCode(), shadowOf(supplier).getResultIntent());
        assertEquals("杭州清泉饮品经销部", text(c, R.id.tv_supplier_name));

        c.findViewById(R.id.ll_remark).performClick();
        // The third reason in the dialog becomes the remark.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item3).performClick();
        assertEquals("质量问题", text(c, R.id.tv_remark));

        // Two cases of the first product of the supplier's "全部".
        c.findViewById(R.id.ll_product).performClick();
        Intent productPick = next();
        AddSpuActivity products = start(AddSpuActivity.class, productPick);
        ListView spus = products.findViewById(R.id.spu_list);
        awaitCount(spus, 3);
        spus.performItemClick(null, 0, 0);
        Dialog amounts = ShadowDialog.getLatestDialog();
        // Row 1 of the amount dialog is the second unit, which is stored as G1-2; two presses of
        // plus make a quantity of 2.
        View box = row((RecyclerView) amounts.findViewById(R.id.recycleView), 1);
        box.findViewById(R.id.iv_add).performClick();
        box.findViewById(R.id.iv_add).performClick();
        amounts.findViewById(R.id.btn_sure).performClick();
        // One product is selected; submitting returns it to the create screen as one row.
        assertEquals("已选（1）", text(products, R.id.tv_has_select_num));
        products.findViewById(R.id.rl_submit).performClick();
        shadowOf(c).receiveResult(productPick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        assertEquals(1, rows(c));

        // A photo, uploaded at once; its thumbnail opens the local preview.
        galleryUpload(c, c.findViewById(R.id.ll_add_image));
        ((ViewGroup) c.findViewById(R.id.ll_container_pic)).getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent preview = next();
        ShowBitmapPicActivity p = start(ShowBitmapPicActivity.class, preview);
        assertEquals(1, ((ViewPager) p.findViewById(R.id.show_origin_pic_vp)).getAdapter().getCount());

        c.findViewById(R.id.tv_submit).performClick();
        // Submit asks for confirmation in a dialog before it sends anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(c::isFinishing);
        assertTrue(ShadowToast.showedToast("新建成功"));
        List<Data.ReturnOrder> all = data().returnOrders;
        Data.ReturnOrder o = all.get(all.size() - 1);
        // The new record is the last one appended, with the chosen shop, supplier, reason, driver
        // U1 and status "3".
        assertEquals(List.of("S3", "P1", "3", "U1", "质量问题"), List.of(o.shopId, o.supplierId, o.status, o.driverId, o.remark));
        assertEquals(1, o.lines.size());
        assertEquals(List.of("G1-2", 2), List.of(o.lines.get(0).unitId, o.lines.get(0).qty));
        assertEquals(1, o.applyImages.size());

        HomeDriverReceivingActivity list = start(HomeDriverReceivingActivity.class);
        TestServer.await(() -> rows(list) == 3);
        // The open list now has three rows, one of them the new order's code.
        assertTrue(rowNumbers(list).contains(o.code));
    }

    @Test
    public void pickerSearchesLookThroughEverythingAndBarcodesNeedFourDigits() {
        DriverAddReturnStoreActivity store = start(DriverAddReturnStoreActivity.class);
        ListView shops = store.findViewById(R.id.shop_list), areas = store.findViewById(R.id.region_list);
        awaitCount(shops, 6);
        areas.performItemClick(null, 1, 1);
        // Area 1 has two shops, and the search then narrows these to one.
        awaitCount(shops, 2);
        ((EditText) store.findViewById(R.id.seek_nr)).setText("望江");
        awaitCount(shops, 1);
        assertEquals("望江生活超市", ((ShopListBean.ResultBean) shops.getAdapter().getItem(0)).getShopName());

        Intent pick = new Intent().putExtra("supplierId", "P1");
        AddSpuActivity products = start(AddSpuActivity.class, pick);
        ListView spus = products.findViewById(R.id.spu_list), tags = products.findViewById(R.id.tag_list);
        awaitCount(spus, 3);
        // Tag row 2 narrows the supplier's three products to one.
        tags.performItemClick(null, 2, 2);
        awaitCount(spus, 1);
        EditText search = products.findViewById(R.id.seek_nr);
        search.setText("690");
        // Past the search's delay: three digits are no barcode, the list stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("鲜橙汁饮料", ((ProductBean) spus.getAdapter().getItem(0)).getProductName());
        search.setText("6901234500066");
        // A full barcode finds a product that the chosen tag did not show, so the barcode search
        // is not limited to that tag.
        TestServer.await(() -> spus.getAdapter().getCount() == 1
                && "清泉纯净水".equals(((ProductBean) spus.getAdapter().getItem(0)).getProductName()));
    }
}
