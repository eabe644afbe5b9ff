package com.example.xylogistics.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.home.UserAgreementActivity;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogstics.dan.HomeDriverMeActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The settings the "me" tab leads to: changing the password (N3), about the app with its
 * agreements (N6), cancelling the account (N9), and the date range picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
    }

    private static PasswordchangeActivity changePassword(String current, String next) {
        PasswordchangeActivity screen = Robolectric.buildActivity(PasswordchangeActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.dqmm)).setText(current);
        ((TextView) screen.findViewById(R.id.xmm)).setText(next);
        ((TextView) screen.findViewById(R.id.qrxmm)).setText(next);
        screen.findViewById(R.id.btn_tj).performClick();
        return screen;
    }

    @Test
    public void newPasswordReplacesTheOldOne() throws Exception {
        PasswordchangeActivity screen = changePassword("123456", "abc789");
        TestServer.await(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", loginCode("123456"));
        assertEquals("0", loginCode("abc789"));
    }

    @Test
    public void wrongCurrentPasswordIsRefusedByTheServer() throws Exception {
        PasswordchangeActivity screen = changePassword("111111", "abc789");
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageText) != null);
        assertEquals("当前密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText))
                .getText().toString());
        assertTrue(!screen.isFinishing());
        assertEquals("0", loginCode("123456"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.bb)).getText().toString());
        about.findViewById(R.id.ys_xy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(ConstantsUrl.PRIVARCYINFO, privacy.getStringExtra("url"));

        about.findViewById(R.id.uer_xy).performClick();
        Intent agreements = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreements.getComponent().getClassName());
        UserAgreementActivity list = Robolectric.buildActivity(UserAgreementActivity.class, agreements).setup().get();
        list.findViewById(R.id.sjxy).performClick();
        Intent driver = shadowOf(app).getNextStartedActivity();
        assertEquals("司机用户协议", driver.getStringExtra("title"));
        assertEquals(ConstantsUrl.SJFWXY, driver.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, driver).setup().get();
        assertEquals("司机用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void cancellingTheAccountIsRememberedByTheMeTab() {
        UnsubscribeActivity confirm = Robolectric.buildActivity(UnsubscribeActivity.class).setup().get();
        confirm.findViewById(R.id.tv_sure).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(SpUtils.getBooolean(app, "isUnsubscribe", false));
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(UnsubscribeSuccessActivity.class.getName(), success.getComponent().getClassName());
        UnsubscribeSuccessActivity done = Robolectric.buildActivity(UnsubscribeSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_sure).performClick();
        assertTrue(done.isFinishing());

        HomeDriverMeActivity me = Robolectric.buildActivity(HomeDriverMeActivity.class).setup().get();
        me.findViewById(R.id.ll_unsubscribe).performClick();
        assertEquals(UnsubscribeSuccessActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarReturnsTheChosenRange() {
        Intent intent = new Intent(app, MonoCalendarActivity.class).putExtra("type", "2");
        MonoCalendarActivity calendar = Robolectric.buildActivity(MonoCalendarActivity.class, intent).setup().get();
        // Cleared, the range is refused; picking the start gives today to today.
        calendar.findViewById(R.id.sc).performClick();
        calendar.findViewById(R.id.rlwc).performClick();
        assertEquals("开始日期不能为空", ShadowToast.getTextOfLatestToast());
        calendar.findViewById(R.id.qsrq).performClick();
        calendar.findViewById(R.id.jsrq).performClick();
        calendar.findViewById(R.id.rlwc).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(today, shadowOf(calendar).getResultIntent().getStringExtra("star"));
        assertEquals(today, shadowOf(calendar).getResultIntent().getStringExtra("end"));
        assertTrue(calendar.isFinishing());
    }

    /** The code the server answers a login with this password. */
    @SuppressWarnings("unchecked")
    private static String loginCode(String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/appInterface/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + TestServer.DRIVER + "&userPwd=" + password).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
        return String.valueOf(reply.get("code"));
    }
}
