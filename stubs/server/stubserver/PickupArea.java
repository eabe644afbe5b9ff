/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's pick-up tasks, trunk-line (artery, 干线) and
 * quick-receive (receive, 接货): lists, details, confirm loading and confirm drop-off.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** artery/driver/* and receive/driver/*: the same four paths for both kinds. */
public class PickupArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        for (String kind : new String[]{"artery", "receive"}) {
            String base = "/appDriver/" + kind + "/driver/";
            String what = "artery".equals(kind) ? "干线单" : "接货单";
            // state "2"/"3"/"4" (a tab) or "" (a search: every state); a search matches companyName
            // (artery) or supplierName (receive). startDate/endDate ("" = open) bound the day of the
            // date the row shows: assigned for 2, loaded for 3, dropped for 4. Newest first.
            s.route(base + "getList", r -> {
                String state = r.str("state").trim(), from = r.str("startDate").trim(), to = r.str("endDate").trim();
                String name = ("artery".equals(kind) ? r.str("companyName") : r.str("supplierName")).trim();
                List<Data.PickupTask> found = new ArrayList<>();
                for (Data.PickupTask t : r.data.pickupTasks) {
                    if (!kind.equals(t.kind) || !r.user.id.equals(t.driverId)) continue;
                    if (!state.isEmpty() && !state.equals(t.state)) continue;
                    String field = "artery".equals(kind) ? t.companyName : t.supplierName;
                    if (!name.isEmpty() && !field.contains(name)) continue;
                    String day = Data.dayOf(shownDate(t));
                    if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) continue;
                    found.add(t);
                }
                found.sort(Comparator.comparing(PickupArea::shownDate).reversed().thenComparing(t -> t.id));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Data.PickupTask t : r.page(found, 10)) {
                    rows.add(obj("id", t.id, "state", t.state, "companyName", t.companyName,
                            "supplierName", t.supplierName, "address", t.address, "gps", t.lng + "," + t.lat,
                            "img", r.url(t.image), "confirmDate", nz(t.confirmedAt), "pickDate", nz(t.pickedAt),
                            "doneDate", nz(t.doneAt)));
                }
                return rows;
            });

            s.route(base + "getInfo", r -> {
                Data.PickupTask t = task(r, kind, what);
                List<Map<String, Object>> products = new ArrayList<>();
                for (Data.TaskItem i : t.items) {
                    products.add(obj("name", i.name, "qty", String.valueOf(i.qty), "mainImg", r.url(i.image)));
                }
                return obj("id", t.id, "state", Integer.parseInt(t.state), "name", t.code, "supplier", t.supplierName,
                        "pickNote", t.pickNote, "pickImgs", t.pickImages.stream().map(r::url).toList(),
                        "doneNote", t.doneNote, "doneImgs", t.doneImages.stream().map(r::url).toList(),
                        "products", products);
            });

            // Confirm loading: 2 → 3, with the loading photos (at least one) and note.
            s.route(base + "pick", r -> {
                Data.PickupTask t = task(r, kind, what);
                if (!"2".equals(t.state)) throw fail("该" + what + "已装车");
                t.pickImages = images(r);
                t.pickNote = note(r);
                t.pickedAt = Data.now();
                t.state = "3";
                return "";
            });

            // Confirm drop-off: 3 → 4, with the drop-off photos (at least one) and note.
            s.route(base + "done", r -> {
                Data.PickupTask t = task(r, kind, what);
                if ("2".equals(t.state)) throw fail("请先确认装车");
                if (!"3".equals(t.state)) throw fail("该" + what + "已投放");
                t.doneImages = images(r);
                t.doneNote = note(r);
                t.doneAt = Data.now();
                t.state = "4";
                return "";
            });
        }
    }

    /** The driver's task of this kind named by the form's id. */
    private static Data.PickupTask task(StubServer.Req r, String kind, String what) {
        String id = r.str("id").trim();
        return r.data.pickupTasks.stream()
                .filter(t -> t.id.equals(id) && kind.equals(t.kind) && r.user.id.equals(t.driverId))
                .findFirst().orElseThrow(() -> fail(what + "不存在"));
    }

    /** imgs: a JSON array of uploaded images' URLs, at least one. */
    private static List<String> images(StubServer.Req r) {
        List<String> paths = r.paths("imgs");
        if (paths.isEmpty()) throw fail("请上传图片");
        return paths;
    }

    /** The app sends a missing note as the text "null". */
    private static String note(StubServer.Req r) {
        String note = r.str("note").trim();
        return "null".equals(note) ? "" : note;
    }

    private static String shownDate(Data.PickupTask t) {
        return nz("2".equals(t.state) ? t.confirmedAt : "3".equals(t.state) ? t.pickedAt : t.doneAt);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
