/*
 * Exercises the driver's feedback screens under Robolectric against the test server: the new form,
 * the paged list, a single thread and the older form. Each form is filled through its views and
 * submitted, then the stored feedback in data() is compared with what was typed. List and thread
 * tests read rows only after waiting for them to bind. submit() holds the form steps shared by the
 * first two tests and ends at the confirm dialog, so each caller checks only the outcome.
 */
package com.example.xylogstics.dan;

import static com.example.xylogistics.Screens.awaitCount;
import static com.example.xylogistics.Screens.galleryPick;
import static com.example.xylogistics.Screens.galleryUpload;
import static com.example.xylogistics.Screens.next;
import static com.example.xylogistics.Screens.pickInWheel;
import static com.example.xylogistics.Screens.start;
import static com.example.xylogistics.Screens.text;
import static com.example.xylogistics.TestServer.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.Screens;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.my.UserFeedbackActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubserver.Data;

/** Feedback: the form with type and photos, the list, the thread with its reply, the older form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final Screens screens = Screens.loggedIn();

    /** Type 网络问题, the text, one photo uploaded; then 提交 and its confirmation. */
    private static void submit(DriverFeedbackActivity a, String text) {
        // Index 2 of the type wheel is 網络问题, which the server stores as backType "9", as the first
        // test shows.
        pickInWheel(a.findViewById(R.id.ll_feedbook_type), 2);
        assertEquals("网络问题", text(a, R.id.tv_feedType));
        ((EditText) a.findViewById(R.id.nr)).setText(text);
        galleryUpload(a, a.findViewById(R.id.ll_add_image));
        // qrtj only opens a confirm dialog; its submit button is what sends the form.
        a.findViewById(R.id.qrtj).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void feedbackWithTypeTextAndPhotoIsSubmittedAndItsListOpens() {
        DriverFeedbackActivity a = start(DriverFeedbackActivity.class);
        // New feedback is appended, so the entry this test adds is found at index before.
        int before = data().feedback.size();
        submit(a, "收款时网络很慢");
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the form opens the list and finishes itself.
        assertEquals(DriverFeedbackListActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());

        assertEquals(before + 1, data().feedback.size());
        Data.Feedback f = data().feedback.get(before);
        assertEquals("9", f.backType);
        assertEquals("收款时网络很慢", f.descInfo);
        assertEquals(1, f.images.size());
        // The photo was uploaded before submitting, so the feedback keeps only its server path
        // under /upload/feedback/.
        assertTrue(f.images.get(0).startsWith("/upload/feedback/"));
    }

    @Test
    public void blankTextIsRefusedWithTheServersMessage() {
        DriverFeedbackActivity a = start(DriverFeedbackActivity.class);
        int before = data().feedback.size();
        // Text of spaces only gets past the form, and the server refuses it: its message is
        // toasted, nothing is stored, the form stays open and no screen starts.
        submit(a, "   ");
        TestServer.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, data().feedback.size());
        assertFalse(a.isFinishing());
        assertNull(next());
    }

    @Test
    public void listShowsNewestFirstWithTheNewReplyTipAndOpensTheThread() {
        DriverFeedbackListActivity a = start(DriverFeedbackListActivity.class);
        RecyclerView rows = a.findViewById(R.id.recycleView);
        // F1 sits in row 1 behind the newer entry, and only it shows the new-reply tip.
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("反馈类型：操作卡顿", text(rows.getChildAt(0), R.id.tv_type));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rl_tip).getVisibility());
        assertEquals("反馈类型：无法签收", text(rows.getChildAt(1), R.id.tv_type));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rl_tip).getVisibility());

        rows.getChildAt(1).performClick();
        Intent open = next();
        assertEquals(FeedbackDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("F1", open.getStringExtra("feedbackId"));
    }

    @Test
    public void pullingUpLoadsTheNextPageOfTheList() {
        // Adds 20 entries to the two existing ones. The first page stops at 20 rows, and one
        // load-more brings the count to 22.
        for (int i = 10; i < 30; i++) {
            Data.Feedback f = new Data.Feedback();
            f.id = "FP" + i;
            f.userId = "U1";
            f.backType = "9";
            f.descInfo = "第" + i + "条";
            f.createdAt = "2020-01-01 08:00:" + i;
            data().feedback.add(f);
        }
        DriverFeedbackListActivity a = start(DriverFeedbackListActivity.class);
        // awaitCount returns the list, so the same view can be awaited again after the load-more.
        RecyclerView rows = awaitCount(a.findViewById(R.id.recycleView), 20);
        ((SmartRefreshLayout) a.findViewById(R.id.swipe_container)).autoLoadMore();
        awaitCount(rows, 22);
    }

    @Test
    public void threadShowsTheSystemsReplyAndTakesTheDriversReply() {
        FeedbackDetailActivity a = start(FeedbackDetailActivity.class, new Intent().putExtra("feedbackId", "F1"));
        RecyclerView rows = a.findViewById(R.id.recycleView);
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals("反馈类型：无法签收", text(a, R.id.tv_name));
        assertEquals("已修复定位问题，请重新打开应用后再试。", text(rows.getChildAt(0), R.id.tv_system_content));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reply).getVisibility());
        // Opening the thread marks F1 as read on the server, so its isNew turns "0".
        assertEquals("0", data().feedback.get(0).isNew);

        ((EditText) a.findViewById(R.id.nr)).setText("已重新打开，可以签收了");
        a.findViewById(R.id.qrtj).performClick();
        // The wait needs both the toast and the reload that adds the driver's reply as a second
        // row.
        TestServer.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getChildCount() == 2);
        View mine = rows.getChildAt(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_layout_reply).getVisibility());
        assertEquals("我的回复：已重新打开，可以签收了", text(mine, R.id.tv_content));
        // The driver's reply is stored second in F1's thread, under user U1 and without images.
        Data.FeedbackReply reply = data().feedback.get(0).replies.get(1);
        assertEquals("U1", reply.userId);
        assertTrue(reply.images.isEmpty());
    }

    @Test
    public void olderFormSendsThePhotosThemselves() throws Exception {
        UserFeedbackActivity a = start(UserFeedbackActivity.class);
        int before = data().feedback.size();
        ((EditText) a.findViewById(R.id.et_remark)).setText("扫码枪连接不上");
        // galleryPick only adds the photo to the form, unlike galleryUpload; here the file itself
        // goes up with the submit.
        galleryPick(a, a.findViewById(R.id.ll_add_pic));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_container_pic)).getChildCount());
        a.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());

        Data.Feedback f = data().feedback.get(before);
        assertEquals("扫码枪连接不上", f.descInfo);
        // The older form sends the OS as Android and files the feedback under backType "6".
        assertEquals("Android", f.osType);
        assertEquals("6", f.backType);
        String path = f.images.get(0);
        assertTrue(path.startsWith("/upload/feedback/"));
        byte[] jpeg = Files.readAllBytes(TestServer.get().uploadDir().resolve(path.substring("/upload/".length())));
        // The stored file begins with the JPEG start-of-image marker, so the form sent encoded
        // JPEG bytes.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
