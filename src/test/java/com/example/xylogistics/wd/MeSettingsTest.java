/*
 * Drives the settings screens reached from the driver's me tab under Robolectric, each test
 * running under the rule built by Screens.loggedIn. The password tests fill the form through one
 * helper and then log in again against the test server, so the result is judged by what the server
 * now accepts and not only by what the screen shows. The other tests follow the app from screen to
 * screen: each next activity is started from the intent the previous one produced. The calendar
 * test reads the result the picker sets before it finishes.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.messageShown;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.opens;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.home.UserAgreementActivity;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogstics.dan.HomeDriverMeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The settings the "me" tab leads to: changing the password, about the app with its
 * agreements, cancelling the account, and the date range picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    /**
     * Application context from Robolectric, used to read the shared-preference flag and to build
     * the calendar's intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final Screens screens = Screens.loggedIn();

    /**
     * Types the same new password into both the new and the repeat field, so the two can't differ,
     * then taps submit. The screen is returned so a caller can wait for it to close or check that
     * it stayed open.
     */
    private static PasswordchangeActivity changePassword(String current, String next) {
        PasswordchangeActivity screen = start(PasswordchangeActivity.class);
        ((TextView) screen.findViewById(R.id.dqmm)).setText(current);
        ((TextView) screen.findViewById(R.id.xmm)).setText(next);
        ((TextView) screen.findViewById(R.id.qrxmm)).setText(next);
        screen.findViewById(R.id.btn_tj).performClick();
        return screen;
    }

    @Test
    public void newPasswordReplacesTheOldOne() throws Exception {
        PasswordchangeActivity screen = changePassword("123456", "abc789");
        // The screen closes only after the server's reply arrives, so the test waits for that
        // before it reads the toast and the next intent.
        TestServer.await(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Fresh logins show what the server stored: the old password now answers code 1, and the
        // new one answers 0.
        assertEquals("1", loginCode("123456"));
        assertEquals("0", loginCode("abc789"));
    }

    @Test
    public void wrongCurrentPasswordIsRefusedByTheServer() throws Exception {
        PasswordchangeActivity screen = changePassword("111111", "abc789");
        // The refusal arrives asynchronously, so the test polls until a message is shown and only
        // then compares its text.
        TestServer.await(() -> messageShown() != null);
        assertEquals("当前密码错误", messageShown());
        // A refused change keeps the form open, and the old password still logs in with code 0.
        assertFalse(screen.isFinishing());
        assertEquals("0", loginCode("123456"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() {
        AboutusActivity about = start(AboutusActivity.class);
        assertEquals("1.0", text(about, R.id.bb));
        // Tapping the privacy row must open the web screen with the privacy URL as its "url"
        // extra.
        Intent privacy = opens(about.findViewById(R.id.ys_xy));
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(ConstantsUrl.PRIVARCYINFO, privacy.getStringExtra("url"));

        Intent agreements = opens(about.findViewById(R.id.uer_xy));
        assertEquals(UserAgreementActivity.class.getName(), agreements.getComponent().getClassName());
        // The agreement list is started from the intent the about screen produced, so it gets the
        // same extras it would get in the app.
        UserAgreementActivity list = start(UserAgreementActivity.class, agreements);
        Intent driver = opens(list.findViewById(R.id.sjxy));
        assertEquals("司机用户协议", driver.getStringExtra("title"));
        assertEquals(ConstantsUrl.SJFWXY, driver.getStringExtra("url"));
        // The web screen takes its title from the intent's "title" extra.
        WebViewActivity page = start(WebViewActivity.class, driver);
        assertEquals("司机用户协议", text(page, R.id.tv_title));
    }

    @Test
    public void cancellingTheAccountIsRememberedByTheMeTab() {
        UnsubscribeActivity confirm = start(UnsubscribeActivity.class);
        // Confirming must close the screen and store isUnsubscribe as true in shared preferences
        // before the success screen opens.
        confirm.findViewById(R.id.tv_sure).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(SpUtils.getBooolean(app, "isUnsubscribe", false));
        Intent success = next();
        assertEquals(UnsubscribeSuccessActivity.class.getName(), success.getComponent().getClassName());
        UnsubscribeSuccessActivity done = start(UnsubscribeSuccessActivity.class, success);
        done.findViewById(R.id.tv_sure).performClick();
        assertTrue(done.isFinishing());

        // With the flag now stored, the me tab's cancel row leads straight to the success screen
        // instead of the confirmation.
        HomeDriverMeActivity me = start(HomeDriverMeActivity.class);
        me.findViewById(R.id.ll_unsubscribe).performClick();
        assertEquals(UnsubscribeSuccessActivity.class.getName(),
                next().getComponent().getClassName());
    }

    @Test
    public void calendarReturnsTheChosenRange() {
        // The "type" extra is set to "2" exactly as the test passes it. The picker is started from
        // this intent.
        Intent intent = new Intent(app, MonoCalendarActivity.class).putExtra("type", "2");
        MonoCalendarActivity calendar = start(MonoCalendarActivity.class, intent);
        // Cleared, the range is refused; picking the start gives today to today.
        calendar.findViewById(R.id.sc).performClick();
        // Confirming right after the clear is refused with the empty-start-date toast, and no
        // result is set.
        calendar.findViewById(R.id.rlwc).performClick();
        assertEquals("开始日期不能为空", ShadowToast.getTextOfLatestToast());
        // Tapping the start field and then the end field fills both with today. Confirming then
        // sets RESULT_OK and finishes the screen.
        calendar.findViewById(R.id.qsrq).performClick();
        calendar.findViewById(R.id.jsrq).performClick();
        calendar.findViewById(R.id.rlwc).performClick();
        // The expected date is built in the same yyyy-MM-dd pattern that the "star" and "end"
        // extras are compared against.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(today, shadowOf(calendar).getResultIntent().getStringExtra("star"));
        assertEquals(today, shadowOf(calendar).getResultIntent().getStringExtra("end"));
        assertTrue(calendar.isFinishing());
    }

    /** The code the server answers a login with this password. */
    private static String loginCode(String password) throws Exception {
        // String.valueOf turns a numeric or a text code into the same string. An absent code reads
        // as "null" and fails the comparison.
        return String.valueOf(TestServer.login(TestServer.DRIVER, password).get("code"));
    }
}
