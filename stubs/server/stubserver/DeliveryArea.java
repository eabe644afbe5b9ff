/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the delivery home tab (the driver's open delivery runs and
 * the to-do counts), sorting and accepting runs, one run with its sale orders, the goods of one sale
 * order, and the driver's delivery history.
 */
package stubserver;

import static stubserver.Data.money;
import static stubserver.Data.plain;
import static stubserver.StubServer.Req.text;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Delivery runs: distrOrderList, todayCount, distrShopGps, updateDistrSort,
 * pick/batchConfirm, pick/confirm, order, getOrderProductInfo and myorder. {@link #orderDetail}
 * builds the DriverOrderBean reply (also the shape of distrOrderDetail). Money follows Data's rule.
 */
public class DeliveryArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // The driver's open runs (3 to accept, 4 delivering); orderState "0"/"" = both, "3"/"4" one
        // of them; keywords match shop name, address or run code. pxh is the run's place in the
        // driver's whole sorted list, whatever the filter.
        s.route("/appDriver/driver/distrOrderList", r -> {
            Data d = r.data;
            String state = r.str("orderState").trim(), keywords = r.str("keywords").trim();
            List<Data.DistrOrder> runs = openRuns(r).toList();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < runs.size(); i++) {
                Data.DistrOrder o = runs.get(i);
                Data.Shop shop = d.shop(o.shopId);
                if (!state.isEmpty() && !"0".equals(state) && !state.equals(o.status)) continue;
                if (!keywords.isEmpty() && !shop.name.contains(keywords) && !shop.fullAddress().contains(keywords)
                        && !o.code.contains(keywords)) {
                    continue;
                }
                Map<String, Object> row = row(r, o, shop);
                row.putAll(obj("shopTel", shop.tel, "otherTel", shop.otherTel, "distrMilea", o.tour.toPlainString(),
                        "collection", d.collections.stream().filter(c -> o.driverId.equals(c.driverId)
                                && shop.id.equals(c.shopId) && "2".equals(c.state)).count(),
                        "abnormal", d.returnOrders.stream().filter(t -> o.driverId.equals(t.driverId)
                                && shop.id.equals(t.shopId) && t.open()).count(),
                        "pxh", String.valueOf(i + 1)));
                rows.add(row);
            }
            StubServer.Envelope e = new StubServer.Envelope();
            e.put("exceptionGPS", obj("exceptionState", r.user.exceptionState, "Lng", "", "Lat", ""));
            e.put("result", r.page(rows, 10));
            return e;
        });

        s.route("/appDriver/driver/todayCount", r -> {
            Data d = r.data;
            String me = r.user.id;
            return obj("distr", openRuns(r).count(), "receive", tasks(d, me, "receive"), "artery", tasks(d, me, "artery"),
                    "collection", d.collections.stream().filter(c -> me.equals(c.driverId) && "2".equals(c.state)).count(),
                    "abnormal", d.returnOrders.stream().filter(o -> me.equals(o.driverId) && o.open()).count());
        });

        // The shops of the driver's open runs, in the driver's order, each once (the waypoint page).
        s.route("/appDriver/driver/distrShopGps", r -> {
            Set<String> seen = new LinkedHashSet<>();
            List<Map<String, Object>> shops = new ArrayList<>();
            openRuns(r).forEach(o -> {
                Data.Shop shop = r.data.shop(o.shopId);
                if (shop != null && seen.add(shop.id)) {
                    shops.add(obj("shopId", shop.id, "shopName", shop.name, "shopLng", shop.lng, "shopLat", shop.lat,
                            "shop_Lng", shop.lng, "shop_Lat", shop.lat));
                }
            });
            return shops;
        });

        // lines = [{distrId, sortNum}]: the driver's order of the delivery list (ids of runs) or of the
        // receiving list (ids of return orders). Every id must be the driver's; then all are saved.
        s.route("/appDriver/driver/updateDistrSort", r -> {
            Map<Data.Order, Integer> sorts = new LinkedHashMap<>();
            for (JsonElement e : r.array("lines")) {
                JsonObject line = e.getAsJsonObject();
                String id = text(line, "distrId", "distr_id"), n = text(line, "sortNum", "sort_num");
                Data.Order order = Stream.concat(r.data.distrOrders.stream(), r.data.returnOrders.stream())
                        .filter(o -> o.id.equals(id) && r.user.id.equals(o.driverId)).findFirst()
                        .orElseThrow(() -> fail("单据不存在：" + id));
                sorts.put(order, n.isEmpty() ? sorts.size() : Integer.parseInt(n));
            }
            sorts.forEach((order, sortNum) -> order.sortNum = sortNum);
            return obj();
        });

        // Accepting runs (3 → 4) with 1 to 3 loading photos: all of them or none. A run already
        // accepted with the same photos counts as done (Volley may send a request twice).
        s.route("/appDriver/driver/pick/batchConfirm", r -> {
            List<String> ids = r.strings("distrIds");
            if (ids.isEmpty()) throw fail("请选择配送单");
            return accept(r, ids);
        });

        s.route("/appDriver/driver/pick/confirm", r -> accept(r, List.of(r.str("distrId"))));

        // One run of the driver with its sale orders (any state).
        s.route("/appDriver/driver/order", r -> orderDetail(r, r.run(r.str("distrId"))));

        // The goods of one sale order (orderId = sale order id) on one of the driver's runs, with the
        // sign result of the run when it is signed.
        s.route("/appDriver/driver/getOrderProductInfo", r -> {
            Data.SaleOrder sale = r.sale(r.str("orderId"));
            Data.DistrOrder o = r.data.runOf(sale);
            BigDecimal ordered = sale.ordered();
            return obj("orderId", sale.id, "orderNum", sale.code, "saleNum", sale.lines.stream().mapToInt(l -> l.qty).sum(),
                    "saleAmount", money(ordered), "balanceTotal", money(r.data.owed(sale)), "productKind", kinds(sale),
                    "putState", o.putState, "reason", o.reason, "putImage", o.signImages.stream().map(r::url).toList(),
                    "refuseTotalNum", refused(sale), "refuseTotalAmount", money(ordered.subtract(sale.total())),
                    "product", products(r, sale));
        });

        // The driver's runs whose day (done: signing, delivering: accepting, else dispatch) lies in
        // startDate..endDate (either may be empty), newest first, by shop name or address, paged.
        // orderStatus (the app always sends "1") selects nothing. payState: 2 when every sale order
        // is paid, 1 when none has been paid at all, else 4.
        s.route("/appDriver/driver/myorder", r -> {
            String start = r.str("startDate").trim(), end = r.str("endDate").trim(), keywords = r.str("keywords").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            r.data.distrOrders.stream().filter(o -> r.user.id.equals(o.driverId))
                    .sorted(Comparator.comparing(DeliveryArea::shownDate, Comparator.nullsLast(Comparator.reverseOrder()))
                            .thenComparing(o -> o.id))
                    .forEach(o -> {
                        Data.Shop shop = r.data.shop(o.shopId);
                        String day = Data.dayOf(shownDate(o));
                        if (!start.isEmpty() && day.compareTo(start) < 0) return;
                        if (!end.isEmpty() && day.compareTo(end) > 0) return;
                        if (!keywords.isEmpty() && !shop.name.contains(keywords) && !shop.fullAddress().contains(keywords)) return;
                        List<Integer> states = o.saleOrders.stream().map(r.data::payState).toList();
                        Map<String, Object> row = row(r, o, shop);
                        row.putAll(obj("distrMilea", o.tour,
                                "payState", !states.isEmpty() && states.stream().allMatch(p -> p == 2) ? 2
                                        : states.stream().allMatch(p -> p == 1) ? 1 : 4,
                                "orderInfo", o.saleOrders.stream().map(x -> obj("orderId", x.id, "flag", x.flag != 0)).toList()));
                        rows.add(row);
                    });
            return r.page(rows, 5);
        });
    }

    private static Stream<Data.DistrOrder> openRuns(StubServer.Req r) {
        return r.data.distrOrders.stream().filter(o -> r.user.id.equals(o.driverId) && o.open()).sorted(Data.BY_SORT);
    }

    private static long tasks(Data d, String driverId, String kind) {
        return d.pickupTasks.stream().filter(t -> driverId.equals(t.driverId) && kind.equals(t.kind)
                && ("2".equals(t.state) || "3".equals(t.state))).count();
    }

    /** The keys a run's row has in the open list and in the history. */
    private static Map<String, Object> row(StubServer.Req r, Data.DistrOrder o, Data.Shop shop) {
        BigDecimal volume = Data.sum(o.saleOrders, x -> r.data.volume(x.lines));
        return obj("distrId", o.id, "distrOrigin", o.code, "distrCustom", o.status, "shopId", shop.id,
                "shopName", shop.name, "shopImage", r.url(shop.image), "shopLng", shop.lng, "shopLat", shop.lat,
                "distrAddress", shop.fullAddress(), "distrCDate", shownDate(o), "distrNum", o.saleOrders.size(),
                "distrVolume", plain(volume), "putState", o.putState);
    }

    private static Object accept(StubServer.Req r, List<String> ids) {
        List<String> images = r.paths("imgList");
        if (images.isEmpty()) throw fail("请上传装车照片");
        if (images.size() > 3) throw fail("最多上传3张照片");
        List<Data.DistrOrder> runs = new ArrayList<>();
        for (String id : ids) {
            Data.DistrOrder o = r.run(id);
            if ("4".equals(o.status) && o.loadImages.equals(images)) continue;
            if (!"3".equals(o.status)) throw fail("配送单" + o.code + "已接单，请刷新");
            runs.add(o);
        }
        String now = Data.now();
        for (Data.DistrOrder o : runs) {
            o.status = "4";
            o.acceptedAt = now;
            o.loadImages = new ArrayList<>(images);
        }
        return obj();
    }

    /** The date the app shows for a run: signing time when done, accepting time when delivering, else dispatch. */
    private static String shownDate(Data.DistrOrder o) {
        if ("6".equals(o.status) && o.finishedAt != null) return o.finishedAt;
        if (!"3".equals(o.status) && o.acceptedAt != null) return o.acceptedAt;
        return o.dispatchedAt;
    }

    private static long kinds(Data.SaleOrder sale) {
        return sale.lines.stream().map(l -> l.productId).distinct().count();
    }

    private static int refused(Data.SaleOrder sale) {
        return sale.lines.stream().mapToInt(l -> l.refuseQty).sum();
    }

    /**
     * A run as DriverOrderBean reads it: distrInfo (shop, state, detour, sign result) and saleList
     * (every sale order with its money and its products). Money: calculateTotal is the ordered
     * amount, amountTotal and orderMoney the total after refusals, balanceTotal what is owed.
     */
    static Map<String, Object> orderDetail(StubServer.Req r, Data.DistrOrder o) {
        Data d = r.data;
        Data.Shop shop = d.shop(o.shopId);
        Data.User driver = d.user(o.driverId);
        Map<String, Object> info = obj("distrId", o.id, "distrOrigin", o.code, "distrCustom", o.status,
                "shopId", shop.id, "shopName", shop.name, "shopTel", shop.tel, "otherTel", shop.otherTel,
                "shopLng", shop.lng, "shopLat", shop.lat, "distrAddress", shop.fullAddress(),
                "tour", o.tour.toPlainString(), "roundState", o.roundState, "putState", o.putState,
                "reason", o.reason, "signImg", r.url(o.signImg), "putImage", o.signImages.stream().map(r::url).toList(),
                "loadImage", o.loadImages.stream().map(r::url).toList(),
                "carNumber", driver == null ? "" : driver.carNumber,
                "smallSwitch", o.smallSwitch, "maxSmallMoney", money(o.maxSmallMoney));
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Data.SaleOrder sale : o.saleOrders) {
            int refused = refused(sale);
            sales.add(obj("orderId", sale.id, "orderNum", sale.code, "saleSupplier", d.supplierName(sale.supplierId),
                    "orderState", sale.status, "signedAt", sale.signedAt == null ? "" : sale.signedAt,
                    "amountTotal", money(sale.total()), "orderMoney", money(sale.total()),
                    "calculateTotal", money(sale.ordered()), "balanceTotal", money(d.owed(sale)),
                    "smallMoney", money(d.writtenOff(sale)), "payState", d.payState(sale),
                    "smallSwitch", sale.smallSwitch, "maxSmallMoney", money(sale.maxSmallMoney),
                    "productKind", String.valueOf(kinds(sale)), "productVolume", plain(d.volume(sale.lines)),
                    "carBrand", driver == null ? "" : driver.carBrand, "flag", sale.flag,
                    "refuseTotalNum", refused, "refuseState", refused > 0 ? 1 : 0, "product", products(r, sale)));
        }
        return obj("distrInfo", info, "saleList", sales);
    }

    /**
     * The lines of a sale order grouped by product (first appearance first). Per product:
     * resultUnits = its lines (unitsSum = base units per unit, never 0), productInfo/uomList = every
     * unit of the product, quantities as text ("5箱2瓶", "0" for none), averagePrice = price of one
     * base unit of the delivered lines, amountRefuseTotal = the amount less refusals.
     */
    private static List<Map<String, Object>> products(StubServer.Req r, Data.SaleOrder sale) {
        Map<String, List<Data.SaleLine>> byProduct = new LinkedHashMap<>();
        for (Data.SaleLine line : sale.lines) byProduct.computeIfAbsent(line.productId, k -> new ArrayList<>()).add(line);
        List<Map<String, Object>> products = new ArrayList<>();
        byProduct.forEach((productId, lines) -> {
            Data.Product p = r.data.product(productId);
            Data.Unit base = p.base();
            BigDecimal amount = BigDecimal.ZERO, refusedAmount = BigDecimal.ZERO, soldAmount = BigDecimal.ZERO;
            int baseQty = 0, refusedBase = 0, soldBase = 0;
            Map<Data.Unit, Integer> qty = new LinkedHashMap<>(), refused = new LinkedHashMap<>(), signed = new LinkedHashMap<>();
            List<Map<String, Object>> units = new ArrayList<>();
            List<String> notes = new ArrayList<>();
            for (Data.SaleLine line : lines) {
                Data.Unit u = p.unit(line.unitId);
                BigDecimal lineAmount = line.price.multiply(BigDecimal.valueOf(line.qty));
                BigDecimal lineRefused = line.price.multiply(BigDecimal.valueOf(line.refuseQty));
                amount = amount.add(lineAmount);
                refusedAmount = refusedAmount.add(lineRefused);
                baseQty += line.qty * u.times;
                refusedBase += line.refuseQty * u.times;
                if ("0".equals(line.isFree) || "2".equals(line.isFree)) {
                    soldAmount = soldAmount.add(lineAmount);
                    soldBase += line.qty * u.times;
                }
                qty.merge(u, line.qty, Integer::sum);
                refused.merge(u, line.refuseQty, Integer::sum);
                signed.merge(u, line.qty - line.refuseQty, Integer::sum);
                if (!line.note.isEmpty()) notes.add(line.note);
                units.add(obj("unitsId", u.id, "units", u.name, "unitsSum", u.times, "unitsMoney", line.price,
                        "unitsAmount", money(lineAmount), "isFree", line.isFree, "arrIndex", line.arrIndex,
                        "productQty", line.qty, "stockQty", line.qty, "refuseQty", line.refuseQty,
                        "refuseNum", line.refuseQty, "refuseAmount", money(lineRefused),
                        "unitsVolume", plain(u.volume), "unitsWeight", plain(u.weight)));
            }
            List<Map<String, Object>> uomList = new ArrayList<>(), productInfo = new ArrayList<>();
            for (Data.Unit u : p.units) {
                uomList.add(obj("unitsId", u.id, "units", u.name));
                productInfo.add(obj("id", u.id, "name", u.name, "price", u.price, "times", u.times));
            }
            BigDecimal average = soldBase == 0 ? BigDecimal.ZERO
                    : soldAmount.divide(BigDecimal.valueOf(soldBase), 6, RoundingMode.HALF_UP).stripTrailingZeros();
            String refusedText = qtyText(refused);
            products.add(obj("productId", p.id, "productName", p.name, "productImage", r.url(p.image),
                    "productStandard", p.standard, "barcode", p.barcode, "note", String.join("；", notes),
                    "productUom", base.name, "productQty", baseQty, "productPrice", average.toPlainString(),
                    "averagePrice", average, "unitsChange", p.unitsChange(), "amountTotal", money(amount),
                    "totalQty", qtyText(qty), "totalMoney", money(amount), "signedQuantity", qtyText(signed),
                    "refuseQty", refusedBase, "refuseTotal", money(refusedAmount),
                    "amountRefuseTotal", money(amount.subtract(refusedAmount)), "refuseQuantity", refusedText,
                    "refuseTotalQty", refusedText, "refuse_total_qty", refusedText,
                    "uomList", uomList, "resultUnits", units, "productInfo", productInfo));
        });
        return products;
    }

    /** "5箱2瓶": the non-zero counts, biggest unit first; "0" when all are 0. */
    private static String qtyText(Map<Data.Unit, Integer> counts) {
        StringBuilder b = new StringBuilder();
        counts.entrySet().stream().filter(e -> e.getValue() != 0)
                .sorted(Comparator.comparingInt((Map.Entry<Data.Unit, Integer> e) -> -e.getKey().times))
                .forEach(e -> b.append(e.getValue()).append(e.getKey().name));
        return b.length() == 0 ? "0" : b.toString();
    }
}
