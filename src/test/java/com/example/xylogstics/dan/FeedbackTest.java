package com.example.xylogstics.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.TestServer;
import com.example.xylogistics.my.UserFeedbackActivity;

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
import java.nio.file.Files;

import stubserver.Data;

/** Feedback: the form with type and photos, the list, the thread with its reply, the older form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestServer.resetAndLogIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Data data() {
        return TestServer.get().data();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks a photo from the gallery after a tap on the add button. */
    private static void pickPhoto(Activity a, int addButton) throws Exception {
        a.findViewById(addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File file = File.createTempFile("pick", ".jpg", a.getCacheDir());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Type 网络问题, the text, one photo uploaded; then 提交 and its confirmation. */
    private static void submit(DriverFeedbackActivity a, String text) throws Exception {
        a.findViewById(R.id.ll_feedbook_type).performClick();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelView);
        ((NumberPicker) wheel).setValue(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("网络问题", text(a.getWindow().getDecorView(), R.id.tv_feedType));
        ((EditText) a.findViewById(R.id.nr)).setText(text);
        pickPhoto(a, R.id.ll_add_image);
        TestServer.await(() -> data().images.stream().anyMatch(i -> "feedback".equals(i.kind))
                && !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.qrtj).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void feedbackWithTypeTextAndPhotoIsSubmittedAndItsListOpens() throws Exception {
        DriverFeedbackActivity a = Robolectric.buildActivity(DriverFeedbackActivity.class).setup().get();
        int before = data().feedback.size();
        submit(a, "收款时网络很慢");
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DriverFeedbackListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        assertEquals(before + 1, data().feedback.size());
        Data.Feedback f = data().feedback.get(before);
        assertEquals("9", f.backType);
        assertEquals("收款时网络很慢", f.descInfo);
        assertEquals(1, f.images.size());
        assertTrue(f.images.get(0).startsWith("/upload/feedback/"));
    }

    @Test
    public void blankTextIsRefusedWithTheServersMessage() throws Exception {
        DriverFeedbackActivity a = Robolectric.buildActivity(DriverFeedbackActivity.class).setup().get();
        int before = data().feedback.size();
        submit(a, "   ");
        TestServer.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, data().feedback.size());
        assertTrue(!a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void listShowsNewestFirstWithTheNewReplyTipAndOpensTheThread() {
        DriverFeedbackListActivity a = Robolectric.buildActivity(DriverFeedbackListActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.recycleView);
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("反馈类型：操作卡顿", text(rows.getChildAt(0), R.id.tv_type));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rl_tip).getVisibility());
        assertEquals("反馈类型：无法签收", text(rows.getChildAt(1), R.id.tv_type));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rl_tip).getVisibility());

        rows.getChildAt(1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedbackDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("F1", open.getStringExtra("feedbackId"));
    }

    @Test
    public void threadShowsTheSystemsReplyAndTakesTheDriversReply() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackDetailActivity.class)
                .putExtra("feedbackId", "F1");
        FeedbackDetailActivity a = Robolectric.buildActivity(FeedbackDetailActivity.class, intent).setup().get();
        RecyclerView rows = a.findViewById(R.id.recycleView);
        TestServer.await(() -> rows.getChildCount() == 1);
        assertEquals("反馈类型：无法签收", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("已修复定位问题，请重新打开应用后再试。", text(rows.getChildAt(0), R.id.tv_system_content));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("0", data().feedback.get(0).isNew);

        ((EditText) a.findViewById(R.id.nr)).setText("已重新打开，可以签收了");
        a.findViewById(R.id.qrtj).performClick();
        TestServer.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && rows.getChildCount() == 2);
        View mine = rows.getChildAt(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_layout_reply).getVisibility());
        assertEquals("我的回复：已重新打开，可以签收了", text(mine, R.id.tv_content));
        Data.FeedbackReply reply = data().feedback.get(0).replies.get(1);
        assertEquals("U1", reply.userId);
        assertTrue(reply.images.isEmpty());
    }

    @Test
    public void olderFormSendsThePhotosThemselves() throws Exception {
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        int before = data().feedback.size();
        ((EditText) a.findViewById(R.id.et_remark)).setText("扫码枪连接不上");
        pickPhoto(a, R.id.ll_add_pic);
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.ll_container_pic)).getChildCount());
        a.findViewById(R.id.tv_sure).performClick();
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());

        Data.Feedback f = data().feedback.get(before);
        assertEquals("扫码枪连接不上", f.descInfo);
        assertEquals("Android", f.osType);
        assertEquals("6", f.backType);
        String path = f.images.get(0);
        assertTrue(path.startsWith("/upload/feedback/"));
        byte[] jpeg = Files.readAllBytes(TestServer.get().uploadDir().resolve(path.substring("/upload/".length())));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
