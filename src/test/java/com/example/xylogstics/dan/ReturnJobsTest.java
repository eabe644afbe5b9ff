package com.example.xylogstics.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.adapter.HomeDriverReceiptGoodAdapter;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ShopListBean;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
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

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    private static Data.ReturnOrder order(String id) {
        return TestServer.get().data().returnOrders.stream().filter(o -> o.id.equals(id)).findFirst().orElseThrow();
    }

    private static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        return list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns its row at the position. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The order numbers of the list's rows, in order. */
    private static List<String> rowNumbers(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            numbers.add(((TextView) row(list, i).findViewById(R.id.tv_order_num)).getText().toString().replace("单号：", ""));
        }
        return numbers;
    }

    private static Intent detail(Class<?> screen, String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderId", orderId);
    }

    /** Hands the app a small JPEG as the gallery's pick for its last started activity. */
    private static void pickPhoto(Activity a) throws Exception {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpg = new File(a.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void receivingListShowsEachTabAndOpensRowsByState() {
        HomeDriverReceivingActivity a = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rows(a) == 2);
        assertEquals(List.of("TH0001", "TH0002"), rowNumbers(a));
        TestServer.await(() -> a.findViewById(R.id.ll_wait_do).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.seek).performClick();
        ((EditText) a.findViewById(R.id.seek_nr)).setText("湖墅");
        TestServer.await(() -> rows(a) == 1);
        assertEquals(List.of("TH0002"), rowNumbers(a));
        a.findViewById(R.id.cancel).performClick();
        TestServer.await(() -> rows(a) == 2);
        row(a.findViewById(R.id.recycleView), 0).performClick();
        assertEquals(HomeDriverReceivingUnreceiedDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.rl_finish).performClick();
        TestServer.await(() -> rows(a) == 3);
        row(a.findViewById(R.id.recycleView), 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeDriverReceivingFinishDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T4", next.getStringExtra("orderId"));
    }

    /** The list's drag sort goes through updateDistrSort; the server keeps the order. */
    @Test
    public void draggingARowSavesTheDriversOrderOfTheReturns() throws Exception {
        HomeDriverReceivingActivity a = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rows(a) == 2);
        RecyclerView list = a.findViewById(R.id.recycleView);
        row(list, 0);
        ((HomeDriverReceiptGoodAdapter) list.getAdapter()).onItemMove(list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(1));
        TestServer.await(() -> Integer.valueOf(0).equals(order("T2").sortNum) && Integer.valueOf(1).equals(order("T1").sortNum));
        HomeDriverReceivingActivity again = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rowNumbers(again).equals(List.of("TH0002", "TH0001")));
    }

    @Test
    public void loadingAReturnMovesTheOpenListToItsSecondTab() {
        HomeDriverReceivingActivity list = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rows(list) == 2);
        HomeDriverReceivingUnreceiedDetailActivity d = Robolectric.buildActivity(
                HomeDriverReceivingUnreceiedDetailActivity.class, detail(HomeDriverReceivingUnreceiedDetailActivity.class, "T1")).setup().get();
        TestServer.await(() -> "未接单".equals(text(d, R.id.tv_current_status)));
        assertEquals("TH0001", text(d, R.id.tv_order_num));
        assertEquals("杭州清泉饮品经销部", text(d, R.id.tv_supplier_name));
        assertEquals("1种", text(d, R.id.tv_product_num));
        assertEquals(1, ((ListView) d.findViewById(R.id.order_list)).getAdapter().getCount());

        d.findViewById(R.id.tv_sure).performClick();
        TestServer.await(d::isFinishing);
        assertEquals("4", order("T1").status);
        TestServer.await(() -> rowNumbers(list).equals(List.of("TH0003", "TH0001")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_delivery_xia).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void droppingOffNeedsAPhotoAndARemarkAndStoresBoth() throws Exception {
        HomeDriverReceivingSendDetailActivity d = Robolectric.buildActivity(
                HomeDriverReceivingSendDetailActivity.class, detail(HomeDriverReceivingSendDetailActivity.class, "T3")).setup().get();
        TestServer.await(() -> "派送中".equals(text(d, R.id.tv_current_status)));
        d.findViewById(R.id.tv_sure).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_sure).performClick();
        assertTrue(ShadowToast.showedToast("请上传图片"));

        sheet.findViewById(R.id.ll_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        pickPhoto(d);
        Field uploaded = HomeDriverReceivingSendDetailActivity.class.getDeclaredField("picList");
        uploaded.setAccessible(true);
        TestServer.await(() -> {
            try {
                return ((List<String>) uploaded.get(d)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        sheet.findViewById(R.id.tv_sure).performClick();
        assertTrue(ShadowToast.showedToast("请填写备注"));
        ((EditText) sheet.findViewById(R.id.et_remark)).setText("已放入退货区 3号架");
        sheet.findViewById(R.id.tv_sure).performClick();
        TestServer.await(d::isFinishing);
        assertTrue(ShadowToast.showedToast("投放成功"));
        Data.ReturnOrder o = order("T3");
        assertEquals("5", o.status);
        assertEquals("已放入退货区 3号架", o.putNote);
        assertEquals(1, o.putImages.size());
        assertTrue(o.putImages.get(0).startsWith("/upload/unorder/"));
    }

    @Test
    public void cancellingAReturnTheDriverHasAlreadyLoadedShowsTheServersRefusal() {
        HomeDriverReceivingUnreceiedDetailActivity d = Robolectric.buildActivity(
                HomeDriverReceivingUnreceiedDetailActivity.class, detail(HomeDriverReceivingUnreceiedDetailActivity.class, "T2")).setup().get();
        TestServer.await(() -> "未接单".equals(text(d, R.id.tv_current_status)));
        order("T2").status = "4";
        d.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(() -> ShadowToast.showedToast("该退货单派送中，不能取消"));
        assertFalse(d.isFinishing());

        order("T2").status = "3";
        d.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(d::isFinishing);
        assertEquals("-1", order("T2").status);
    }

    @Test
    public void aDroppedReturnShowsItsPhotosInTheViewerAndACancelledOneNone() {
        HomeDriverReceivingFinishDetailActivity d = Robolectric.buildActivity(
                HomeDriverReceivingFinishDetailActivity.class, detail(HomeDriverReceivingFinishDetailActivity.class, "T4")).setup().get();
        TestServer.await(() -> "已完成".equals(text(d, R.id.tv_current_status)));
        ListView products = d.findViewById(R.id.order_list);
        assertEquals(1, products.getFooterViewsCount());
        View foot = products.getAdapter().getView(products.getAdapter().getCount() - 1, null, products);
        assertEquals("已放入仓库退货区", ((TextView) foot.findViewById(R.id.tv_reason)).getText().toString());
        ViewGroup photos = foot.findViewById(R.id.ll_container_pic);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(ShowOriginPicActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("url").endsWith("/web/static/img/goods.png"));
        ShowOriginPicActivity v = Robolectric.buildActivity(ShowOriginPicActivity.class, viewer).setup().get();
        assertEquals(1, ((ViewPager) v.findViewById(R.id.show_origin_pic_vp)).getAdapter().getCount());

        HomeDriverReceivingFinishDetailActivity cancelled = Robolectric.buildActivity(
                HomeDriverReceivingFinishDetailActivity.class, detail(HomeDriverReceivingFinishDetailActivity.class, "T7")).setup().get();
        TestServer.await(() -> "已取消".equals(text(cancelled, R.id.tv_current_status)));
        assertEquals(0, ((ListView) cancelled.findViewById(R.id.order_list)).getFooterViewsCount());
    }

    @Test
    public void aNewReturnIsBuiltThroughItsPickersAndAppearsInTheList() throws Exception {
        CreateReturnActivity c = Robolectric.buildActivity(CreateReturnActivity.class).setup().get();
        c.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowToast.showedToast("请选择退货门店"));
        c.findViewById(R.id.ll_supplier).performClick();
        assertTrue(ShadowToast.showedToast("请先选择退货门店"));

        // The store: the areas of the driver's shops under "全部", one area picked.
        c.findViewById(R.id.ll_add_store).performClick();
        Intent storePick = shadowOf(c).getNextStartedActivity();
        DriverAddReturnStoreActivity store = Robolectric.buildActivity(DriverAddReturnStoreActivity.class, storePick).setup().get();
        ListView shops = store.findViewById(R.id.shop_list), areas = store.findViewById(R.id.region_list);
        TestServer.await(() -> shops.getAdapter().getCount() == 6);
        assertEquals(4, areas.getAdapter().getCount());
        areas.performItemClick(null, 2, 2);
        TestServer.await(() -> shops.getAdapter().getCount() == 2);
        int s3 = ((ShopListBean.ResultBean) shops.getAdapter().getItem(0)).getShopName().equals("莫干山烟酒超市") ? 0 : 1;
        shops.performItemClick(null, s3, s3);
        shadowOf(c).receiveResult(storePick, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals("莫干山烟酒超市", text(c, R.id.tv_shop_name));

        // The supplier, from the ones serving that store.
        c.findViewById(R.id.ll_supplier).performClick();
        Intent supplierPick = shadowOf(c).getNextStartedActivity();
        SelectSupplierActivity supplier = Robolectric.buildActivity(SelectSupplierActivity.class, supplierPick).setup().get();
        RecyclerView suppliers = supplier.findViewById(R.id.recycleView);
        TestServer.await(() -> suppliers.getAdapter().getItemCount() == 2);
        row(suppliers, 0).performClick();
        shadowOf(c).receiveResult(supplierPick, shadowOf(supplier).getResultCode(), shadowOf(supplier).getResultIntent());
        assertEquals("杭州清泉饮品经销部", text(c, R.id.tv_supplier_name));

        c.findViewById(R.id.ll_remark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item3).performClick();
        assertEquals("质量问题", text(c, R.id.tv_remark));

        // Two cases of the first product of the supplier's "全部".
        c.findViewById(R.id.ll_product).performClick();
        Intent productPick = shadowOf(c).getNextStartedActivity();
        AddSpuActivity products = Robolectric.buildActivity(AddSpuActivity.class, productPick).setup().get();
        ListView spus = products.findViewById(R.id.spu_list);
        TestServer.await(() -> spus.getAdapter().getCount() == 3);
        spus.performItemClick(null, 0, 0);
        Dialog amounts = ShadowDialog.getLatestDialog();
        View box = row(amounts.findViewById(R.id.recycleView), 1);
        box.findViewById(R.id.iv_add).performClick();
        box.findViewById(R.id.iv_add).performClick();
        amounts.findViewById(R.id.btn_sure).performClick();
        assertEquals("已选（1）", text(products, R.id.tv_has_select_num));
        products.findViewById(R.id.rl_submit).performClick();
        shadowOf(c).receiveResult(productPick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        assertEquals(1, rows(c));

        // A photo, uploaded at once; its thumbnail opens the local preview.
        int before = TestServer.get().data().images.size();
        c.findViewById(R.id.ll_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        pickPhoto(c);
        TestServer.await(() -> TestServer.get().data().images.size() == before + 1 && !ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) c.findViewById(R.id.ll_container_pic)).getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent preview = shadowOf(c).getNextStartedActivity();
        ShowBitmapPicActivity p = Robolectric.buildActivity(ShowBitmapPicActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.show_origin_pic_vp)).getAdapter().getCount());

        c.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(c::isFinishing);
        assertTrue(ShadowToast.showedToast("新建成功"));
        List<Data.ReturnOrder> all = TestServer.get().data().returnOrders;
        Data.ReturnOrder o = all.get(all.size() - 1);
        assertEquals(List.of("S3", "P1", "3", "U1", "质量问题"), List.of(o.shopId, o.supplierId, o.status, o.driverId, o.remark));
        assertEquals(1, o.lines.size());
        assertEquals(List.of("G1-2", 2), List.of(o.lines.get(0).unitId, o.lines.get(0).qty));
        assertEquals(1, o.applyImages.size());

        HomeDriverReceivingActivity list = Robolectric.buildActivity(HomeDriverReceivingActivity.class).setup().get();
        TestServer.await(() -> rows(list) == 3);
        assertTrue(rowNumbers(list).contains(o.code));
    }

    @Test
    public void pickerSearchesLookThroughEverythingAndBarcodesNeedFourDigits() {
        DriverAddReturnStoreActivity store = Robolectric.buildActivity(DriverAddReturnStoreActivity.class).setup().get();
        ListView shops = store.findViewById(R.id.shop_list), areas = store.findViewById(R.id.region_list);
        TestServer.await(() -> shops.getAdapter().getCount() == 6);
        areas.performItemClick(null, 1, 1);
        TestServer.await(() -> shops.getAdapter().getCount() == 2);
        ((EditText) store.findViewById(R.id.seek_nr)).setText("望江");
        TestServer.await(() -> shops.getAdapter().getCount() == 1);
        assertEquals("望江生活超市", ((ShopListBean.ResultBean) shops.getAdapter().getItem(0)).getShopName());

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddSpuActivity.class).putExtra("supplierId", "P1");
        AddSpuActivity products = Robolectric.buildActivity(AddSpuActivity.class, pick).setup().get();
        ListView spus = products.findViewById(R.id.spu_list), tags = products.findViewById(R.id.tag_list);
        TestServer.await(() -> spus.getAdapter().getCount() == 3);
        tags.performItemClick(null, 2, 2);
        TestServer.await(() -> spus.getAdapter().getCount() == 1);
        EditText search = products.findViewById(R.id.seek_nr);
        search.setText("690");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("鲜橙汁饮料", ((ProductBean) spus.getAdapter().getItem(0)).getProductName());
        search.setText("6901234500066");
        TestServer.await(() -> spus.getAdapter().getCount() == 1
                && "清泉纯净水".equals(((ProductBean) spus.getAdapter().getItem(0)).getProductName()));
    }
}
