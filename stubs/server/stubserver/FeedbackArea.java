/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's feedback (建议反馈) and its reply thread.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Feedback. Only the session's driver sees and answers his own feedback; a
 * reply of the driver carries his id, the back office's replies another one.
 */
public class FeedbackArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // Two forms: the feedback screen sends backType and the paths of pictures uploaded with
        // kind "feedback"; the older form sends no backType (stored as "6", 其他问题) and the
        // pictures themselves as Base64 JPEGs, stored here as uploads of kind "feedback".
        s.route("/appDriver/driver/my/createDriverFeedback", r -> {
            String text = r.str("descInfo").trim();
            if (text.isEmpty()) throw fail("反馈内容不能为空");
            if (text.length() > 200) throw fail("反馈内容不能超过200字");
            List<String> images = new ArrayList<>();
            for (String image : r.strings("imageList")) {
                images.add(UploadArea.isLink(image) ? r.path(image) : UploadArea.storeBase64(r, "feedback", image));
            }
            if (images.isEmpty()) throw fail("请上传图片");
            Data.Feedback f = new Data.Feedback();
            f.id = r.data.nextId("F");
            f.userId = r.user.id;
            f.backType = r.str("backType").trim().isEmpty() ? "6" : r.str("backType").trim();
            f.descInfo = text;
            f.osType = r.str("osType");
            f.createdAt = Data.now();
            f.images = images;
            r.data.feedback.add(f);
            return obj();
        });

        // Newest first, 20 a page.
        s.route("/appDriver/driver/my/getUserFeedBackList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            r.data.feedback.stream().filter(f -> r.user.id.equals(f.userId))
                    .sorted(Comparator.comparing((Data.Feedback f) -> f.createdAt).reversed())
                    .forEach(f -> rows.add(obj("id", f.id, "backType", f.backType, "descInfo", f.descInfo,
                            "createDate", f.createdAt, "isNew", f.isNew)));
            return obj("data", r.page(rows, 20));
        });

        // Opening the thread marks its replies seen (isNew "0").
        s.route("/appDriver/driver/my/getUserFeedBackDetail", r -> {
            Data.Feedback f = mine(r);
            f.isNew = "0";
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Data.FeedbackReply reply : f.replies) {
                replies.add(obj("replyUserId", reply.userId, "replyMessage", reply.message, "replyDate",
                        reply.createdAt, "replyImageList", reply.images.stream().map(r::url).toList()));
            }
            return obj("data", List.of(obj("id", f.id, "backType", f.backType, "descInfo", f.descInfo,
                    "createDate", f.createdAt, "imageList", f.images.stream().map(r::url).toList(),
                    "replyOn", f.replyOn, "replyData", replies)));
        });

        // The driver's reply: text required, pictures (imageUrl, JSON paths) optional.
        s.route("/appDriver/driver/my/putNewReplyMessage", r -> {
            Data.Feedback f = mine(r);
            String text = r.str("message").trim();
            if (text.isEmpty()) throw fail("请输入回复内容");
            if (f.replyOn != 1) throw fail("该反馈已关闭，不能回复");
            Data.FeedbackReply reply = new Data.FeedbackReply();
            reply.userId = r.user.id;
            reply.message = text;
            reply.createdAt = Data.now();
            reply.images = r.paths("imageUrl");
            f.replies.add(reply);
            return obj();
        });
    }

    private static Data.Feedback mine(StubServer.Req r) {
        String id = r.str("backId").trim();
        return r.data.feedback.stream().filter(f -> f.id.equals(id) && r.user.id.equals(f.userId)).findFirst()
                .orElseThrow(() -> fail("反馈不存在"));
    }
}
