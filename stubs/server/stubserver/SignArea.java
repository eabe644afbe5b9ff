/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: signing for delivered sale orders and taking their money
 * (the e-signature switch, refusal reasons, sign and reverse sign, the cloud album, the finished
 * run's detail, the payment QR code and payments).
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sign and pay (server-api.md §2.6, §2.8–2.14, §5.5, §5.6). A sale order's amount is the sum of its
 * lines, each (qty − refuseQty) × price; what is still owed is the amount less the payments not
 * withdrawn (cash + online + write-off). A refusal in a unit the order has no line for becomes a
 * line of qty 0 carrying only the refusal (dropped again by a reverse sign).
 */
public class SignArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("/appDriver/driver/distrOrderDetail", r -> DeliveryArea.orderDetail(r, myRun(r, r.str("orderId"))));
        s.route("/appDriver/driver/checkSign", r -> "1".equals(r.user.eSign) ? "1" : "0");
        s.route("/appDriver/driver/collectionCode", r -> r.url(r.user.payQr));
        s.route("/appDriver/driver/getRefuseReson", r -> {
            List<Map<String, Object>> normal = new ArrayList<>(), special = new ArrayList<>();
            for (Data.RefuseReason reason : r.data.refuseReasons) {
                ("special".equals(reason.kind) ? special : normal).add(obj("id", reason.id, "name", reason.name));
            }
            return obj("normal", normal, "special", special);
        });

        // The sign photos already uploaded for these sale orders, as paths relative to baseUrl.
        s.route("/appDriver/driver/cloudImgs", r -> {
            Set<String> orders = new HashSet<>();
            for (JsonElement e : array(r.str("orders"))) orders.add(e.getAsString());
            List<String> paths = new ArrayList<>();
            for (Data.Image image : r.data.images) {
                if ("sign".equals(image.kind) && r.user.id.equals(image.uploaderId)
                        && image.orders.stream().anyMatch(orders::contains)) {
                    paths.add(image.path.replaceFirst("^/", ""));
                }
            }
            return obj("path", StubServer.GSON.toJson(paths), "baseUrl", r.base + "/");
        });

        s.route("/appDriver/driver/oneConfirm", this::sign);
        s.route("/appDriver/driver/theSign", this::reverseSign);
        s.route("/appDriver/driver/putPay", this::pay);
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs the listed sale orders of one run (all or nothing); a repeat of a signed order is ignored. */
    private Object sign(StubServer.Req r) {
        Data d = r.data;
        JsonArray lines = array(r.str("lineList"));
        if (lines.isEmpty()) throw fail("请选择订单");
        String putState = r.str("putState");
        if (!"1".equals(putState) && !"2".equals(putState)) throw fail("签收状态不正确");
        if ("2".equals(putState) && r.str("reason").trim().isEmpty()) throw fail("800米外签收请填写备注");
        List<String> photos = new ArrayList<>();
        for (JsonElement e : array(r.str("imageList"))) photos.add(rel(r, e.getAsString()));
        if (photos.isEmpty()) throw fail("请上传签收照片");
        String signImg = r.str("signImg").trim();
        if ("1".equals(r.user.eSign) && signImg.isEmpty()) throw fail("请客户签字确认");
        String reasonId = r.str("refuseReson").trim();
        if (!reasonId.isEmpty() && d.refuseReasons.stream().noneMatch(x -> x.id.equals(reasonId))) {
            throw fail("拒收原因不存在");
        }

        // First check everything and work out the refusals, then apply them.
        Data.DistrOrder run = null;
        Map<Data.SaleOrder, Map<Data.SaleLine, Integer>> refusals = new LinkedHashMap<>();
        boolean refused = false;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            Data.SaleOrder sale = mySale(r, str(line, "orderId"));
            Data.DistrOrder of = runOf(d, sale);
            if (run != null && run != of) throw fail("只能签收同一配送单的订单");
            run = of;
            if ("6".equals(sale.status)) continue;
            if (!"4".equals(of.status)) throw fail("配送单未在派送中");
            if (!"4".equals(sale.status)) throw fail("订单" + sale.code + "不能签收");
            Map<Data.SaleLine, Integer> counts = new LinkedHashMap<>();
            JsonArray rows = line.has("refuseList") && line.get("refuseList").isJsonArray()
                    ? line.getAsJsonArray("refuseList") : new JsonArray();
            for (JsonElement re : rows) {
                JsonObject row = re.getAsJsonObject();
                int num = whole(str(row, "refuseNum"));
                if (num < 0) throw fail("拒收数量不正确");
                if (num == 0) continue;
                Data.SaleLine target = refusedLine(d, sale, row, counts);
                counts.merge(target, num, Integer::sum);
                refused = true;
            }
            checkRefusals(d, sale, counts);
            refusals.put(sale, counts);
        }
        if (refused && reasonId.isEmpty() && !d.refuseReasons.isEmpty()) throw fail("请选择拒收原因");
        if (refusals.isEmpty()) return obj();

        String now = Data.now();
        for (Map.Entry<Data.SaleOrder, Map<Data.SaleLine, Integer>> en : refusals.entrySet()) {
            Data.SaleOrder sale = en.getKey();
            for (Map.Entry<Data.SaleLine, Integer> c : en.getValue().entrySet()) {
                if (!sale.lines.contains(c.getKey())) sale.lines.add(c.getKey());
                c.getKey().refuseQty = c.getValue();
            }
            sale.status = "6";
            sale.flag = 0;
            sale.signedAt = now;
        }
        run.putState = Integer.parseInt(putState);
        run.reason = r.str("reason").trim();
        run.refuseReasonId = reasonId;
        if (!signImg.isEmpty()) run.signImg = rel(r, signImg);
        run.signImages.addAll(photos);
        if (run.saleOrders.stream().allMatch(x -> "6".equals(x.status))) {
            run.status = "6";
            run.finishedAt = now;
        }
        return obj();
    }

    /** The line a refusal row counts against: same product, unit and kind; else a new refusal-only line. */
    private static Data.SaleLine refusedLine(Data d, Data.SaleOrder sale, JsonObject row, Map<Data.SaleLine, Integer> counts) {
        String productId = str(row, "productId"), unitId = str(row, "uom"), kind = kind(str(row, "isFree"));
        for (Data.SaleLine l : sale.lines) {
            if (l.qty > 0 && l.productId.equals(productId) && l.unitId.equals(unitId) && kind.equals(kind(l.isFree))) {
                return l;
            }
        }
        for (Data.SaleLine l : counts.keySet()) {
            if (l.productId.equals(productId) && l.unitId.equals(unitId) && kind.equals(kind(l.isFree))) return l;
        }
        Data.Product p = d.product(productId);
        if (p == null || unit(p, unitId) == null || sale.lines.stream().noneMatch(l -> l.productId.equals(productId))) {
            throw fail("拒收商品不在订单中");
        }
        Data.SaleLine extra = new Data.SaleLine();
        extra.id = d.nextId("L");
        extra.productId = productId;
        extra.unitId = unitId;
        extra.isFree = str(row, "isFree");
        extra.price = "ps".equals(kind) ? decimal(str(row, "price")) : BigDecimal.ZERO;
        return extra;
    }

    /** Per product and kind, no more may be refused (in base units) than was ordered. */
    private static void checkRefusals(Data d, Data.SaleOrder sale, Map<Data.SaleLine, Integer> counts) {
        Map<String, Long> ordered = new LinkedHashMap<>(), refused = new LinkedHashMap<>();
        for (Data.SaleLine l : sale.lines) {
            ordered.merge(l.productId + "/" + kind(l.isFree), (long) l.qty * times(d, l), Long::sum);
        }
        counts.forEach((l, n) -> refused.merge(l.productId + "/" + kind(l.isFree), (long) n * times(d, l), Long::sum));
        refused.forEach((key, n) -> {
            if (n > ordered.getOrDefault(key, 0L)) throw fail("拒收数量大于订购数量");
        });
    }

    /** Back to "to sign" for the listed signed orders: refusals cleared, their payments withdrawn. */
    private Object reverseSign(StubServer.Req r) {
        Data.DistrOrder run = myRun(r, r.str("pickingId"));
        JsonArray lines = array(r.str("lineList"));
        if (lines.isEmpty()) throw fail("请选择订单");
        List<Data.SaleOrder> sales = new ArrayList<>();
        for (JsonElement e : lines) {
            String saleId = str(e.getAsJsonObject(), "saleId");
            Data.SaleOrder sale = run.saleOrders.stream().filter(x -> x.id.equals(saleId)).findFirst()
                    .orElseThrow(() -> fail("订单不在该配送单中"));
            if (!"6".equals(sale.status)) continue;
            if (sale.flag != 0) throw fail("订单" + sale.code + "不能反签收");
            sales.add(sale);
        }
        for (Data.SaleOrder sale : sales) {
            sale.lines.removeIf(l -> l.qty == 0);
            sale.lines.forEach(l -> l.refuseQty = 0);
            sale.status = "4";
            sale.signedAt = null;
            r.data.payments.stream().filter(p -> sale.id.equals(p.saleOrderId)).forEach(p -> p.revoked = true);
        }
        if (!sales.isEmpty()) {
            run.status = "4";
            run.finishedAt = null;
        }
        return obj();
    }

    /** A payment for one signed sale order: cash, online and an optional write-off, at most what is owed. */
    private Object pay(StubServer.Req r) {
        Data d = r.data;
        Data.SaleOrder sale = mySale(r, r.str("orderId"));
        if (!"6".equals(sale.status)) throw fail("订单未签收，不能收款");
        BigDecimal cash = decimal(orZero(r.str("cashPay"))), online = decimal(orZero(r.str("thisPay")));
        BigDecimal small = "1".equals(r.str("smallSwitch")) ? decimal(orZero(r.str("smallMoney"))) : BigDecimal.ZERO;
        if (cash.signum() < 0 || online.signum() < 0 || small.signum() < 0) throw fail("金额不能为负数");
        if (small.signum() > 0) {
            if (!"1".equals(sale.smallSwitch)) throw fail("该订单不能抹零");
            if (small.compareTo(sale.maxSmallMoney) > 0) throw fail("抹零金额不能超过" + money(sale.maxSmallMoney) + "元");
        }
        BigDecimal total = cash.add(online).add(small);
        if (total.signum() <= 0) throw fail("总收款金额需大于0");
        if (total.compareTo(balance(d, sale)) > 0) throw fail("所收金额已大于剩余应收金额");
        Data.DistrOrder run = runOf(d, sale);
        Data.Payment p = new Data.Payment();
        p.id = d.nextId("PM");
        p.driverId = r.user.id;
        p.shopId = run.shopId;
        p.supplierId = sale.supplierId;
        p.saleOrderId = sale.id;
        p.createdAt = Data.now();
        p.cash = cash;
        p.online = online;
        p.smallMoney = small;
        p.note = r.str("note");
        d.payments.add(p);
        return obj("balanceTotal", money(balance(d, sale)));
    }

    // ---------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------

    static BigDecimal lineAmount(Data.SaleLine l) {
        return l.price.multiply(BigDecimal.valueOf(l.qty - l.refuseQty));
    }

    /** What the shop owes for the order: its lines after refusals. */
    static BigDecimal amount(Data.SaleOrder sale) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.SaleLine l : sale.lines) sum = sum.add(lineAmount(l));
        return sum.max(BigDecimal.ZERO);
    }

    /** Paid so far (not withdrawn): all of it, or only the write-offs. */
    static BigDecimal paid(Data d, Data.SaleOrder sale, boolean writeOffsOnly) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.Payment p : d.payments) {
            if (sale.id.equals(p.saleOrderId) && !p.revoked) {
                sum = sum.add(p.smallMoney);
                if (!writeOffsOnly) sum = sum.add(p.cash).add(p.online);
            }
        }
        return sum;
    }

    static BigDecimal balance(Data d, Data.SaleOrder sale) {
        return amount(sale).subtract(paid(d, sale, false)).max(BigDecimal.ZERO);
    }

    private static Data.DistrOrder myRun(StubServer.Req r, String id) {
        return r.data.distrOrders.stream().filter(o -> o.id.equals(id) && r.user.id.equals(o.driverId)).findFirst()
                .orElseThrow(() -> fail("配送单不存在"));
    }

    private static Data.SaleOrder mySale(StubServer.Req r, String id) {
        for (Data.DistrOrder o : r.data.distrOrders) {
            if (!r.user.id.equals(o.driverId)) continue;
            for (Data.SaleOrder s : o.saleOrders) if (s.id.equals(id)) return s;
        }
        throw fail("订单不存在");
    }

    private static Data.DistrOrder runOf(Data d, Data.SaleOrder sale) {
        return d.distrOrders.stream().filter(o -> o.saleOrders.contains(sale)).findFirst().orElseThrow();
    }

    private static Data.Unit unit(Data.Product p, String unitId) {
        return p == null ? null : p.units.stream().filter(u -> u.id.equals(unitId)).findFirst().orElse(null);
    }

    private static int times(Data d, Data.SaleLine l) {
        Data.Unit u = unit(d.product(l.productId), l.unitId);
        return u == null ? 1 : u.times;
    }

    /** The client's lists: "0"/"2" delivery (ps), "1" gift, "3" difference, "4" exchange. */
    private static String kind(String isFree) {
        return "0".equals(isFree) || "2".equals(isFree) || isFree == null || isFree.isEmpty() ? "ps" : isFree;
    }

    /** A path on this server for a URL the app sent back ("http://host/upload/x" or "upload/x"). */
    private static String rel(StubServer.Req r, String path) {
        if (path.startsWith(r.base)) path = path.substring(r.base.length());
        else if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return path.startsWith("/") ? path : "/" + path;
    }

    static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw fail("金额格式不正确");
        }
    }

    private static String orZero(String s) {
        return s.trim().isEmpty() ? "0" : s;
    }

    private static int whole(String s) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw fail("拒收数量不正确");
        }
    }

    private static JsonArray array(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
