/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the delivery home tab (the driver's open delivery runs and
 * the to-do counts), sorting and accepting runs, one run with its sale orders, the goods of one sale
 * order, and the driver's delivery history.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delivery runs (server-api.md §2): distrOrderList, todayCount, distrShopGps, updateDistrSort,
 * pick/batchConfirm, pick/confirm, order, getOrderProductInfo and myorder. {@link #orderDetail}
 * builds the DriverOrderBean reply (also the shape of distrOrderDetail).
 */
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

        // The shops of the driver's open runs, in the driver's order, each once (the waypoint page).
        s.route("/appDriver/driver/distrShopGps", r -> {
            Set<String> seen = new LinkedHashSet<>();
            List<Map<String, Object>> shops = new ArrayList<>();
            r.data.distrOrders.stream().filter(o -> r.user.id.equals(o.driverId) && open(o)).sorted(BY_SORT)
                    .forEach(o -> {
                        Data.Shop shop = r.data.shop(o.shopId);
                        if (shop != null && seen.add(shop.id)) {
                            shops.add(obj("shopId", shop.id, "shopName", shop.name, "shopLng", shop.lng,
                                    "shopLat", shop.lat, "shop_Lng", shop.lng, "shop_Lat", shop.lat));
                        }
                    });
            return shops;
        });

        // lines = [{distrId, sortNum}]: the driver's order of the delivery list (ids of runs) or of the
        // receiving list (ids of return orders). Every id must be the driver's; then all are saved.
        s.route("/appDriver/driver/updateDistrSort", r -> {
            JsonArray lines = array(r.str("lines"));
            Map<Object, Integer> sorts = new LinkedHashMap<>();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                String id = text(line, "distrId", "distr_id");
                int sortNum = line.has("sortNum") ? line.get("sortNum").getAsInt()
                        : line.has("sort_num") ? line.get("sort_num").getAsInt() : sorts.size();
                Object order = r.data.distrOrders.stream().filter(o -> o.id.equals(id) && r.user.id.equals(o.driverId))
                        .findFirst().orElse(null);
                if (order == null) {
                    order = r.data.returnOrders.stream().filter(o -> o.id.equals(id) && r.user.id.equals(o.driverId))
                            .findFirst().orElse(null);
                }
                if (order == null) throw fail("单据不存在：" + id);
                sorts.put(order, sortNum);
            }
            sorts.forEach((order, sortNum) -> {
                if (order instanceof Data.DistrOrder o) o.sortNum = sortNum;
                else ((Data.ReturnOrder) order).sortNum = sortNum;
            });
            return obj();
        });

        // Accepting runs (3 → 4) with 1 to 3 loading photos: all of them or none. A run already
        // accepted with the same photos counts as done (Volley may send a request twice).
        s.route("/appDriver/driver/pick/batchConfirm", r -> {
            List<String> ids = strings(array(r.str("distrIds")));
            if (ids.isEmpty()) throw fail("请选择配送单");
            accept(r, ids, strings(array(r.str("imgList"))));
            return obj();
        });

        s.route("/appDriver/driver/pick/confirm", r -> {
            accept(r, List.of(r.str("distrId").trim()), strings(array(r.str("imgList"))));
            return obj();
        });

        // One run of the driver with its sale orders (any state).
        s.route("/appDriver/driver/order", r -> orderDetail(r, run(r, r.str("distrId").trim())));

        // The goods of one sale order (orderId = sale order id) on one of the driver's runs, with the
        // sign result of the run when it is signed.
        s.route("/appDriver/driver/getOrderProductInfo", r -> {
            String id = r.str("orderId").trim();
            for (Data.DistrOrder o : r.data.distrOrders) {
                if (!r.user.id.equals(o.driverId)) continue;
                for (Data.SaleOrder sale : o.saleOrders) {
                    if (sale.id.equals(id)) return productInfo(r, o, sale);
                }
            }
            throw fail("订单不存在");
        });

        // The driver's runs whose day (done: signing, delivering: accepting, else dispatch) lies in
        // startDate..endDate (either may be empty), newest first, by shop name or address, paged.
        // orderStatus (the app always sends "1") selects nothing.
        s.route("/appDriver/driver/myorder", r -> {
            String start = r.str("startDate").trim(), end = r.str("endDate").trim(), keywords = r.str("keywords").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            r.data.distrOrders.stream().filter(o -> r.user.id.equals(o.driverId))
                    .sorted(Comparator.comparing(DeliveryArea::shownDate, Comparator.nullsLast(Comparator.reverseOrder()))
                            .thenComparing(o -> o.id))
                    .forEach(o -> {
                        Data.Shop shop = r.data.shop(o.shopId);
                        String date = shownDate(o), day = date == null ? "" : date.substring(0, Math.min(10, date.length()));
                        if (!start.isEmpty() && day.compareTo(start) < 0) return;
                        if (!end.isEmpty() && day.compareTo(end) > 0) return;
                        if (!keywords.isEmpty() && !shop.name.contains(keywords) && !shop.fullAddress().contains(keywords)) return;
                        rows.add(historyRow(r, o, shop));
                    });
            return r.page(rows, 5);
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

    // ---------------------------------------------------------------------------------------------

    /** A form field holding a JSON array (e.g. ["a","b"]); "" is an empty array. */
    static JsonArray array(String json) {
        if (json.isBlank()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        throw fail("参数格式错误");
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static String text(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return "";
    }

    /** A URL on this server back to its path (as images are kept); other text unchanged. */
    static String localPath(StubServer.Req r, String url) {
        return url.startsWith(r.base + "/") ? url.substring(r.base.length()) : url;
    }

    /** The driver's run with this id, or a business error. */
    static Data.DistrOrder run(StubServer.Req r, String distrId) {
        return r.data.distrOrders.stream().filter(o -> o.id.equals(distrId) && r.user.id.equals(o.driverId))
                .findFirst().orElseThrow(() -> fail("配送单不存在"));
    }

    private static void accept(StubServer.Req r, List<String> ids, List<String> urls) {
        if (urls.isEmpty()) throw fail("请上传装车照片");
        if (urls.size() > 3) throw fail("最多上传3张照片");
        List<String> images = urls.stream().map(u -> localPath(r, u)).toList();
        List<Data.DistrOrder> runs = new ArrayList<>();
        for (String id : ids) {
            Data.DistrOrder o = run(r, id);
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
    }

    /** The date the app shows for a run: signing time when done, accepting time when delivering, else dispatch. */
    static String shownDate(Data.DistrOrder o) {
        if ("6".equals(o.status) && o.finishedAt != null) return o.finishedAt;
        if (!"3".equals(o.status) && o.acceptedAt != null) return o.acceptedAt;
        return o.dispatchedAt;
    }

    private static Map<String, Object> historyRow(StubServer.Req r, Data.DistrOrder o, Data.Shop shop) {
        List<Map<String, Object>> orderInfo = new ArrayList<>();
        int paid = 0, unpaid = 0;
        BigDecimal volume = BigDecimal.ZERO;
        for (Data.SaleOrder sale : o.saleOrders) {
            orderInfo.add(obj("orderId", sale.id, "flag", sale.flag != 0));
            Totals t = new Totals(r.data, sale);
            volume = volume.add(t.volume);
            if (t.paid.signum() == 0) unpaid++;
            else if (t.balance().signum() <= 0) paid++;
        }
        int payState = paid == o.saleOrders.size() && paid > 0 ? 2 : unpaid == o.saleOrders.size() ? 1 : 4;
        return obj("distrId", o.id, "distrOrigin", o.code, "distrCustom", o.status, "shopId", shop.id,
                "shopName", shop.name, "shopImage", r.url(shop.image), "shopLng", shop.lng, "shopLat", shop.lat,
                "distrAddress", shop.fullAddress(), "distrCDate", shownDate(o), "distrNum", o.saleOrders.size(),
                "distrVolume", plain(volume), "distrMilea", o.tour, "putState", o.putState, "payState", payState,
                "orderInfo", orderInfo);
    }

    /**
     * A run as DriverOrderBean reads it: distrInfo (shop, state, detour, sign result) and saleList
     * (every sale order with its money and its products, see {@link #saleOrder}).
     */
    static Map<String, Object> orderDetail(StubServer.Req r, Data.DistrOrder o) {
        Data d = r.data;
        Data.Shop shop = d.shop(o.shopId);
        Data.User driver = d.user(o.driverId);
        List<String> putImage = o.signImages.stream().map(r::url).toList();
        Map<String, Object> info = obj("distrId", o.id, "distrOrigin", o.code, "distrCustom", o.status,
                "shopId", shop.id, "shopName", shop.name, "shopTel", shop.tel, "otherTel", shop.otherTel,
                "shopLng", shop.lng, "shopLat", shop.lat, "distrAddress", shop.fullAddress(),
                "tour", o.tour.toPlainString(), "roundState", o.roundState, "putState", o.putState,
                "reason", o.reason, "signImg", r.url(o.signImg), "putImage", putImage,
                "loadImage", o.loadImages.stream().map(r::url).toList(),
                "carNumber", driver == null ? "" : driver.carNumber,
                "smallSwitch", o.smallSwitch, "maxSmallMoney", money(o.maxSmallMoney));
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Data.SaleOrder sale : o.saleOrders) sales.add(saleOrder(r, sale, driver));
        return obj("distrInfo", info, "saleList", sales);
    }

    /**
     * One sale order. Money: calculateTotal is the ordered amount, amountTotal and orderMoney that
     * amount less the refused goods, balanceTotal what is still to collect (payments not revoked,
     * small-change write-offs included); payState 1 nothing paid, 2 paid, 4 partly paid.
     */
    static Map<String, Object> saleOrder(StubServer.Req r, Data.SaleOrder sale, Data.User driver) {
        Totals t = new Totals(r.data, sale);
        Data.Supplier supplier = r.data.supplier(sale.supplierId);
        int payState = t.paid.signum() == 0 ? 1 : t.balance().signum() <= 0 ? 2 : 4;
        return obj("orderId", sale.id, "orderNum", sale.code, "saleSupplier", supplier == null ? "" : supplier.name,
                "orderState", sale.status, "signedAt", sale.signedAt == null ? "" : sale.signedAt,
                "amountTotal", money(t.net()), "orderMoney", money(t.net()), "calculateTotal", money(t.gross),
                "balanceTotal", money(t.balance()), "smallMoney", money(t.small), "payState", payState,
                "smallSwitch", sale.smallSwitch, "maxSmallMoney", money(sale.maxSmallMoney),
                "productKind", String.valueOf(t.kinds), "productVolume", plain(t.volume),
                "carBrand", driver == null ? "" : driver.carBrand, "flag", sale.flag,
                "refuseTotalNum", t.refused, "refuseState", t.refused > 0 ? 1 : 0,
                "product", products(r, sale));
    }

    /** The goods of a sale order for ViewCargoDetails / TheDriverHasCompletedTheDetails. */
    private static Map<String, Object> productInfo(StubServer.Req r, Data.DistrOrder o, Data.SaleOrder sale) {
        Totals t = new Totals(r.data, sale);
        int saleNum = sale.lines.stream().mapToInt(l -> l.qty).sum();
        return obj("orderId", sale.id, "orderNum", sale.code, "saleNum", saleNum, "saleAmount", money(t.gross),
                "balanceTotal", money(t.balance()), "productKind", t.kinds, "putState", o.putState, "reason", o.reason,
                "putImage", o.signImages.stream().map(r::url).toList(), "refuseTotalNum", t.refused,
                "refuseTotalAmount", money(t.gross.subtract(t.net())), "product", products(r, sale));
    }

    /**
     * The lines of a sale order grouped by product (first appearance first). Per product:
     * resultUnits = its lines (unitsSum = base units per unit, never 0), productInfo/uomList = every
     * unit of the product, quantities as text ("5箱2瓶", "0" for none), averagePrice = price of one
     * base unit of the delivered lines, amountRefuseTotal = the amount less refusals.
     */
    static List<Map<String, Object>> products(StubServer.Req r, Data.SaleOrder sale) {
        Map<String, List<Data.SaleLine>> byProduct = new LinkedHashMap<>();
        for (Data.SaleLine line : sale.lines) byProduct.computeIfAbsent(line.productId, k -> new ArrayList<>()).add(line);
        List<Map<String, Object>> products = new ArrayList<>();
        byProduct.forEach((productId, lines) -> {
            Data.Product p = r.data.product(productId);
            Data.Unit base = p.units.stream().min(Comparator.comparingInt(u -> u.times)).orElseThrow();
            BigDecimal amount = BigDecimal.ZERO, refusedAmount = BigDecimal.ZERO, soldAmount = BigDecimal.ZERO;
            int baseQty = 0, refusedBase = 0, soldBase = 0;
            Map<Data.Unit, Integer> qty = new LinkedHashMap<>(), refused = new LinkedHashMap<>(), signed = new LinkedHashMap<>();
            List<Map<String, Object>> units = new ArrayList<>();
            List<String> notes = new ArrayList<>();
            for (Data.SaleLine line : lines) {
                Data.Unit u = unit(p, line.unitId);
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
                    "averagePrice", average, "unitsChange", unitsChange(p), "amountTotal", money(amount),
                    "totalQty", qtyText(qty), "totalMoney", money(amount), "signedQuantity", qtyText(signed),
                    "refuseQty", refusedBase, "refuseTotal", money(refusedAmount),
                    "amountRefuseTotal", money(amount.subtract(refusedAmount)), "refuseQuantity", refusedText,
                    "refuseTotalQty", refusedText, "refuse_total_qty", refusedText,
                    "uomList", uomList, "resultUnits", units, "productInfo", productInfo));
        });
        return products;
    }

    private static Data.Unit unit(Data.Product p, String unitId) {
        return p.units.stream().filter(u -> u.id.equals(unitId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("unit " + unitId + " of " + p.id));
    }

    /** "5箱2瓶": the non-zero counts, biggest unit first; "0" when all are 0. */
    private static String qtyText(Map<Data.Unit, Integer> counts) {
        StringBuilder b = new StringBuilder();
        counts.entrySet().stream().filter(e -> e.getValue() != 0)
                .sorted(Comparator.comparingInt((Map.Entry<Data.Unit, Integer> e) -> -e.getKey().times))
                .forEach(e -> b.append(e.getValue()).append(e.getKey().name));
        return b.length() == 0 ? "0" : b.toString();
    }

    /** "1箱=24瓶" for each unit above the base unit. */
    private static String unitsChange(Data.Product p) {
        Data.Unit base = p.units.stream().min(Comparator.comparingInt(u -> u.times)).orElseThrow();
        List<String> parts = new ArrayList<>();
        for (Data.Unit u : p.units) if (u != base) parts.add("1" + u.name + "=" + u.times + base.name);
        return String.join(",", parts);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    /** Money and counts of one sale order. */
    static final class Totals {
        BigDecimal gross = BigDecimal.ZERO, refusedAmount = BigDecimal.ZERO, paid = BigDecimal.ZERO,
                small = BigDecimal.ZERO, volume = BigDecimal.ZERO;
        int refused, kinds;

        Totals(Data d, Data.SaleOrder sale) {
            Set<String> products = new LinkedHashSet<>();
            for (Data.SaleLine line : sale.lines) {
                gross = gross.add(line.price.multiply(BigDecimal.valueOf(line.qty)));
                refusedAmount = refusedAmount.add(line.price.multiply(BigDecimal.valueOf(line.refuseQty)));
                refused += line.refuseQty;
                products.add(line.productId);
                Data.Product p = d.product(line.productId);
                if (p != null) volume = volume.add(unit(p, line.unitId).volume.multiply(BigDecimal.valueOf(line.qty)));
            }
            kinds = products.size();
            for (Data.Payment pay : d.payments) {
                if (pay.revoked || !sale.id.equals(pay.saleOrderId)) continue;
                paid = paid.add(pay.cash).add(pay.online).add(pay.smallMoney);
                small = small.add(pay.smallMoney);
            }
        }

        BigDecimal net() {
            return gross.subtract(refusedAmount);
        }

        BigDecimal balance() {
            return net().subtract(paid).max(BigDecimal.ZERO);
        }
    }
}
