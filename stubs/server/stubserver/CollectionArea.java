/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the driver's collection slips (代收单), the shop's
 * receivables, payments without an order, the payment journal and the shop picker of the
 * collection screens.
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
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collections and payments (server-api.md §5 except putPay and collectionCode, and §5.10).
 *
 * What is owed is always worked out from Data, never stored apart: a sale order's total is the sum
 * of price × (qty − refuseQty) over its lines; what is paid on it is the sum of cash + online +
 * smallMoney of the payments that name it (saleOrderId) and are not revoked, whoever recorded them
 * (putPay or a debt slip); owed = total − paid. An open debt slip (type "1") owes what its sale
 * orders still owe; an open credit slip (type "2") owes its needMoney. Once collected or cancelled
 * a slip keeps the amounts of that moment.
 */
public class CollectionArea implements StubServer.Area {

    /** A sale order with the run (and so the shop and driver) it belongs to. */
    record Sale(Data.DistrOrder run, Data.SaleOrder order) {
    }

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
                    .filter(c -> shopName.isEmpty() || shopOf(d, c).name.contains(shopName))
                    .sorted(Comparator.comparing((Data.CollectionSlip c) -> c.createdAt).reversed())
                    .forEach(c -> {
                        Data.Shop shop = shopOf(d, c);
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
            Data.Supplier supplier = d.supplier(c.supplierId);
            boolean open = "2".equals(c.state);
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Data.CollectionItem item : c.items) {
                orders.add(obj("id", item.saleOrderId, "name", item.name,
                        "needMoney", money(open ? owed(d, item.saleOrderId) : item.needMoney),
                        "cash", open ? "" : money(item.cash), "online", open ? "" : money(item.online)));
            }
            List<String> images = new ArrayList<>();
            for (String path : c.doneImages) images.add(r.url(path));
            return obj("id", c.id, "orderType", c.type, "state", c.state, "shopName", shopOf(d, c).name,
                    "supplierName", supplier == null ? "" : supplier.name, "orderName", c.code,
                    "needMoney", money(needMoney(d, c)), "cash", money(c.cash), "online", money(c.online),
                    "collectionNote", c.note, "cancelReason", c.cancelReason, "doneImgs", images,
                    "saleOrders", orders);
        });

        // cash/online: a credit slip's amounts as typed; a debt slip's amounts come from its
        // saleOrders (the getInfo list sent back with the driver's cash and online per order).
        s.route("/appDriver/driver/collection/saveMoney", r -> {
            Data d = r.data;
            Data.CollectionSlip c = openSlip(r);
            List<String> images = images(r.str("imgs"));
            if (images.isEmpty()) throw fail("请上传图片");
            BigDecimal cash = BigDecimal.ZERO, online = BigDecimal.ZERO, need = BigDecimal.ZERO;
            List<Data.Payment> payments = new ArrayList<>();
            if ("1".equals(c.type)) {
                Map<String, JsonObject> sent = saleOrders(r.str("saleOrders"));
                for (Data.CollectionItem item : c.items) {
                    JsonObject o = sent.get(item.saleOrderId);
                    BigDecimal ic = o == null ? BigDecimal.ZERO : amount(o, "cash");
                    BigDecimal io = o == null ? BigDecimal.ZERO : amount(o, "online");
                    BigDecimal owed = owed(d, item.saleOrderId);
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
                cash = amount(r.str("cash"));
                online = amount(r.str("online"));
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
            c.doneAt = Data.now();
            c.state = "3";
            return obj();
        });

        s.route("/appDriver/driver/collection/cancel", r -> {
            Data d = r.data;
            Data.CollectionSlip c = openSlip(r);
            String reason = r.str("reson").trim();
            if (reason.isEmpty()) throw fail("请输入取消原因");
            for (Data.CollectionItem item : c.items) item.needMoney = owed(d, item.saleOrderId);
            c.needMoney = needMoney(d, c);
            c.cancelReason = reason;
            c.doneAt = Data.now();
            c.state = "4";
            return obj();
        });

        // The shop's signed sale orders on the driver's runs, newest first; supplierId "" = all.
        // supplier lists "全部经销商" (id "") and the shop's suppliers.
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
                sales(d).stream()
                        .filter(x -> r.user.id.equals(x.run.driverId) && shop.id.equals(x.run.shopId)
                                && "6".equals(x.order.status))
                        .filter(x -> supplierId.isEmpty() || supplierId.equals(x.order.supplierId))
                        .sorted(Comparator.comparing((Sale x) -> x.order.signedAt == null ? "" : x.order.signedAt)
                                .reversed())
                        .forEach(x -> rows.add(receivable(d, x.order)));
            }
            return List.of(obj("supplier", suppliers, "data", r.page(rows, 10)));
        });

        s.route("/appDriver/driver/noorder/pay", r -> {
            Data d = r.data;
            Data.Shop shop = d.shop(r.str("shopId"));
            if (shop == null) throw fail("请选择门店");
            Data.Supplier supplier = d.supplier(r.str("supplierId"));
            if (supplier == null) throw fail("请选择经销商");
            BigDecimal cash = amount(r.str("cashPay")), online = amount(r.str("thisPay"));
            if (cash.add(online).signum() <= 0) throw fail("收款金额必须大于0");
            Data.Payment p = new Data.Payment();
            p.id = d.nextId("PM");
            p.driverId = r.user.id;
            p.shopId = shop.id;
            p.supplierId = supplier.id;
            p.cash = cash;
            p.online = online;
            p.note = r.str("note").trim();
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
                    try {
                        from = LocalDate.parse(r.str("startDate").trim());
                        to = LocalDate.parse(r.str("endDate").trim());
                    } catch (DateTimeParseException e) {
                        throw fail("请选择开始和结束日期");
                    }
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
                LocalDate day = LocalDate.parse(p.createdAt.substring(0, 10));
                Data.Shop shop = d.shop(p.shopId);
                String name = shop == null ? "" : shop.name;
                if (day.isBefore(from) || day.isAfter(to) || !name.contains(keywords)) continue;
                total = total.add(p.cash).add(p.online);
                rows.add(obj("id", p.id, "shopName", name, "totalMoney", money(p.cash.add(p.online)),
                        "cashMoney", money(p.cash), "webMoney", money(p.online), "image", r.url(p.image),
                        "createDate", p.createdAt.substring(0, 10), "createTime", p.createdAt.substring(11, 16)));
            }
            return List.of(obj("totalSum", money(total), "data", r.page(rows, 10)));
        });

        s.route("/appDriver/driverGetAreaAll", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Area a : r.data.areas) {
                rows.add(obj("areaId", a.id, "area_id", a.id, "areaName", a.name, "area_name", a.name));
            }
            return rows;
        });

        // The shops of areaId; a keyword searches every area (name, address or contact).
        s.route("/appDriver/driverGetShopAll", r -> {
            String keywords = r.str("keywords").trim(), areaId = r.str("areaId").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Shop shop : r.data.shops) {
                boolean match = keywords.isEmpty() ? shop.areaId.equals(areaId)
                        : shop.name.contains(keywords) || shop.fullAddress().contains(keywords)
                        || shop.contactName.contains(keywords);
                if (!match) continue;
                rows.add(obj("shopId", shop.id, "shopName", shop.name, "shopContact", shop.contactName,
                        "shopTel", shop.tel, "shopAddress", shop.fullAddress(), "shopImage", r.url(shop.image)));
            }
            return r.page(rows, 10);
        });
    }

    // ---------------------------------------------------------------------------------------------

    static List<Sale> sales(Data d) {
        List<Sale> all = new ArrayList<>();
        for (Data.DistrOrder run : d.distrOrders) {
            for (Data.SaleOrder order : run.saleOrders) all.add(new Sale(run, order));
        }
        return all;
    }

    static Sale sale(Data d, String saleOrderId) {
        return sales(d).stream().filter(x -> x.order.id.equals(saleOrderId)).findFirst().orElse(null);
    }

    /** Σ price × (qty − refuseQty) over the lines. */
    public static BigDecimal total(Data.SaleOrder order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.SaleLine line : order.lines) {
            sum = sum.add(line.price.multiply(BigDecimal.valueOf(line.qty - line.refuseQty)));
        }
        return sum;
    }

    /** Cash, online and written-off small change of the payments naming the order, not revoked. */
    public static BigDecimal paid(Data d, String saleOrderId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.Payment p : d.payments) {
            if (!p.revoked && saleOrderId.equals(p.saleOrderId)) sum = sum.add(p.cash).add(p.online).add(p.smallMoney);
        }
        return sum;
    }

    static BigDecimal smallMoney(Data d, String saleOrderId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.Payment p : d.payments) {
            if (!p.revoked && saleOrderId.equals(p.saleOrderId)) sum = sum.add(p.smallMoney);
        }
        return sum;
    }

    /** What the sale order still owes (0 for an unknown order, never below 0). */
    public static BigDecimal owed(Data d, String saleOrderId) {
        Sale x = sale(d, saleOrderId);
        return x == null ? BigDecimal.ZERO : total(x.order).subtract(paid(d, saleOrderId)).max(BigDecimal.ZERO);
    }

    /** An open debt slip owes what its orders owe; otherwise the slip's own needMoney. */
    public static BigDecimal needMoney(Data d, Data.CollectionSlip c) {
        if (!"2".equals(c.state) || !"1".equals(c.type)) return c.needMoney;
        BigDecimal sum = BigDecimal.ZERO;
        for (Data.CollectionItem item : c.items) sum = sum.add(owed(d, item.saleOrderId));
        return sum;
    }

    /** A row of the shop's receivables; payState 1 unpaid, 2 paid, 4 partly paid. */
    private static Map<String, Object> receivable(Data d, Data.SaleOrder order) {
        Data.Supplier supplier = d.supplier(order.supplierId);
        BigDecimal total = total(order), paid = paid(d, order.id), owed = owed(d, order.id);
        int payState = owed.signum() <= 0 ? 2 : paid.signum() > 0 ? 4 : 1;
        return obj("id", order.id, "orderName", order.code, "supplierName", supplier == null ? "" : supplier.name,
                "orderMoney", money(total), "amountTotal", money(total), "balanceTotal", money(owed),
                "payState", payState, "smallSwitch", order.smallSwitch, "smallMoney", money(smallMoney(d, order.id)),
                "maxSmallMoney", money(order.maxSmallMoney));
    }

    private static Data.Shop shopOf(Data d, Data.CollectionSlip c) {
        Data.Shop shop = d.shop(c.shopId);
        if (shop == null) throw new IllegalStateException("collection " + c.id + ": no shop " + c.shopId);
        return shop;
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
        p.note = r.str("note").trim();
        p.createdAt = Data.now();
        return p;
    }

    /** The JSON array of image paths, each made a path on this server where it is one of ours. */
    private static List<String> images(String json) {
        List<String> list = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonArray()) return list;
            for (JsonElement x : e.getAsJsonArray()) {
                String path = x.getAsString().trim().replaceFirst("^https?://[^/]+(?=/(upload|web)/)", "");
                if (!path.isEmpty()) list.add(path);
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }

    /** The debt slip's orders as sent back, by sale order id. */
    private static Map<String, JsonObject> saleOrders(String json) {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        try {
            JsonElement e = JsonParser.parseString(json);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            for (JsonElement x : a) {
                JsonObject o = x.getAsJsonObject();
                if (o.has("id") && !o.get("id").isJsonNull()) byId.put(o.get("id").getAsString(), o);
            }
        } catch (RuntimeException e) {
            throw fail("收款明细格式不正确");
        }
        if (byId.isEmpty()) throw fail("收款明细格式不正确");
        return byId;
    }

    private static BigDecimal amount(JsonObject o, String key) {
        return amount(o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "");
    }

    /** "" is 0; anything else must be a number ≥ 0. */
    static BigDecimal amount(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return BigDecimal.ZERO;
        try {
            BigDecimal v = new BigDecimal(t);
            if (v.signum() < 0) throw fail("金额不能小于0");
            return v;
        } catch (NumberFormatException e) {
            throw fail("金额格式不正确");
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
