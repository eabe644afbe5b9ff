/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's earnings (the finance tab and its detail).
 */
package stubserver;

import static stubserver.Data.money;
import static stubserver.Data.plain;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Finance: the earnings of the driver's FinanceEntry records. */
public class FinanceArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // orderType "" all, "1" delivery, "2" receiving; startDate..endDate inclusive. One row per
        // day, newest first, paged by days; the totals are over the whole filter. city is the
        // trip commission (amountTour), normal the per-unit commission (amountDriver).
        s.route("/appDriver/driver/finance/getList", r -> {
            Data d = r.data;
            String type = r.str("orderType").trim();
            LocalDate from = r.date("startDate", "日期格式不正确"), to = r.date("endDate", "日期格式不正确");
            if (to.isBefore(from)) throw fail("结束时间必须大于开始时间");
            Map<String, List<Data.FinanceEntry>> byDay = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO, city = BigDecimal.ZERO, normal = BigDecimal.ZERO;
            Set<String> shops = new LinkedHashSet<>();
            int units = 0;
            List<Data.FinanceEntry> entries = d.finance.stream()
                    .filter(f -> r.user.id.equals(f.driverId) && (type.isEmpty() || type.equals(f.orderType)))
                    .filter(f -> !LocalDate.parse(f.date).isBefore(from) && !LocalDate.parse(f.date).isAfter(to))
                    .sorted(Comparator.comparing((Data.FinanceEntry f) -> f.date).reversed()).toList();
            for (Data.FinanceEntry f : entries) {
                byDay.computeIfAbsent(f.date, k -> new ArrayList<>()).add(f);
                total = total.add(f.amount);
                city = city.add(f.amountTour);
                normal = normal.add(f.amountDriver);
                shops.add(f.shopId);
                units += f.qty;
            }
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map.Entry<String, List<Data.FinanceEntry>> e : byDay.entrySet()) {
                BigDecimal sum = BigDecimal.ZERO;
                boolean closed = true;
                List<Map<String, Object>> info = new ArrayList<>();
                for (Data.FinanceEntry f : e.getValue()) {
                    sum = sum.add(f.amount);
                    closed &= f.isClose == 1;
                    Data.Shop shop = d.shop(f.shopId);
                    Data.Product p = d.product(f.productId);
                    info.add(obj("shopId", f.shopId, "shopName", shop == null ? "" : shop.name,
                            "productId", f.productId, "productName", p == null ? "" : p.name,
                            "qty", String.valueOf(f.qty), "amount", money(f.amount), "amountUnit", money(f.amountUnit),
                            "amountTour", money(f.amountTour), "amountDriver", money(f.amountDriver)));
                }
                days.add(obj("date", e.getKey(), "amountTotal", money(sum), "isClose", closed ? 1 : 0, "info", info));
            }
            return obj("totalAmount", money(total), "city", money(city), "normal", money(normal),
                    "totalShop", String.valueOf(shops.size()), "units", String.valueOf(units), "tour", money(city),
                    "detailInfo", r.page(days, 10));
        });

        // The orders behind one shop's earnings on one day, one group per order with its products;
        // orderType "1" is a return order (a receiving entry), "2" a sale order.
        s.route("/appDriver/driver/financeOrderDetail", r -> {
            Data d = r.data;
            String shopId = r.str("shopId"), date = r.str("date").trim();
            Map<String, List<Map<String, Object>>> byOrder = new LinkedHashMap<>();
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Data.FinanceEntry f : d.finance) {
                if (!r.user.id.equals(f.driverId) || !f.shopId.equals(shopId) || !f.date.equals(date)) continue;
                List<Map<String, Object>> products = byOrder.computeIfAbsent(f.originCode, k -> {
                    String kind = "2".equals(f.orderType) ? "1" : "2";
                    List<Map<String, Object>> list = new ArrayList<>();
                    groups.add(obj("orderType", kind, "order_type", kind, "orgin", k, "productInfo", list, "product_info", list));
                    return list;
                });
                Data.Product p = d.product(f.productId);
                BigDecimal qty = BigDecimal.valueOf(f.qty);
                products.add(obj("name", p == null ? "" : p.name, "productQty", String.valueOf(f.qty),
                        "product_qty", String.valueOf(f.qty), "weight", p == null ? "" : plain(p.weight.multiply(qty)),
                        "volume", p == null ? "" : plain(p.volume.multiply(qty))));
            }
            return groups;
        });
    }
}
