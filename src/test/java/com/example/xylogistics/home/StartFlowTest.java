/*
 * Drives the app's start-up screens under Robolectric against the stub server: the splash, the
 * agreement dialog, the guide, the version check and update, login, re-login after a refused
 * token, password reset and the agreement pages. It asserts what each screen starts, shows or
 * stores. Every test begins as a first run of the app, and a test that needs a session calls
 * TestServer.resetAndLogIn, which resets the server data and writes the session keys through
 * SpUtils. VolleyRequest.mStringRequest is cleared before each test, so a null value later shows
 * that no request was built. Intents the app starts are fed back into start to open the next
 * screen, so each test follows one path screen by screen.
 */
package com.example.xylogistics.home;

import static com.example.xylogistics.Screens.awaitNext;
import static com.example.xylogistics.Screens.messageShown;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.opens;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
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

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.dialog.ServiceAgreementDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/** Launch, agreement, guide, version check and update, login, re-login, password reset, agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Rule
    public final Screens screens = Screens.firstRun();

    /**
     * The application Context whose SpUtils values the tests read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app keeps the last request it built; the tests check none was sent.
        VolleyRequest.mStringRequest = null;
    }

    @Test
    public void firstRunAgreesThenGuideThenLogin() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ServiceAgreementDialog && agreement.isShowing());
        // Accepting closes the dialog and lets the splash move on to the guide.
        agreement.findViewById(R.id.tv_sure).performClick();
        assertFalse(agreement.isShowing());
        Intent guide = awaitNext();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity g = start(GuideActivity.class, guide);
        View button = g.findViewById(R.id.btn_start);
        assertEquals(View.GONE, button.getVisibility());
        ((ViewPager) g.findViewById(R.id.vp_pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        Intent login = opens(button);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(g.isFinishing());

        // Opening the login screen ends the first run: the next launch asks no more.
        start(LoginActivity.class, login);
        // The default passed here is true, so reading false proves the value was actually written
        // as false.
        assertFalse(SpUtils.getBooolean(app, "if_xingshou", true));
        start(SplashActivity.class);
        // The latest dialog is not showing after this second launch, so no agreement is asked for
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void declinedAgreementClosesTheApp() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Three seconds of looper time let any delayed step run, so the checks below would catch a
        // late request or screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(VolleyRequest.mStringRequest);
        assertNull(next());
    }

    @Test
    public void returningDriverGoesHomeAfterTheSplashTime() throws Exception {
        TestServer.resetAndLogIn();
        SplashActivity splash = start(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // 1400 ms is just short of 1.5 s, so the version check must not have been built yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("no version check before 1.5 s", VolleyRequest.mStringRequest);
        // awaitNext runs the looper on past the splash time, after which the check runs and the
        // driver is sent home.
        assertEquals(HomeDriverSendActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnSplashChecksAtOnceAndLoggedOutUserLogsIn() {
        // Marking the first run as done skips the agreement, and with no session stored the user
        // counts as logged out.
        SpUtils.setBooolean(app, "if_xingshou", false);
        SplashActivity splash = start(SplashActivity.class);
        // A tap on the splash builds the version check at once instead of waiting for the splash
        // time.
        splash.findViewById(R.id.sd).performClick();
        assertNotNull(VolleyRequest.mStringRequest);
        assertEquals(LoginActivity.class.getName(), awaitNext().getComponent().getClassName());
        // The splash time no longer checks a second time.
        VolleyRequest.mStringRequest = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(VolleyRequest.mStringRequest);
    }

    @Test
    public void oldVersionPromptsUpdateAndOpensDownload() throws Exception {
        TestServer.resetAndLogIn();
        // Raising the server's latest version to 1.1 makes the check offer an update, shown as "V
        // 1.1".
        data().app.latestVersion = "1.1";
        SplashActivity splash = start(SplashActivity.class);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("V 1.1", text(prompt, R.id.version));
        // No screen is started while the update prompt is open.
        assertNull("no route while an update is due", next());
        prompt.findViewById(R.id.btn_sure).performClick();
        Intent update = next();
        assertEquals(UpdateActivty.class.getName(), update.getComponent().getClassName());

        UpdateActivty u = start(UpdateActivty.class, update);
        assertEquals("V 1.1", text(u, R.id.version));
        assertEquals(data().app.explain, text(u, R.id.Release_content));
        u.findViewById(R.id.btn_sure).performClick();
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is the server's base URL joined with the APK path from its data.
        assertEquals(TestServer.get().baseUrl() + data().app.apkUrl, download.getDataString());
        // The splash is not finished, so declining an update later still has a screen to return
        // to.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void replyWithCode3OpensForcedUpdate() {
        Data.App a = data().app;
        a.latestVersion = "1.1";
        // With the minimum version also at 1.1, the login is refused with code 3 and a forced
        // update.
        a.minVersion = "1.1";
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Intent update = awaitNext();
        assertEquals(UpdateActivty.class.getName(), update.getComponent().getClassName());
        assertEquals("V 1.1", update.getStringExtra("version"));
        assertEquals("当前版本过低，请更新到最新版本", messageShown());
        // A refused login opens no session on the server.
        assertTrue(data().sessions.isEmpty());
    }

    @Test
    public void driverLogsInAndLandsOnDeliveries() {
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        // fillLogin ticked the agreement, so this first tap clears it; the second tap below ticks
        // it again.
        login.findViewById(R.id.ll_select).performClick();
        assertFalse(SpUtils.getBooolean(app, "agreen", true));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("您需要同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // While the box is unticked, pressing login sends nothing.
        assertNull(VolleyRequest.mStringRequest);
        login.findViewById(R.id.ll_select).performClick();
        assertTrue(SpUtils.getBooolean(app, "agreen", false));
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(HomeDriverSendActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored values come from the first session the server opened and from the seed data:
        // user U1, type 3, warehouse W1.
        Data.Session session = data().sessions.get(0);
        assertEquals(session.token, SpUtils.getString(app, "token", ""));
        assertEquals(session.userKey, SpUtils.getString(app, "userKey", ""));
        assertEquals("U1", SpUtils.getString(app, "userId", ""));
        assertEquals("3", SpUtils.getString(app, "userType", ""));
        assertEquals(data().warehouse("W1").name, SpUtils.getString(app, "storName", ""));
        assertEquals(TestServer.DRIVER, SpUtils.getString(app, "userPhone", ""));
        // After a good login the flag is false; the expired-session test shows it set back to
        // true.
        assertFalse(SpUtils.getBooolean(app, "login", true));
    }

    @Test
    public void badInputIsRefusedBeforeSending() {
        // Each row is phone, password and the expected toast, in the order the checks run: a
        // 10-digit phone, no password, a 5-character password, and a password with Chinese
        // characters.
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
        // None of the rows reached the server.
        assertNull(VolleyRequest.mStringRequest);
    }

    @Test
    public void otherAccountsAndWrongPasswordsStay() {
        LoginActivity login = fillLogin(TestServer.DRIVER, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is reported through messageShown, not as a toast.
        TestServer.await(() -> "密码错误".equals(messageShown()));

        ((EditText) login.findViewById(R.id.account_number)).setText("13800000003");
        ((EditText) login.findViewById(R.id.pwd_number)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // 13800000003 logs in with the right password but is not a driver account, so the app
        // stays on the login screen.
        TestServer.await(() -> "请登录司机账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(next());
        // The default here is true, so this only shows that nothing wrote false, as a successful
        // login would.
        assertTrue(SpUtils.getBooolean(app, "login", true));
    }

    @Test
    public void expiredSessionBringsBackLogin() throws Exception {
        TestServer.resetAndLogIn();
        // A token the server does not know makes it answer with code 2.
        SpUtils.setString(app, "token", "unknown");
        // Any open screen will do; it is only checked to be closed once the re-login starts.
        Activity open = start(UserAgreementActivity.class);
        List<String> replies = new ArrayList<>();
        // The request is sent straight through VolleyRequest, with a listener that records what
        // reaches onSuccess or onError.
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
        Intent relogin = awaitNext();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // The relogin extra "1" marks this login as a return after a refused session.
        assertEquals("1", relogin.getStringExtra("relogin"));
        assertTrue(SpUtils.getBooolean(app, "login", false));
        // The refused reply still reaches onSuccess, carrying code "2".
        assertTrue(replies.get(0).contains("\"code\":\"2\""));

        LoginActivity login = start(LoginActivity.class, relogin);
        assertTrue("open screens are closed", open.isFinishing());
        // The account field comes back filled with the stored phone.
        assertEquals(TestServer.DRIVER, text(login, R.id.account_number));
    }

    @Test
    public void forgottenPasswordIsReplacedThroughACode() {
        LoginActivity login = fillLogin(TestServer.DRIVER, TestServer.PASSWORD);
        login.findViewById(R.id.password).performClick();
        Intent forget = next();
        assertEquals(HomeForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        HomeForgetPasswordActivity f = start(HomeForgetPasswordActivity.class, forget);
        ((EditText) f.findViewById(R.id.et_phone)).setText(TestServer.DRIVER);
        f.findViewById(R.id.tv_yzm).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code button is disabled once a code has been sent.
        assertFalse(f.findViewById(R.id.tv_yzm).isEnabled());
        // The real code is read from the server's data, as a phone would receive it.
        String code = data().resetCodes.get(TestServer.DRIVER).code;

        ((EditText) f.findViewById(R.id.et_yzm)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) f.findViewById(R.id.xmm)).setText("654321");
        ((EditText) f.findViewById(R.id.qrxmm)).setText("654321");
        f.findViewById(R.id.btn_tj).performClick();
        TestServer.await(() -> "验证码错误".equals(messageShown()));
        ((EditText) f.findViewById(R.id.et_yzm)).setText(code);
        f.findViewById(R.id.btn_tj).performClick();
        TestServer.await(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.isFinishing());
        assertEquals("654321", data().userByPhone(TestServer.DRIVER).password);

        // The login screen still holds the old password, which the server now refuses.
        login.findViewById(R.id.btn_login).performClick();
        TestServer.await(() -> "密码错误".equals(messageShown()));
        ((EditText) login.findViewById(R.id.pwd_number)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeDriverSendActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheServedPages() throws Exception {
        // Seven intents are collected in order: two from the agreement dialog, two from the login
        // screen and three from the agreement list, matching the rows of expected.
        List<Intent> pages = new ArrayList<>();
        start(SplashActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.uer_xy, R.id.ys_xy}) {
            pages.add(opens(agreement.findViewById(id)));
        }
        assertTrue(agreement.isShowing());
        LoginActivity login = start(LoginActivity.class);
        for (int id : new int[]{R.id.uer_xy, R.id.ys_xy}) {
            pages.add(opens(login.findViewById(id)));
        }
        UserAgreementActivity list = start(UserAgreementActivity.class);
        for (int id : new int[]{R.id.sjxy, R.id.mdxy, R.id.ywyxy}) {
            pages.add(opens(list.findViewById(id)));
        }

        // Each row is the page title and the URL loaded. The driver entry in the list loads the
        // same URL as the service agreement link.
        String[][] expected = {{"服务协议", ConstantsUrl.SJFWXY}, {"隐私政策", ConstantsUrl.PRIVARCYINFO},
                {"服务协议", ConstantsUrl.SJFWXY}, {"隐私政策", ConstantsUrl.PRIVARCYINFO},
                {"司机用户协议", ConstantsUrl.SJFWXY}, {"门店用户协议", ConstantsUrl.MDFWXY}, {"业务员用户协议", ConstantsUrl.YWYFWXY}};
        for (int i = 0; i < expected.length; i++) {
            WebViewActivity web = start(WebViewActivity.class, pages.get(i));
            assertEquals(expected[i][0], text(web, R.id.tv_title));
            WebView view = web.findViewById(R.id.web_view);
            assertEquals(expected[i][1], shadowOf(view).getLastLoadedUrl());
            // Fetching the URL directly shows that the stub server really serves a page with a
            // title.
            HttpURLConnection c = (HttpURLConnection) new URL(expected[i][1]).openConnection();
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>"));
            }
            // The back key finishes the page screen, so each page can be checked on its own.
            web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(web.isFinishing());
        }
    }

    /** The login screen with the agreement ticked and the fields filled. */
    private LoginActivity fillLogin(String phone, String password) {
        // The agreement is ticked before the screen starts, so the screen opens already ticked.
        SpUtils.setBooolean(app, "agreen", true);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account_number)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_number)).setText(password);
        return login;
    }
}
