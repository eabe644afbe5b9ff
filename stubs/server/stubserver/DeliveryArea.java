/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the delivery home tab (the driver's open delivery runs and
 * the to-do counts).
 */
package stubserver;

import static stubserver.StubServer.obj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Delivery runs (server-api.md §2; so far distrOrderList and todayCount). */
public class DeliveryArea implements StubServer.Area {

    /** The driver's own order (updateDistrSort) first, then dispatch time. */
    static final Comparator<Data.DistrOrder> BY_SORT = Comparator
            .comparing((Data.DistrOrder o) -> o.sortNum == null ? Integer.MAX_VALUE : o.sortNum)
            .thenComparing(o -> o.dispatchedAt == null ? "" : o.dispatchedAt).thenComparing(o -> o.id);

    static boolean open(Data.DistrOrder o) {
        return "3".equals(o.status) || "4".equals(o.status);
    }

    @Override
    public void register(StubServer s) {
        // The driver's open runs (3 to accept, 4 delivering); orderState "0"/"" = both, "3"/"4" one
        // of them; keywords match shop name, address or run code. pxh is the run's place in the
        // driver's whole sorted list, whatever the filter.
        s.route("/appDriver/driver/distrOrderList", r -> {
            Data d = r.data;
            String state = r.str("orderState").trim(), keywords = r.str("keywords").trim();
            List<Data.DistrOrder> runs = d.distrOrders.stream()
                    .filter(o -> r.user.id.equals(o.driverId) && open(o)).sorted(BY_SORT).toList();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < runs.size(); i++) {
                Data.DistrOrder o = runs.get(i);
                Data.Shop shop = d.shop(o.shopId);
                if (!state.isEmpty() && !"0".equals(state) && !state.equals(o.status)) continue;
                if (!keywords.isEmpty() && !shop.name.contains(keywords) && !shop.fullAddress().contains(keywords)
                        && !o.code.contains(keywords)) {
                    continue;
                }
                rows.add(row(r, o, shop, i + 1));
            }
            StubServer.Envelope e = new StubServer.Envelope();
            e.put("exceptionGPS", obj("exceptionState", r.user.exceptionState, "Lng", "", "Lat", ""));
            e.put("result", r.page(rows, 10));
            return e;
        });

        s.route("/appDriver/driver/todayCount", r -> {
            Data d = r.data;
            String me = r.user.id;
            return obj("distr", d.distrOrders.stream().filter(o -> me.equals(o.driverId) && open(o)).count(),
                    "receive", tasks(d, me, "receive"),
                    "artery", tasks(d, me, "artery"),
                    "collection", d.collections.stream().filter(c -> me.equals(c.driverId) && "2".equals(c.state)).count(),
                    "abnormal", d.returnOrders.stream()
                            .filter(o -> me.equals(o.driverId) && ("3".equals(o.status) || "4".equals(o.status))).count());
        });
    }

    private static long tasks(Data d, String driverId, String kind) {
        return d.pickupTasks.stream().filter(t -> driverId.equals(t.driverId) && kind.equals(t.kind)
                && ("2".equals(t.state) || "3".equals(t.state))).count();
    }

    private static Map<String, Object> row(StubServer.Req r, Data.DistrOrder o, Data.Shop shop, int position) {
        Data d = r.data;
        BigDecimal volume = BigDecimal.ZERO;
        for (Data.SaleOrder sale : o.saleOrders) {
            for (Data.SaleLine line : sale.lines) {
                Data.Product p = d.product(line.productId);
                Data.Unit unit = p == null ? null
                        : p.units.stream().filter(u -> u.id.equals(line.unitId)).findFirst().orElse(null);
                if (unit != null) volume = volume.add(unit.volume.multiply(BigDecimal.valueOf(line.qty)));
            }
        }
        long collections = d.collections.stream()
                .filter(c -> o.driverId.equals(c.driverId) && shop.id.equals(c.shopId) && "2".equals(c.state)).count();
        long returns = d.returnOrders.stream().filter(t -> o.driverId.equals(t.driverId) && shop.id.equals(t.shopId)
                && ("3".equals(t.status) || "4".equals(t.status))).count();
        return obj("distrId", o.id, "distrOrigin", o.code, "distrCustom", o.status, "shopId", shop.id,
                "shopName", shop.name, "shopImage", r.url(shop.image), "shopTel", shop.tel, "otherTel", shop.otherTel,
                "shopLng", shop.lng, "shopLat", shop.lat, "distrAddress", shop.fullAddress(),
                "distrCDate", "3".equals(o.status) ? o.dispatchedAt : o.acceptedAt,
                "distrNum", o.saleOrders.size(), "distrVolume", volume.stripTrailingZeros().toPlainString(),
                "distrMilea", o.tour.toPlainString(), "putState", o.putState,
                "collection", collections, "abnormal", returns, "pxh", String.valueOf(position));
    }
}
