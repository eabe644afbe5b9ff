/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: signing for delivered sale orders and taking their money
 * (the e-signature switch, refusal reasons, sign and reverse sign, the cloud album, the finished
 * run's detail, the payment QR code and payments).
 */
package stubserver;

import static stubserver.Data.money;
import static stubserver.StubServer.Req.amountOf;
import static stubserver.StubServer.Req.text;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign and pay; what is owed follows Data's rule. A
 * refusal in a unit the order has no line for becomes a line of qty 0 carrying only the refusal
 * (dropped again by a reverse sign).
 */
public class SignArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("/appDriver/driver/distrOrderDetail", r -> DeliveryArea.orderDetail(r, r.run(r.str("orderId"))));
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
            List<String> orders = r.strings("orders"), paths = new ArrayList<>();
            for (Data.Image image : r.data.images) {
                if ("sign".equals(image.kind) && r.user.id.equals(image.uploaderId)
                        && image.orders.stream().anyMatch(orders::contains)) {
                    paths.add(image.path.replaceFirst("^/", ""));
                }
            }
            return obj("path", StubServer.GSON.toJson(paths), "baseUrl", r.base + "/");
        });

        s.route("/appDriver/driver/oneConfirm", SignArea::sign);
        s.route("/appDriver/driver/theSign", SignArea::reverseSign);
        s.route("/appDriver/driver/putPay", SignArea::pay);
    }

    /** Signs the listed sale orders of one run (all or nothing); a repeat of a signed order is ignored. */
    private static Object sign(StubServer.Req r) {
        Data d = r.data;
        JsonArray lines = r.array("lineList");
        if (lines.isEmpty()) throw fail("请选择订单");
        String putState = r.str("putState");
        if (!"1".equals(putState) && !"2".equals(putState)) throw fail("签收状态不正确");
        if ("2".equals(putState) && r.str("reason").trim().isEmpty()) throw fail("800米外签收请填写备注");
        List<String> photos = r.paths("imageList");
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
            Data.SaleOrder sale = r.sale(text(line, "orderId"));
            Data.DistrOrder of = d.runOf(sale);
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
                int num = whole(text(row, "refuseNum"));
                if (num < 0) throw fail("拒收数量不正确");
                if (num == 0) continue;
                counts.merge(refusedLine(d, sale, row, counts), num, Integer::sum);
                refused = true;
            }
            checkRefusals(d, sale, counts);
            refusals.put(sale, counts);
        }
        if (refused && reasonId.isEmpty() && !d.refuseReasons.isEmpty()) throw fail("请选择拒收原因");
        if (refusals.isEmpty()) return obj();

        String now = Data.now();
        refusals.forEach((sale, counts) -> {
            counts.forEach((l, n) -> {
                if (!sale.lines.contains(l)) sale.lines.add(l);
                l.refuseQty = n;
            });
            sale.status = "6";
            sale.flag = 0;
            sale.signedAt = now;
        });
        run.putState = Integer.parseInt(putState);
        run.reason = r.str("reason").trim();
        run.refuseReasonId = reasonId;
        if (!signImg.isEmpty()) run.signImg = r.path(signImg);
        run.signImages.addAll(photos);
        if (run.saleOrders.stream().allMatch(x -> "6".equals(x.status))) {
            run.status = "6";
            run.finishedAt = now;
        }
        return obj();
    }

    /** The line a refusal row counts against: same product, unit and kind; else a new refusal-only line. */
    private static Data.SaleLine refusedLine(Data d, Data.SaleOrder sale, JsonObject row, Map<Data.SaleLine, Integer> counts) {
        String productId = text(row, "productId"), unitId = text(row, "uom"), kind = kind(text(row, "isFree"));
        for (Data.SaleLine l : sale.lines) {
            if (l.qty > 0 && l.productId.equals(productId) && l.unitId.equals(unitId) && kind.equals(kind(l.isFree))) {
                return l;
            }
        }
        for (Data.SaleLine l : counts.keySet()) {
            if (l.productId.equals(productId) && l.unitId.equals(unitId) && kind.equals(kind(l.isFree))) return l;
        }
        Data.Product p = d.product(productId);
        if (p == null || p.unit(unitId) == null || sale.lines.stream().noneMatch(l -> l.productId.equals(productId))) {
            throw fail("拒收商品不在订单中");
        }
        Data.SaleLine extra = new Data.SaleLine();
        extra.productId = productId;
        extra.unitId = unitId;
        extra.isFree = text(row, "isFree");
        extra.price = "ps".equals(kind) ? amountOf(text(row, "price")) : BigDecimal.ZERO;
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
    private static Object reverseSign(StubServer.Req r) {
        Data.DistrOrder run = r.run(r.str("pickingId"));
        JsonArray lines = r.array("lineList");
        if (lines.isEmpty()) throw fail("请选择订单");
        List<Data.SaleOrder> sales = new ArrayList<>();
        for (JsonElement e : lines) {
            String saleId = text(e.getAsJsonObject(), "saleId");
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
    private static Object pay(StubServer.Req r) {
        Data d = r.data;
        Data.SaleOrder sale = r.sale(r.str("orderId"));
        if (!"6".equals(sale.status)) throw fail("订单未签收，不能收款");
        BigDecimal cash = r.amount("cashPay"), online = r.amount("thisPay");
        BigDecimal small = "1".equals(r.str("smallSwitch")) ? r.amount("smallMoney") : BigDecimal.ZERO;
        if (small.signum() > 0) {
            if (!"1".equals(sale.smallSwitch)) throw fail("该订单不能抹零");
            if (small.compareTo(sale.maxSmallMoney) > 0) throw fail("抹零金额不能超过" + money(sale.maxSmallMoney) + "元");
        }
        BigDecimal total = cash.add(online).add(small);
        if (total.signum() <= 0) throw fail("总收款金额需大于0");
        if (total.compareTo(d.owed(sale)) > 0) throw fail("所收金额已大于剩余应收金额");
        Data.Payment p = new Data.Payment();
        p.id = d.nextId("PM");
        p.driverId = r.user.id;
        p.shopId = d.runOf(sale).shopId;
        p.supplierId = sale.supplierId;
        p.saleOrderId = sale.id;
        p.createdAt = Data.now();
        p.cash = cash;
        p.online = online;
        p.smallMoney = small;
        d.payments.add(p);
        return obj("balanceTotal", money(d.owed(sale)));
    }

    private static int times(Data d, Data.SaleLine l) {
        Data.Product p = d.product(l.productId);
        Data.Unit u = p == null ? null : p.unit(l.unitId);
        return u == null ? 1 : u.times;
    }

    /** The client's lists: "0"/"2" delivery (ps), "1" gift, "3" difference, "4" exchange. */
    private static String kind(String isFree) {
        return "0".equals(isFree) || "2".equals(isFree) || isFree == null || isFree.isEmpty() ? "ps" : isFree;
    }

    private static int whole(String s) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw fail("拒收数量不正确");
        }
    }
}
