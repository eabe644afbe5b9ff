/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the system notices (系统公告) and their read state.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Notices. A notice is read by the drivers listed in its readBy. */
public class NoticeArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // Newest first, paged by page/size; total is the number of notices this driver has not
        // read (the badge).
        s.route("/appDriver/driver/my/getNoticeList", r -> {
            List<Data.Notice> all = r.data.notices.stream()
                    .sorted(Comparator.comparing((Data.Notice n) -> n.createdAt).reversed()).toList();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Notice n : r.page(all, 20)) {
                rows.add(obj("id", n.id, "title", n.title, "content", n.content, "date", n.createdAt));
            }
            long unread = all.stream().filter(n -> !n.readBy.contains(r.user.id)).count();
            return obj("total", unread, "data", rows);
        });

        // flag "1" marks every notice read; otherwise noticeId names the one to mark.
        s.route("/appDriver/driver/my/updateNoticeIsRead", r -> {
            String id = r.str("noticeId").trim();
            List<Data.Notice> marked = "1".equals(r.str("flag").trim()) ? r.data.notices
                    : r.data.notices.stream().filter(n -> n.id.equals(id)).toList();
            if (marked.isEmpty() && !"1".equals(r.str("flag").trim())) throw fail("公告不存在");
            for (Data.Notice n : marked) {
                if (!n.readBy.contains(r.user.id)) n.readBy.add(r.user.id);
            }
            return obj();
        });
    }
}
