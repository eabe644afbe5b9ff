/*
 * Tests the driver's "me" tab and the screens it leads to, under Robolectric with the test server.
 * openMe() starts the tab and waits for the profile reply, so each test that uses it begins with
 * loaded data. Entries are checked through opens(), which yields the intent a click on a view
 * starts. Tests that need other server data set it through data() before opening a screen. Uploads
 * are confirmed by their success toast before the stored paths, the saved preferences and the
 * views are compared.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.galleryPick;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.opens;
import static com.example.xylogistics.Screens.row;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xylogistics.Homefeatures.AddressBookActivity;
import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.wd.AboutusActivity;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MessageNotificationActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistics.wd.MyDriverReceivingOrderActivity;
import com.example.xylogistics.wd.MyDriverSaleOrderActivity;
import com.example.xylogistics.wd.PasswordchangeActivity;
import com.example.xylogistics.wd.UnsubscribeActivity;
import com.example.xylogistics.wd.checkwork.CheckWorkActivity;
import com.example.xylogistics.ywy.StoresDetailsActivity;
import com.example.xylogistics.ywy.StoresListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Data;

/**
 * The "me" tab and what it leads to: a new avatar, navigation to the warehouse,
 * the help manual, logging out; and a new photo for a store.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * The application context used for SpUtils reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final Screens screens = Screens.loggedIn();

    private static HomeDriverMeActivity openMe() {
        HomeDriverMeActivity me = start(HomeDriverMeActivity.class);
        // The name appears only once the profile reply is bound, so this wait gates every test
        // that opens the tab.
        TestServer.await(() -> "王建国".equals(text(me, R.id.tv_name)));
        return me;
    }

    @Test
    public void meTabShowsTheProfileAndEveryEntryOpensItsScreen() {
        HomeDriverMeActivity me = openMe();
        assertEquals("13800000001", text(me, R.id.tv_phone));
        assertTrue(me.findViewById(R.id.btnTab_acc).isSelected());
        // The profile is also cached in preferences under my_info.
        assertTrue(SpUtils.getString(app, "my_info", "").contains("王建国"));
        // Pairs of a clicked view id and the activity it must start; the bottom order tab leads
        // back to the delivery home screen.
        Object[][] entries = {
                {R.id.seek, MessageNotificationActivity.class}, {R.id.iv_check_work, CheckWorkActivity.class},
                {R.id.iv_head, HeadSettingActivity.class}, {R.id.ll_me_send_order, MyDriverSaleOrderActivity.class},
                {R.id.ll_me_receiving_order, MyDriverReceivingOrderActivity.class},
                {R.id.ll_me_store_list, StoresListActivity.class}, {R.id.ll_update_password, PasswordchangeActivity.class},
                {R.id.ll_user_advice, DriverFeedbackActivity.class}, {R.id.ll_about, AboutusActivity.class},
                {R.id.ll_address_book, AddressBookActivity.class}, {R.id.ll_history_collection, HistoryCollectionActivity.class},
                {R.id.ll_collection_water, CollectionWaterActivity.class}, {R.id.ll_my_collection, MyDriverCollectionActivity.class},
                {R.id.ll_my_rev_goods, DriverReceiveGoodsActivity.class}, {R.id.ll_my_main_goods, DriverMainOrderActivity.class},
                {R.id.ll_unsubscribe, UnsubscribeActivity.class}, {R.id.btnTab_order, HomeDriverSendActivity.class}};
        for (Object[] entry : entries) {
            // The ids are stored boxed in the Object array and are cast back to Integer for
            // findViewById.
            assertEquals(((Class<?>) entry[1]).getName(), opens(me.findViewById((Integer) entry[0])).getComponent().getClassName());
        }
        // The receiving-orders entry also passes the extra type "1".
        assertEquals("1", opens(me.findViewById(R.id.ll_me_receiving_order)).getStringExtra("type"));
    }

    @Test
    public void helpOpensTheManualFromTheServer() {
        HomeDriverMeActivity me = openMe();
        // The manual's URL comes with the MANUAL reply; until then the entry says 暂无文档.
        TestServer.await(() -> {
            // Clicking inside the wait repeats until the manual's URL has arrived and a click
            // actually starts an activity.
            me.findViewById(R.id.ll_help).performClick();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent help = next();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The expected URL is the server's base URL plus a fixed path, so it follows wherever the
        // test server runs.
        String url = TestServer.get().baseUrl() + "/web/static/src/webfile/zoomshare_App/DriverHelpInfo.html";
        assertEquals(url, help.getStringExtra("url"));
        WebViewActivity page = start(WebViewActivity.class, help);
        assertEquals("帮助文档", text(page, R.id.tv_title));
        // The web view must load the URL itself, not just carry it as an extra.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void helpWithoutAManualSaysSo() {
        // With an empty manual URL from the server, the entry shows a toast instead of opening a
        // page.
        data().app.manualUrl = "";
        HomeDriverMeActivity me = openMe();
        me.findViewById(R.id.ll_help).performClick();
        assertEquals("暂无文档", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationGoesToTheWarehouse() {
        HomeDriverMeActivity me = openMe();
        me.findViewById(R.id.ll_me_nav).performClick();
        assertEquals("导航到 杭州城西配送中心", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationWithoutAWarehouseSaysSo() {
        // Both sources of the warehouse position are removed: the user's warehouse id gives no
        // coordinates, and the stored storLng is cleared.
        data().user("U1").warehouseId = "none";
        SpUtils.setString(app, "storLng", "");
        HomeDriverMeActivity me = openMe();
        me.findViewById(R.id.ll_me_nav).performClick();
        assertEquals("未获取到仓库经纬度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        HomeDriverMeActivity me = openMe();
        // The token is read before logout so the server's session list can be searched for it
        // afterwards.
        String token = SpUtils.getString(app, "token", "");
        me.findViewById(R.id.ll_layout).performClick();
        // Logout asks for confirmation first, and only the dialog's submit ends the session.
        assertEquals("确定退出当前账号？", text(ShadowDialog.getLatestDialog(), R.id.content));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(me::isFinishing);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // After logout the stored token is an empty string and the login flag is still true, while
        // the server no longer holds a session with the old token.
        assertEquals("", SpUtils.getString(app, "token", null));
        assertTrue(SpUtils.getBooolean(app, "login", false));
        assertTrue(data().sessions.stream().noneMatch(s -> s.token.equals(token)));
    }

    @Test
    public void newAvatarReachesTheServerAndTheMeTab() throws Exception {
        HomeDriverMeActivity me = openMe();
        // The intent from the avatar click is used to start the setting screen by hand.
        HeadSettingActivity head = start(HeadSettingActivity.class, opens(me.findViewById(R.id.iv_head)));
        galleryPick(head, head.findViewById(R.id.tx));
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        Data.User driver = data().user("U1");
        // The server stores the avatar under /upload/avatar/, and the app saves the full URL as
        // facemaxUrl.
        assertTrue(driver.icon.startsWith("/upload/avatar/"));
        String url = TestServer.get().baseUrl() + driver.icon;
        assertEquals(url, SpUtils.getString(app, "facemaxUrl", ""));
        // The open "me" tab loads the new picture (the model of Glide's request on its view).
        Object request = me.findViewById(R.id.iv_head).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The model field is private, so it is read by reflection; the check fails if the request
        // class has no field of that name.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(url, model.get(request));
    }

    @Test
    public void cameraAvatarIsUploadedEvenIfTheScreenWasRecreated() {
        // A controller is used instead of start() so the screen can be recreated between opening
        // the camera and receiving its result.
        ActivityController<HeadSettingActivity> head = Screens.controller(HeadSettingActivity.class, null);
        head.get().findViewById(R.id.tx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        // Recreating before the result arrives checks that the pending photo survives the new
        // instance; camera() then delivers the result to head.get(), which is that new instance.
        head.recreate();
        Screens.camera(head.get());
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(data().user("U1").icon.startsWith("/upload/avatar/"));
    }

    @Test
    public void addressBookListsAndSearchesTheCompanyPhoneBook() {
        HomeDriverMeActivity me = openMe();
        AddressBookActivity book = start(AddressBookActivity.class, opens(me.findViewById(R.id.ll_address_book)));
        ListView rows = book.findViewById(R.id.listview);
        // Eight entries are listed, and the filter runs only on the seek click, not while typing.
        awaitCount(rows, 8);
        ((TextView) book.findViewById(R.id.et_search)).setText("赵敏");
        book.findViewById(R.id.seek).performClick();
        awaitCount(rows, 1);
        assertEquals("13900002222", text(row(rows, 0), R.id.tv_phone));
        assertEquals("财务", text(row(rows, 0), R.id.tv_position));
    }

    @Test
    public void storePhotoIsReplacedAndTheDetailsReload() {
        // Opens the details of shop S2 directly.
        StoresDetailsActivity details = start(StoresDetailsActivity.class, new Intent().putExtra("shopId", "S2"));
        TestServer.await(() -> !text(details, R.id.tv_store_name).isEmpty());
        // The store image click passes the shop id and the image's current full URL.
        Intent open = opens(details.findViewById(R.id.iv_store));
        assertEquals("S2", open.getStringExtra("shopId"));
        assertEquals(TestServer.get().baseUrl() + "/web/static/img/shop.png", open.getStringExtra("imageStr"));

        StoreImageSettingActivity photo = start(StoreImageSettingActivity.class, open);
        galleryPick(photo, photo.findViewById(R.id.tx));
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String image = data().shop("S2").image;
        // The stored path is passed as the assertion message, so a failed prefix check shows it.
        assertTrue(image, image.startsWith("/upload/shop/"));
        // The details screen reloads and hands the new picture on.
        TestServer.await(() -> (TestServer.get().baseUrl() + image)
                .equals(opens(details.findViewById(R.id.iv_store)).getStringExtra("imageStr")));
    }
}
