/*
 * Tests the store screens against the test server's seeded shops: the paged list and its search,
 * the map of stores, a store's details with location calibration, and the new-store form. Before
 * each test, a fixed position is published through the xylogistics.location system property. The
 * map and form tests compare server records against that position. Location picks go through
 * MapForChoosing: the test starts it from the intent the caller produced and hands its result back
 * with receiveResult. The map's markers and click listener are private fields, so they are read by
 * reflection.
 */
package com.example.xylogistics.ywy;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.wd.MapVisualizationActivity;
import com.example.xylogistiics.GPS.MapForChoosing;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Data;

/**
 * The driver's stores: the list on his lines, the stores on the map, a store's details
 * and location calibration, and a new store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Latitude, longitude and address, separated by commas. The correction's applyGps later holds
     * the same two numbers in the other order.
     */
    private static final String HERE = "30.2901,120.1402,浙江省杭州市西湖区文新街道文三路 300号";

    @Rule
    public final Screens screens = Screens.loggedIn();

    @Before
    public void setUp() {
        // Set before every test, so any location read during a test returns this point.
        System.setProperty("xylogistics.location", HERE);
    }

    @Test
    public void storeListPagesSearchesAndOpensAStore() {
        StoresListActivity list = start(StoresListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // The first page holds five stores, and loading more adds only the sixth.
        awaitCount(rows, 5);
        assertEquals("文三路百货商行", rowText(rows, 0, R.id.md_name));
        assertEquals("浙江省杭州市拱墅区湖墅街道湖墅南路 186号", rowText(rows, 3, R.id.mddz));

        // Pulling up loads page 2: the sixth store, and no more.
        ((SmartRefreshLayout) list.findViewById(R.id.swipe_container)).autoLoadMore();
        awaitCount(rows, 6);
        assertEquals("望江生活超市", rowText(rows, 5, R.id.md_name));

        // The search runs a second after typing stops, from page 1.
        ((TextView) list.findViewById(R.id.et_search)).setText("古墩");
        awaitCount(rows, 1);
        assertEquals("刘芳", rowText(rows, 0, R.id.dy));

        rows.performItemClick(row(rows, 0), 0, 0);
        Intent details = next();
        assertEquals(StoresDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("S2", details.getStringExtra("shopId"));
        // Opening passes both the shop id and its gpsState, which is "2" for this store.
        assertEquals("2", details.getStringExtra("gpsState"));
    }

    @Test
    public void mapShowsTheStoresAndNavigatesFromAMarker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored gps position gives the map its current-position marker.
        SpUtils.setString(app, "gps_latitude", "30.2901");
        SpUtils.setString(app, "gps_longitude", "120.1402");
        SpUtils.setString(app, "gps_addrstr", "文三路 300号");
        StoresListActivity list = start(StoresListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        awaitCount(rows, 5);
        list.findViewById(R.id.tv_submit).performClick();
        Intent intent = next();
        assertEquals(MapVisualizationActivity.class.getName(), intent.getComponent().getClassName());

        MapVisualizationActivity map = start(MapVisualizationActivity.class, intent);
        // S4 is under review, the other four are verified.
        assertEquals("1", text(map, R.id.wxz));
        assertEquals("4", text(map, R.id.yxz));
        MapView mapView = map.findViewById(R.id.map);
        List<Marker> markers = field(mapView.getMap(), "markers");
        // There are five store markers, plus the current position added last at index 5.
        assertEquals(6, markers.size());
        assertEquals("当前位置", markers.get(5).getTitle());

        // Tapping the store's marker shows its bubble; its button starts navigation.
        AMap.OnMarkerClickListener tap = field(mapView.getMap(), "onMarkerClickListener");
        // Marker 3 is the store whose address the list shows in row 3. Its navigation toast
        // repeats that address.
        tap.onMarkerClick(markers.get(3));
        assertEquals("湖墅副食店", text(mapView, R.id.inforwindow_text));
        mapView.findViewById(R.id.dtdh).performClick();
        assertEquals("导航到 浙江省杭州市拱墅区湖墅街道湖墅南路 186号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapSkipsAStoreWithoutCoordinates() throws Exception {
        // Clearing S2's coordinates removes it from the verified count (4 to 3), and it gets no
        // marker.
        data().shop("S2").lat = "";
        data().shop("S2").lng = "";
        StoresListActivity list = start(StoresListActivity.class);
        awaitCount((ListView) list.findViewById(R.id.listview), 5);
        list.findViewById(R.id.tv_submit).performClick();
        MapVisualizationActivity map = start(MapVisualizationActivity.class, next());
        assertEquals("1", text(map, R.id.wxz));
        assertEquals("3", text(map, R.id.yxz));
        List<Marker> markers = field(((MapView) map.findViewById(R.id.map)).getMap(), "markers");
        assertEquals(4, markers.size());
        assertTrue(markers.stream().noneMatch(m -> "古墩便利店".equals(m.getTitle())));
    }

    @Test
    public void calibrationIsSentForReviewAndShown() {
        StoresDetailsActivity details = openDetails("S1");
        assertEquals("13900000001", text(details, R.id.tv_phone));
        // A verified store shows the pass-check icon. After a calibration is submitted it switches
        // to the checking icon.
        assertEquals(R.drawable.icon_store_pass_check, backgroundRes(details));

        details.findViewById(R.id.tv_submit).performClick();
        Intent pick = next();
        assertEquals(MapForChoosing.class.getName(), pick.getComponent().getClassName());
        MapForChoosing chooser = start(MapForChoosing.class, pick);
        TestServer.await(() -> text(chooser, R.id.hqwz).contains("文三路 300号"));
        chooser.findViewById(R.id.hqwzan).performClick();
        // The chooser sets result code 5, and the same code and result intent are delivered to the
        // details screen.
        assertEquals(5, shadowOf(chooser).getResultCode());
        shadowOf(details).receiveResult(pick, 5, shadowOf(chooser).getResultIntent());

        TestServer.await(() -> "校验成功，等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> backgroundRes(details) == R.drawable.icon_store_checking);
        Data data = data();
        // The newest correction is the last one added.
        Data.ShopCorrection c = data.shopCorrections.get(data.shopCorrections.size() - 1);
        assertEquals("S1", c.shopId);
        // Longitude comes first here, so 120.1402 precedes 30.2901, the reverse of HERE.
        assertEquals("120.1402,30.2901", c.applyGps);
        assertEquals("浙江省|杭州市|西湖区|文新街道|文三路 300号",
                String.join("|", c.state, c.city, c.town, c.street, c.address));
        assertEquals("1", c.status);
        // The server marks the shop with gpsState 4 while its correction is pending.
        assertEquals(4, data.shop("S1").gpsState);
        // The point applied for gets its own marker, tagged as the calibrated one.
        TextView tip = ((MapView) details.findViewById(R.id.map)).findViewById(R.id.tv_checking_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("校准后", tip.getText().toString());
    }

    @Test
    public void unknownStoreShowsTheServersError() {
        start(StoresDetailsActivity.class, new Intent().putExtra("shopId", "S404"));
        TestServer.await(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newStoreIsCreatedAndAppearsInTheList() {
        StoresListActivity list = start(StoresListActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        awaitCount(rows, 5);
        list.findViewById(R.id.tv_add).performClick();
        Intent intent = next();
        CreateClientInfoActivity form = start(CreateClientInfoActivity.class, intent);
        ((TextView) form.findViewById(R.id.et_store_name)).setText("学院路果蔬店");
        ((TextView) form.findViewById(R.id.et_client_name)).setText("周敏");
        ((TextView) form.findViewById(R.id.et_phone)).setText("13912345678");
        // Choosing the woman option is stored as sex "2".
        form.findViewById(R.id.rb_woman).performClick();
        galleryUpload(form, form.findViewById(R.id.ll_add_image_shop));
        // The photo preview becomes visible once the shop photo has been uploaded.
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_picture).getVisibility());
        galleryUpload(form, form.findViewById(R.id.ll_add_image_business));

        form.findViewById(R.id.ll_address).performClick();
        Intent pick = next();
        MapForChoosing chooser = start(MapForChoosing.class, pick);
        TestServer.await(() -> text(chooser, R.id.hqwz).contains("300号"));
        chooser.findViewById(R.id.hqwzan).performClick();
        // The picked address fills the form's address field as one joined string.
        shadowOf(form).receiveResult(pick, 5, shadowOf(chooser).getResultIntent());
        assertEquals("浙江省杭州市西湖区文新街道文三路 300号",
                text(form, R.id.tv_address));

        form.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(form::isFinishing);
        // The new store is listed first, and the former first store moves down to row 1.
        TestServer.await(() -> "学院路果蔬店".equals(rowText(rows, 0, R.id.md_name)));
        assertEquals("文三路百货商行", rowText(rows, 1, R.id.md_name));

        // The seed holds eight shops, as the refusal test confirms, so the new one lands at index
        // 8. Its coordinates are those of HERE, and gpsState is 1.
        Data.Shop shop = data().shops.get(8);
        assertEquals("周敏|13912345678|2|120.1402|30.2901|1", String.join("|", shop.contactName, shop.tel, shop.sex,
                shop.lng, shop.lat, String.valueOf(shop.gpsState)));
        assertTrue(shop.image.startsWith("/upload/img/"));
        assertTrue(shop.businessImage.startsWith("/upload/business/"));
    }

    @Test
    public void formRefusesAWrongBackupPhoneBeforeSending() {
        CreateClientInfoActivity form = start(CreateClientInfoActivity.class);
        ((TextView) form.findViewById(R.id.et_store_name)).setText("学院路果蔬店");
        ((TextView) form.findViewById(R.id.et_client_name)).setText("周敏");
        ((TextView) form.findViewById(R.id.et_phone)).setText("1391234567");
        // A ten-digit phone is refused before anything is sent. Both phone toasts end with a
        // space.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请正确输入手机号码 ", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_phone)).setText("13912345678");
        ((TextView) form.findViewById(R.id.et_phone2)).setText("0571-8555");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请正确输入备用号码 ", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_phone2)).setText("");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传门头照片", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server, so the shop count stays at eight.
        assertEquals(8, data().shops.size());
    }

    private static StoresDetailsActivity openDetails(String shopId) {
        StoresDetailsActivity details = start(StoresDetailsActivity.class, new Intent().putExtra("shopId", shopId));
        TextView name = details.findViewById(R.id.tv_store_name);
        // The details arrive asynchronously, so the store name being filled in shows the reply has
        // been applied.
        TestServer.await(() -> name.getText().length() > 0);
        return details;
    }

    private static int backgroundRes(Activity activity) {
        // Compares icons by the resource id the background drawable was created from.
        return shadowOf(activity.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId();
    }

    private static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The AMap stand-in keeps its markers and listeners to itself; the test reads them. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField only looks at the object's own class, not its superclasses, and throws
        // NoSuchFieldException for a wrong name.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }
}
