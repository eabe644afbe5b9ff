/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's collection slips (代收单), the shop's
 * receivables, payments without an order, the payment journal and the shop picker of the
 * collection screens.
 */
package stubserver;

import static stubserver.Data.money;
import static stubserver.StubServer.Req.amountOf;
import static stubserver.StubServer.Req.text;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections and payments, except putPay and collectionCode. What a
 * sale order owes follows Data's rule. An open debt slip (type "1") owes what its sale orders still
 * owe; an open credit slip (type "2") owes its needMoney. Once collected or cancelled a slip keeps
 * the amounts of that moment.
 */
public class CollectionArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // state "" = all, else "2" open / "3" collected / "4" cancelled; shopName filters by the
        // shop's name. Newest first.
        s.route("/appDriver/driver/collection/getList", r -> {
            Data d = r.data;
            String state = r.str("state").trim(), shopName = r.str("shopName").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            d.collections.stream().filter(c -> r.user.id.equals(c.driverId))
                    .filter(c -> state.isEmpty() || state.equals(c.state))
                    .filter(c -> d.shop(c.shopId).name.contains(shopName))
                    .sorted(Comparator.comparing((Data.CollectionSlip c) -> c.createdAt).reversed())
                    .forEach(c -> {
                        Data.Shop shop = d.shop(c.shopId);
                        BigDecimal money = "3".equals(c.state) ? c.cash.add(c.online) : needMoney(d, c);
                        rows.add(obj("id", c.id, "orderType", c.type, "shopName", shop.name, "money", money(money),
                                "img", r.url(c.image.isEmpty() ? shop.image : c.image),
                                "state", Integer.parseInt(c.state)));
                    });
            return r.page(rows, 20);
        });

        s.route("/appDriver/driver/collection/getInfo", r -> {
            Data d = r.data;
            Data.CollectionSlip c = slip(r);
            boolean open = "2".equals(c.state);
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Data.CollectionItem item : c.items) {
                orders.add(obj("id", item.saleOrderId, "name", item.name,
                        "needMoney", money(open ? d.owed(d.saleOrder(item.saleOrderId)) : item.needMoney),
                        "cash", open ? "" : money(item.cash), "online", open ? "" : money(item.online)));
            }
            return obj("id", c.id, "orderType", c.type, "state", c.state, "shopName", d.shop(c.shopId).name,
                    "supplierName", d.supplierName(c.supplierId), "orderName", c.code,
                    "needMoney", money(needMoney(d, c)), "cash", money(c.cash), "online", money(c.online),
                    "collectionNote", c.note, "cancelReason", c.cancelReason,
                    "doneImgs", c.doneImages.stream().map(r::url).toList(), "saleOrders", orders);
        });

        // cash/online: a credit slip's amounts as typed; a debt slip's amounts come from its
        // saleOrders (the getInfo list sent back with the driver's cash and online per order).
        s.route("/appDriver/driver/collection/saveMoney", r -> {
            Data d = r.data;
            Data.CollectionSlip c = openSlip(r);
            List<String> images = r.paths("imgs");
            if (images.isEmpty()) throw fail("请上传图片");
            BigDecimal cash = BigDecimal.ZERO, online = BigDecimal.ZERO, need = BigDecimal.ZERO;
            List<Data.Payment> payments = new ArrayList<>();
            if ("1".equals(c.type)) {
                Map<String, JsonObject> sent = new LinkedHashMap<>();
                for (JsonElement e : r.array("saleOrders")) {
                    JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    if (!text(o, "id").isEmpty()) sent.put(text(o, "id"), o);
                }
                if (sent.isEmpty()) throw fail("收款明细格式不正确");
                for (Data.CollectionItem item : c.items) {
                    JsonObject o = sent.getOrDefault(item.saleOrderId, new JsonObject());
                    BigDecimal ic = amountOf(text(o, "cash"));
                    BigDecimal io = amountOf(text(o, "online"));
                    BigDecimal owed = d.owed(d.saleOrder(item.saleOrderId));
                    if (ic.add(io).compareTo(owed) > 0) throw fail("收款金额不能大于应收金额");
                    item.cash = ic;
                    item.online = io;
                    item.needMoney = owed;
                    cash = cash.add(ic);
                    online = online.add(io);
                    need = need.add(owed);
                    if (ic.add(io).signum() > 0) payments.add(payment(r, c, item.saleOrderId, ic, io));
                }
            } else {
                cash = r.amount("cash");
                online = r.amount("online");
                need = c.needMoney;
                if (cash.add(online).compareTo(need) > 0) throw fail("收款金额不能大于应收金额");
                payments.add(payment(r, c, null, cash, online));
            }
            if (cash.add(online).signum() <= 0) throw fail("请填写收款金额");
            for (Data.Payment p : payments) {
                p.image = images.get(0);
                d.payments.add(p);
            }
            c.needMoney = need;
            c.cash = cash;
            c.online = online;
            c.note = r.str("note").trim();
            c.doneImages = images;
            c.state = "3";
            return obj();
        });

        s.route("/appDriver/driver/collection/cancel", r -> {
            Data d = r.data;
            Data.CollectionSlip c = openSlip(r);
            String reason = r.str("reson").trim();
            if (reason.isEmpty()) throw fail("请输入取消原因");
            for (Data.CollectionItem item : c.items) item.needMoney = d.owed(d.saleOrder(item.saleOrderId));
            c.needMoney = needMoney(d, c);
            c.cancelReason = reason;
            c.state = "4";
            return obj();
        });

        // The shop's signed sale orders on the driver's runs, newest first; supplierId "" = all.
        // supplier lists "全部经销商" (id "") and the shop's suppliers. payState as Data.payState.
        s.route("/appDriver/driverGetShopPay", r -> {
            Data d = r.data;
            Data.Shop shop = d.shop(r.str("shopId"));
            String supplierId = r.str("supplierId").trim();
            List<Map<String, Object>> suppliers = new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (shop != null) {
                suppliers.add(obj("id", "", "name", "全部经销商"));
                for (String id : shop.supplierIds) {
                    Data.Supplier p = d.supplier(id);
                    if (p != null) suppliers.add(obj("id", p.id, "name", p.name));
                }
                d.distrOrders.stream().filter(run -> r.user.id.equals(run.driverId) && shop.id.equals(run.shopId))
                        .flatMap(run -> run.saleOrders.stream())
                        .filter(o -> "6".equals(o.status) && (supplierId.isEmpty() || supplierId.equals(o.supplierId)))
                        .sorted(Comparator.comparing((Data.SaleOrder o) -> o.signedAt == null ? "" : o.signedAt).reversed())
                        .forEach(o -> rows.add(obj("id", o.id, "orderName", o.code, "supplierName", d.supplierName(o.supplierId),
                                "orderMoney", money(o.total()), "amountTotal", money(o.total()),
                                "balanceTotal", money(d.owed(o)), "payState", d.payState(o),
                                "smallSwitch", o.smallSwitch, "smallMoney", money(d.writtenOff(o)),
                                "maxSmallMoney", money(o.maxSmallMoney))));
            }
            return List.of(obj("supplier", suppliers, "data", r.page(rows, 10)));
        });

        s.route("/appDriver/driver/noorder/pay", r -> {
            Data d = r.data;
            Data.Shop shop = d.shop(r.str("shopId"));
            if (shop == null) throw fail("请选择门店");
            Data.Supplier supplier = d.supplier(r.str("supplierId"));
            if (supplier == null) throw fail("请选择经销商");
            BigDecimal cash = r.amount("cashPay"), online = r.amount("thisPay");
            if (cash.add(online).signum() <= 0) throw fail("收款金额必须大于0");
            Data.Payment p = new Data.Payment();
            p.id = d.nextId("PM");
            p.driverId = r.user.id;
            p.shopId = shop.id;
            p.supplierId = supplier.id;
            p.cash = cash;
            p.online = online;
            p.createdAt = Data.now();
            d.payments.add(p);
            return obj();
        });

        // dateTag: "0" today, "1" yesterday, "2" the last 7 days, "3" startDate..endDate, "4" any
        // day, keywords matching the shop's name. Newest first, so a day's rows are together.
        s.route("/appInterface/getPayHistory", r -> {
            Data d = r.data;
            String tag = r.str("dateTag").trim(), keywords = r.str("keywords").trim();
            LocalDate today = LocalDate.now(), from, to;
            switch (tag) {
                case "1" -> from = to = today.minusDays(1);
                case "2" -> {
                    from = today.minusDays(6);
                    to = today;
                }
                case "3" -> {
                    from = r.date("startDate", "请选择开始和结束日期");
                    to = r.date("endDate", "请选择开始和结束日期");
                }
                case "4" -> {
                    from = LocalDate.MIN;
                    to = LocalDate.MAX;
                }
                default -> from = to = today;
            }
            BigDecimal total = BigDecimal.ZERO;
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Data.Payment> list = d.payments.stream()
                    .filter(p -> r.user.id.equals(p.driverId) && !p.revoked)
                    .sorted(Comparator.comparing((Data.Payment p) -> p.createdAt).reversed()).toList();
            for (Data.Payment p : list) {
                LocalDate day = LocalDate.parse(Data.dayOf(p.createdAt));
                Data.Shop shop = d.shop(p.shopId);
                String name = shop == null ? "" : shop.name;
                if (day.isBefore(from) || day.isAfter(to) || !name.contains(keywords)) continue;
                total = total.add(p.cash).add(p.online);
                rows.add(obj("id", p.id, "shopName", name, "totalMoney", money(p.cash.add(p.online)),
                        "cashMoney", money(p.cash), "webMoney", money(p.online), "image", r.url(p.image),
                        "createDate", Data.dayOf(p.createdAt), "createTime", p.createdAt.substring(11, 16)));
            }
            return List.of(obj("totalSum", money(total), "data", r.page(rows, 10)));
        });

        s.route("/appDriver/driverGetAreaAll", r -> r.data.areas.stream()
                .map(a -> obj("areaId", a.id, "area_id", a.id, "areaName", a.name, "area_name", a.name)).toList());

        // The shops of areaId; a keyword searches every area.
        s.route("/appDriver/driverGetShopAll", r -> {
            String keywords = r.str("keywords").trim(), areaId = r.str("areaId").trim();
            return r.page(r.data.shops.stream().filter(shop -> keywords.isEmpty() ? shop.areaId.equals(areaId)
                    : shop.matches(keywords)).map(shop -> shopRow(r, shop)).toList(), 10);
        });
    }

    /** A row of the shop pickers. */
    static Map<String, Object> shopRow(StubServer.Req r, Data.Shop shop) {
        return obj("shopId", shop.id, "shopName", shop.name, "shopContact", shop.contactName, "shopTel", shop.tel,
                "shopAddress", shop.fullAddress(), "shopImage", r.url(shop.image));
    }

    /** An open debt slip owes what its orders owe; otherwise the slip's own needMoney. */
    private static BigDecimal needMoney(Data d, Data.CollectionSlip c) {
        if (!"2".equals(c.state) || !"1".equals(c.type)) return c.needMoney;
        return Data.sum(c.items, item -> d.owed(d.saleOrder(item.saleOrderId)));
    }

    private static Data.CollectionSlip slip(StubServer.Req r) {
        String id = r.str("id");
        return r.data.collections.stream().filter(c -> c.id.equals(id) && r.user.id.equals(c.driverId))
                .findFirst().orElseThrow(() -> fail("收款单不存在"));
    }

    private static Data.CollectionSlip openSlip(StubServer.Req r) {
        Data.CollectionSlip c = slip(r);
        if ("3".equals(c.state)) throw fail("该收款单已收款");
        if ("4".equals(c.state)) throw fail("该收款单已取消");
        return c;
    }

    private static Data.Payment payment(StubServer.Req r, Data.CollectionSlip c, String saleOrderId, BigDecimal cash,
                                        BigDecimal online) {
        Data.Payment p = new Data.Payment();
        p.id = r.data.nextId("PM");
        p.driverId = r.user.id;
        p.shopId = c.shopId;
        p.supplierId = c.supplierId;
        p.saleOrderId = saleOrderId;
        p.collectionId = c.id;
        p.cash = cash;
        p.online = online;
        p.createdAt = Data.now();
        return p;
    }
}
