/*
 * Screen tests that run against a test server whose records they seed and read through
 * TestServer.data(), with a logged-in user supplied by the Screens rule. A test starts a screen,
 * TestServer.await polls until asynchronous loads settle, and assertions then check both the views
 * and the server records. The check-work tests share a fixed position set as a system property and
 * a selfie helper that drives the camera round trip. The notice tests check read marks kept on the
 * server, and the push test registers an EventBus subscriber to see which list each notification
 * reloads.
 */
package com.example.xylogistics.wd;

import static com.example.xylogistics.Screens.awaitRows;
import static com.example.xylogistics.Screens.camera;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.bean.CheckWorkDateBean;
import com.example.xylogistics.bean.JPushReceiverBean;
import com.example.xylogistics.wd.checkwork.CheckWorkActivity;
import com.example.xylogistics.wd.checkwork.CheckWorkListActivity;
import com.example.xylogstics.dan.HomeDriverReceivingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;
import stubserver.Data;

/**
 * Check-work (clock in/out, records by day), the message centre and system notices, and push
 * notifications reaching the order lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceAndNoticesTest {

    /**
     * Logs in before each test; the records the screens create below carry user id U1, which is
     * what the filters here match.
     */
    @Rule
    public final Screens screens = Screens.loggedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Latitude, longitude and address taken as the device position; the stored clock record
        // turns it into longitude,latitude with trailing zeros dropped, "120.065,30.289".
        System.setProperty("xylogistics.location", "30.2890,120.0650,浙江省杭州市西湖区西园八路2号");
    }

    private static List<Data.ClockRecord> clocksToday() {
        // A record counts as today's when its time string starts with Data.today(), so both must
        // use the same date format.
        return data().clockRecords.stream().filter(c -> "U1".equals(c.userId) && c.time.startsWith(Data.today()))
                .collect(Collectors.toList());
    }

    /**
     * Takes the selfie: tap the photo area, the camera (the screen paused meanwhile) writes its
     * file, and back on the screen the upload enables 打卡.
     */
    private static void takeSelfie(ActivityController<CheckWorkActivity> c) {
        CheckWorkActivity a = c.get();
        // Counts earlier driver_clock uploads so the wait below can tell that a new one has
        // arrived.
        long uploads = data().images.stream().filter(i -> "driver_clock".equals(i.kind)).count();
        a.findViewById(R.id.rl_take_phone).performClick();
        c.pause();
        camera(a);
        c.resume();
        // Waits for two things: one more clock image on the server, and the confirm button's
        // background switched to the blue round drawable, which is how the screen shows 打卡 as
        // enabled.
        TestServer.await(() -> data().images.stream().filter(i -> "driver_clock".equals(i.kind)).count() > uploads
                && shadowOf(a.findViewById(R.id.tv_sure).getBackground()).getCreatedFromResId()
                == R.drawable.bg_round_blue_3);
    }

    @Test
    public void clockInWithSelfieAndPosition() {
        ActivityController<CheckWorkActivity> c = Screens.controller(CheckWorkActivity.class, null);
        CheckWorkActivity a = c.get();
        // First load done: with no punch today the status asks for clock-in and the user's name is
        // filled.
        TestServer.await(() -> "上班打卡".equals(text(a, R.id.tv_status)) && "王建国".equals(text(a, R.id.tv_name)));

        takeSelfie(c);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_head).getVisibility());
        assertEquals("浙江省杭州市西湖区西园八路2号", text(a, R.id.tv_address));
        a.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "下班打卡".equals(text(a, R.id.tv_status)));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());

        // Exactly one record today, with inOut "1" for clock-in; the clock-out in the next test
        // stores "2".
        List<Data.ClockRecord> today = clocksToday();
        assertEquals(1, today.size());
        assertEquals("1", today.get(0).inOut);
        assertEquals("120.065,30.289", today.get(0).gps);
        assertEquals("浙江省杭州市西湖区西园八路2号", today.get(0).address);
        assertTrue(today.get(0).image.startsWith("/upload/driver_clock/"));
    }

    @Test
    public void clockOutSoonAfterClockInAsksFirstThenTheDayIsDone() {
        // Seeds a clock-in at the current time, so the screen opens in clock-out state, and a
        // clock-out this soon asks for confirmation first.
        Data.ClockRecord in = new Data.ClockRecord();
        in.id = "CRX";
        in.userId = "U1";
        in.time = Data.now();
        in.inOut = "1";
        data().clockRecords.add(in);
        ActivityController<CheckWorkActivity> c = Screens.controller(CheckWorkActivity.class, null);
        CheckWorkActivity a = c.get();
        TestServer.await(() -> "下班打卡".equals(text(a, R.id.tv_status)));

        takeSelfie(c);
        a.findViewById(R.id.tv_sure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定下班打卡吗？", text(confirm, R.id.content));
        // Nothing new is recorded until the dialog is confirmed.
        assertEquals(1, clocksToday().size());
        confirm.findViewById(R.id.submit).performClick();

        TestServer.await(() -> "已完成今日打卡".equals(text(a, R.id.tv_status)));
        assertEquals(View.GONE, a.findViewById(R.id.tv_sure).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_status).getVisibility());
        // Index 1 relies on the filtered stream keeping list order: the seeded clock-in first, the
        // new clock-out second.
        assertEquals("2", clocksToday().get(1).inOut);
    }

    @Test
    public void recordsOfADayPickedOnTheStripAndBackToTodayByCalendar() {
        CheckWorkListActivity a = start(CheckWorkListActivity.class);
        RecyclerView dates = a.findViewById(R.id.recycleView_date);
        ViewPager pager = a.findViewById(R.id.vp_pager);
        // Position 1 of the date strip is yesterday; tapping it moves the pager to page 1 as well.
        TestServer.await(() -> dates.findViewHolderForAdapterPosition(1) != null);
        assertEquals("昨天", text(dates.findViewHolderForAdapterPosition(1).itemView, R.id.tv_today));

        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView rows = page(a, Data.day(-1)).getView().findViewById(R.id.recycleView);
        // Yesterday has two records, and the first row is its 08:02 clock-in.
        awaitRows(rows, 2);
        View first = rows.getChildAt(0);
        assertEquals("上班打卡", text(first, R.id.tv_status));
        assertEquals(Data.day(-1) + " 08:02:00", text(first, R.id.tv_time));

        // Today has no punch: the calendar (confirmed on today) goes back to the first page, empty.
        a.findViewById(R.id.ll_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, pager.getCurrentItem());
        View empty = page(a, Data.today()).getView().findViewById(R.id.layout_empty);
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE);
    }

    /**
     * Matches a page by the date of the CheckWorkDateBean stored under "bean" in its arguments; an
     * unmatched date fails the test with the date named instead of returning null.
     */
    private static Fragment page(CheckWorkListActivity a, String date) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (date.equals(((CheckWorkDateBean) f.getArguments().getSerializable("bean")).getDate())) {
                return f;
            }
        }
        throw new AssertionError("no page for " + date);
    }

    @Test
    public void messageCentreShowsUnreadNoticesAndMarksThemRead() {
        MessageNotificationActivity a = start(MessageNotificationActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // All system notices share one row, whose badge shows 2 unread.
        TestServer.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("系统公告", text(row, R.id.tv_name));
        assertEquals("电子签收上线", text(row, R.id.tv_content));
        assertEquals("2", text(row, R.id.tv_num));

        // The title's right button marks the notices read; the wait ends only once the toast has
        // appeared and the badge is hidden.
        a.findViewById(R.id.tv_title_right).performClick();
        TestServer.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getChildAt(0).findViewById(R.id.tv_num).getVisibility() == View.GONE);
        // Every notice on the server, not only the one shown, must list U1 as a reader.
        assertTrue(data().notices.stream().allMatch(n -> n.readBy.contains("U1")));

        // performItemClick with position 0 and id 0 goes through the list's item listener as a tap
        // would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(SystemNotifiActivity.class.getName(),
                next().getComponent().getClassName());
    }

    @Test
    public void systemNoticesListOldestFirstAndAreReadOnOpening() {
        SystemNotifiActivity a = start(SystemNotifiActivity.class);
        RecyclerView rows = a.findViewById(R.id.recycleView);
        // Opening the screen alone marks all three notices read; no tap is involved.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 3
                && data().notices.stream().allMatch(n -> n.readBy.contains("U1")));
        TestServer.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Row 0 holds the oldest notice, since the list runs oldest first.
        assertEquals("系统升级通知", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
    }

    /** Stands for the home lists (their screens are another area's), which wait for the same event. */
    public static class Lists {
        /**
         * Codes in arrival order, compared below with the pushes sent.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onJPushReceiverMessage(JPushReceiverBean bean) {
            codes.add(bean.getCode());
        }
    }

    @Test
    public void pushNotificationReloadsTheListItNamesAndATapOpensTheReturns() {
        Lists lists = new Lists();
        EventBus.getDefault().register(lists);
        try {
            // Three received notifications, with orderType 1, 0 and none; the expected [1, 0]
            // shows the one without orderType had posted no event by the time of the check.
            JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"orderType\":\"1\"}");
            JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"orderType\":\"0\"}");
            JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{}");
            TestServer.await(() -> lists.codes.size() >= 2);
            assertEquals(List.of(1, 0), lists.codes);

            // Opening a notification starts the receiving screen and passes the raw payload under
            // the JPush extra key.
            JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"orderType\":\"1\"}");
            TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = next();
            assertEquals(HomeDriverReceivingActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("{\"orderType\":\"1\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus for later
            // tests, even after a failed assertion.
            EventBus.getDefault().unregister(lists);
        }
    }
}
