package com.example.xylogistics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.dialog.ServiceAgreementDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.Data;

/** Launch, agreement, guide, version check and update, login, re-login, password reset, agreement pages (A1–A7, B8). */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private Context app;

    @Before
    public void setUp() {
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        VolleyRequest.mStringRequest = null;
    }

    @Test
    public void firstRunAgreesThenGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ServiceAgreementDialog && agreement.isShowing());
        agreement.findViewById(R.id.tv_sure).performClick();
        assertFalse(agreement.isShowing());
        Intent guide = awaitStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View start = g.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) g.findViewById(R.id.vp_pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(g.isFinishing());

        // Opening the login screen ends the first run: the next launch asks no more.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertFalse(SpUtils.getBooolean(app, "if_xingshou", true));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declinedAgreementClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(VolleyRequest.mStringRequest);
        assertNull(next());
    }

    @Test
    public void returningDriverGoesHomeAfterTheSplashTime() throws Exception {
        TestServer.resetAndLogIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("no version check before 1.5 s", VolleyRequest.mStringRequest);
        assertEquals(HomeDriverSendActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnSplashChecksAtOnceAndLoggedOutUserLogsIn() {
        SpUtils.setBooolean(app, "if_xingshou", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.sd).performClick();
        assertNotNull(VolleyRequest.mStringRequest);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void oldVersionPromptsUpdateAndOpensDownload() throws Exception {
        TestServer.resetAndLogIn();
        TestServer.get().data().app.latestVersion = "1.1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("V 1.1", text(prompt.findViewById(R.id.version)));
        assertNull("no route while an update is due", next());
        prompt.findViewById(R.id.btn_sure).performClick();
        Intent update = next();
        assertEquals(UpdateActivty.class.getName(), update.getComponent().getClassName());

        UpdateActivty u = Robolectric.buildActivity(UpdateActivty.class, update).setup().get();
        assertEquals("V 1.1", text(u.findViewById(R.id.version)));
        assertEquals(TestServer.get().data().app.explain, text(u.findViewById(R.id.Release_content)));
        u.findViewById(R.id.btn_sure).performClick();
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(TestServer.get().baseUrl() + TestServer.get().data().app.apkUrl, download.getDataString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void replyWithCode3OpensForcedUpdate() {
        Data.App a = TestServer.get().data().app;
        a.latestVersion = "1.1";
        a.minVersion = "1.1";
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent update = awaitStarted();
        assertEquals(UpdateActivty.class.getName(), update.getComponent().getClassName());
        assertEquals("V 1.1", update.getStringExtra("version"));
        assertEquals("当前版本过低，请更新到最新版本", dialogText());
        assertTrue(TestServer.get().data().sessions.isEmpty());
    }

    @Test
    public void driverLogsInAndLandsOnDeliveries() {
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        login.findViewById(R.id.ll_select).performClick();
        assertFalse(SpUtils.getBooolean(app, "agreen", true));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("您需要同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(VolleyRequest.mStringRequest);
        login.findViewById(R.id.ll_select).performClick();
        assertTrue(SpUtils.getBooolean(app, "agreen", false));
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(HomeDriverSendActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        Data.Session session = TestServer.get().data().sessions.get(0);
        assertEquals(session.token, SpUtils.getString(app, "token", ""));
        assertEquals(session.userKey, SpUtils.getString(app, "userKey", ""));
        assertEquals("U1", SpUtils.getString(app, "userId", ""));
        assertEquals("3", SpUtils.getString(app, "userType", ""));
        assertEquals(TestServer.get().data().warehouse("W1").name, SpUtils.getString(app, "storName", ""));
        assertEquals(TestServer.DRIVER, SpUtils.getString(app, "userPhone", ""));
        assertFalse(SpUtils.getBooolean(app, "login", true));
    }

    @Test
    public void badInputIsRefusedBeforeSending() {
        String[][] cases = {{"1380000000", "123456", "手机号码长度有误"}, {TestServer.DRIVER, "", "密码不能为空"},
                {TestServer.DRIVER, "12345", "密码长度有误"}, {TestServer.DRIVER, "密码123456", "密码不能为中文"}};
        LoginActivity login = fillLogin("", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        for (String[] c : cases) {
            ((EditText) login.findViewById(R.id.account_number)).setText(c[0]);
            ((EditText) login.findViewById(R.id.pwd_number)).setText(c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(VolleyRequest.mStringRequest);
    }

    @Test
    public void otherAccountsAndWrongPasswordsStay() {
        LoginActivity login = fillLogin(TestServer.DRIVER, "654321");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.await(() -> "密码错误".equals(dialogText()));

        ((EditText) login.findViewById(R.id.account_number)).setText("13800000003");
        ((EditText) login.findViewById(R.id.pwd_number)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        TestServer.await(() -> "请登录司机账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(next());
        assertTrue(SpUtils.getBooolean(app, "login", true));
    }

    @Test
    public void expiredSessionBringsBackLogin() throws Exception {
        TestServer.resetAndLogIn();
        SpUtils.setString(app, "token", "unknown");
        Activity open = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        List<String> replies = new ArrayList<>();
        VolleyRequest.requestPost(app, ConstantsUrl.GET_MYINFO, "get_myinfo", new HashMap<>(),
                new VolleyInterface(app, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        replies.add(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        replies.add(String.valueOf(error));
                    }
                });
        Intent relogin = awaitStarted();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("1", relogin.getStringExtra("relogin"));
        assertTrue(SpUtils.getBooolean(app, "login", false));
        assertTrue(replies.get(0).contains("\"code\":\"2\""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertTrue("open screens are closed", open.isFinishing());
        assertEquals(TestServer.DRIVER, text(login.findViewById(R.id.account_number)));
    }

    @Test
    public void forgottenPasswordIsReplacedThroughACode() {
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        login.findViewById(R.id.password).performClick();
        Intent forget = next();
        assertEquals(HomeForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        HomeForgetPasswordActivity f = Robolectric.buildActivity(HomeForgetPasswordActivity.class, forget).setup().get();
        ((EditText) f.findViewById(R.id.et_phone)).setText(TestServer.DRIVER);
        f.findViewById(R.id.tv_yzm).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.findViewById(R.id.tv_yzm).isEnabled());
        String code = TestServer.get().data().resetCodes.get(TestServer.DRIVER).code;

        ((EditText) f.findViewById(R.id.et_yzm)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) f.findViewById(R.id.xmm)).setText("654321");
        ((EditText) f.findViewById(R.id.qrxmm)).setText("654321");
        f.findViewById(R.id.btn_tj).performClick();
        TestServer.await(() -> "验证码错误".equals(dialogText()));
        ((EditText) f.findViewById(R.id.et_yzm)).setText(code);
        f.findViewById(R.id.btn_tj).performClick();
        TestServer.await(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.isFinishing());
        assertEquals("654321", TestServer.get().data().userByPhone(TestServer.DRIVER).password);

        login.findViewById(R.id.btn_login).performClick();
        TestServer.await(() -> "密码错误".equals(dialogText()));
        ((EditText) login.findViewById(R.id.pwd_number)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeDriverSendActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheServedPages() throws Exception {
        List<Intent> pages = new ArrayList<>();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.uer_xy, R.id.ys_xy}) {
            agreement.findViewById(id).performClick();
            pages.add(next());
        }
        assertTrue(agreement.isShowing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.uer_xy, R.id.ys_xy}) {
            login.findViewById(id).performClick();
            pages.add(next());
        }
        UserAgreementActivity list = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        for (int id : new int[]{R.id.sjxy, R.id.mdxy, R.id.ywyxy}) {
            list.findViewById(id).performClick();
            pages.add(next());
        }

        String[][] expected = {{"服务协议", ConstantsUrl.SJFWXY}, {"隐私政策", ConstantsUrl.PRIVARCYINFO},
                {"服务协议", ConstantsUrl.SJFWXY}, {"隐私政策", ConstantsUrl.PRIVARCYINFO},
                {"司机用户协议", ConstantsUrl.SJFWXY}, {"门店用户协议", ConstantsUrl.MDFWXY}, {"业务员用户协议", ConstantsUrl.YWYFWXY}};
        for (int i = 0; i < expected.length; i++) {
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pages.get(i)).setup().get();
            assertEquals(expected[i][0], text(web.findViewById(R.id.tv_title)));
            WebView view = web.findViewById(R.id.web_view);
            assertEquals(expected[i][1], shadowOf(view).getLastLoadedUrl());
            HttpURLConnection c = (HttpURLConnection) new URL(expected[i][1]).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>"));
            }
            web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(web.isFinishing());
        }
    }

    /** The login screen with the agreement ticked and the fields filled. */
    private LoginActivity fillLogin(String phone, String password) {
        SpUtils.setBooolean(app, "agreen", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_number)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_number)).setText(password);
        return login;
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = next()) != null);
        return started[0];
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.messageText);
        return t == null ? null : t.getText().toString();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
