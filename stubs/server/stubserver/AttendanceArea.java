/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's check-work (clock in and out, the day's state
 * and the records of a day).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Check-work. A day has one clock-in and then one clock-out; after both the
 * day is complete. Every punch is a Data.ClockRecord of the session's driver.
 */
public class AttendanceArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // inOut: the next punch ("1" in, "2" out); clockOk "0" once today has both; lastClock: the
        // driver's last punch ("" before the first).
        s.route("/appDriver/my/sign/info", r -> {
            List<Data.ClockRecord> today = day(r, Data.today());
            List<Data.ClockRecord> all = day(r, null);
            return obj("inOut", next(today), "clockOk", done(today) ? "0" : "1",
                    "lastClock", all.isEmpty() ? "" : all.get(all.size() - 1).time);
        });

        // address, gps "lng,lat" and the selfie img (uploaded with kind driver_clock) are required.
        s.route("/appDriver/my/sign/action", r -> {
            String address = r.str("address").trim(), gps = r.str("gps").trim(), img = r.str("img").trim();
            if (img.isEmpty()) throw fail("请拍照");
            if (address.isEmpty() || !gps.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")
                    || gps.matches("0(\\.0+)?,0(\\.0+)?")) {
                throw fail("定位失败，请开启定位后重新打卡");
            }
            List<Data.ClockRecord> today = day(r, Data.today());
            if (done(today)) throw fail("今日打卡已完成");
            Data.ClockRecord c = new Data.ClockRecord();
            c.id = r.data.nextId("CR");
            c.userId = r.user.id;
            c.time = Data.now();
            c.inOut = next(today);
            c.address = address;
            c.gps = gps;
            c.image = r.path(img);
            r.data.clockRecords.add(c);
            return obj();
        });

        // The punches of one day (date "yyyy-MM-dd"), in time order.
        s.route("/appDriver/my/sign/history", r -> {
            String date = r.date("date", "日期格式有误").toString();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.ClockRecord c : day(r, date)) {
                rows.add(obj("name", "1".equals(c.inOut) ? "上班打卡" : "下班打卡", "time", c.time,
                        "address", c.address, "img", r.url(c.image)));
            }
            return rows;
        });
    }

    /** The driver's punches of the day (all of them for null), oldest first. */
    private static List<Data.ClockRecord> day(StubServer.Req r, String date) {
        return r.data.clockRecords.stream()
                .filter(c -> r.user.id.equals(c.userId) && (date == null || c.time.startsWith(date)))
                .sorted(Comparator.comparing((Data.ClockRecord c) -> c.time)).toList();
    }

    private static boolean done(List<Data.ClockRecord> today) {
        return today.stream().anyMatch(c -> "2".equals(c.inOut));
    }

    private static String next(List<Data.ClockRecord> today) {
        return today.isEmpty() ? "1" : "2";
    }
}
