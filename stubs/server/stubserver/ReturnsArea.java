/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: return orders picked up from shops (the "收货" tab, its
 * detail screens and history) and the driver entering a new return order with its pickers (shop
 * areas and shops, suppliers, categories and products).
 */
package stubserver;

import static stubserver.Data.money;
import static stubserver.StubServer.Req.text;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Returns. The list's drag sort goes through DeliveryArea's updateDistrSort. */
public class ReturnsArea implements StubServer.Area {

    /** The states of each tab of the receiving list (orderState "0".."3"). */
    private static final String[][] TABS = {{"3"}, {"4"}, {"5", "6", "7"}, {"-1", "-2"}};

    /** The "全部" entry that heads the shop areas and the categories; it stands for all of them. */
    static final String ALL = "-1";

    @Override
    public void register(StubServer s) {
        // The receiving tab: the driver's return orders of one tab, keywords matching the shop's
        // name or the order's code; open ones in the driver's own order, closed ones newest first.
        s.route("/appDriver/driver/unorder", r -> {
            int tab = r.num("orderState", 0);
            if (tab < 0 || tab >= TABS.length) throw fail("订单状态错误");
            List<String> states = List.of(TABS[tab]);
            String keywords = r.str("keywords").trim();
            Comparator<Data.ReturnOrder> order = tab < 2 ? Data.BY_SORT::compare
                    : Comparator.comparing(ReturnsArea::listDate).reversed();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.ReturnOrder o : r.data.returnOrders.stream()
                    .filter(o -> r.user.id.equals(o.driverId) && states.contains(o.status)).sorted(order).toList()) {
                Data.Shop shop = r.data.shop(o.shopId);
                if (matches(o, shop, keywords)) rows.add(row(r, o, shop, listDate(o)));
            }
            return r.page(rows, 10);
        });

        // One order of this driver (partnerId in the form is ignored: the session says who it is).
        s.route("/appDriver/driver/unorder/getOrderProductInfo", r -> {
            Data.ReturnOrder o = mine(r);
            Data.Shop shop = r.data.shop(o.shopId);
            boolean put = Set.of("5", "6", "7", "-2").contains(o.status);
            List<Map<String, Object>> products = new ArrayList<>();
            Set<String> kinds = new LinkedHashSet<>();
            for (Data.Line line : o.lines) {
                Data.Product p = r.data.product(line.productId);
                String qty = line.qty + p.unit(line.unitId).name;
                kinds.add(line.productId);
                products.add(obj("productId", p.id, "productName", p.name, "productImage", r.url(p.image),
                        "productStandard", p.standard, "amountTotal", money(line.price.multiply(BigDecimal.valueOf(line.qty))),
                        "unitsName", qty, "putUnitsName", put ? qty : "", "note", line.note));
            }
            return obj("orderId", o.id, "customState", Integer.parseInt(o.status), "orderName", o.code,
                    "shopName", shop.name, "shopTel", shop.tel, "otherTel", shop.otherTel, "shopLat", shop.lat,
                    "shopLng", shop.lng, "shopAddress", shop.fullAddress(),
                    "supplierName", r.data.supplierName(o.supplierId), "qtyTotal", kinds.size(), "remark", o.remark,
                    "reason", o.putNote, "putImage", o.putImages.stream().map(r::url).toList(),
                    "applyImageUrl", o.applyImages.stream().map(r::url).toList(),
                    "product", products);
        });

        // 装货: the driver takes an order not yet accepted.
        s.route("/appDriver/driver/unconfirm", r -> {
            Data.ReturnOrder o = mine(r);
            if (!"3".equals(o.status)) throw fail("该退货单" + stateName(o.status) + "，不能装货");
            o.status = "4";
            o.acceptedAt = Data.now();
            return obj();
        });

        s.route("/appDriver/driver/uncancel", r -> {
            Data.ReturnOrder o = mine(r);
            if (!"3".equals(o.status)) throw fail("该退货单" + stateName(o.status) + "，不能取消");
            o.status = "-1";
            o.cancelledAt = Data.now();
            return obj();
        });

        // 投放: the goods are dropped at the warehouse, with photos and a remark.
        s.route("/appDriver/driver/unsubmit", r -> {
            Data.ReturnOrder o = mine(r);
            if (!"4".equals(o.status)) throw fail("该退货单" + stateName(o.status) + "，不能投放");
            List<String> images = r.paths("imageList");
            if (images.isEmpty()) throw fail("请上传图片");
            String note = r.str("note").trim();
            if (note.isEmpty()) throw fail("请填写备注");
            o.status = "5";
            o.droppedAt = Data.now();
            o.putNote = note;
            o.putImages = images;
            if (o.mileage.signum() == 0) o.mileage = distance(r, r.data.shop(o.shopId));
            return obj();
        });

        // My return history: orderStatus 1 dropped or done, 2 cancelled or refused, 3 entered by
        // me, 0 all of mine; dates bound the day the row shows.
        s.route("/appDriver/driver/unmyorder", r -> {
            String tab = r.str("orderStatus").trim(), keywords = r.str("keywords").trim();
            String from = r.str("startDate").trim(), to = r.str("endDate").trim();
            String me = r.user.id;
            List<Data.ReturnOrder> orders = new ArrayList<>();
            for (Data.ReturnOrder o : r.data.returnOrders) {
                boolean in = switch (tab) {
                    case "1" -> me.equals(o.driverId) && Set.of("5", "6", "7").contains(o.status);
                    case "2" -> me.equals(o.driverId) && Set.of("-1", "-2").contains(o.status);
                    case "3" -> me.equals(o.createdBy);
                    case "0", "" -> me.equals(o.driverId);
                    default -> throw fail("订单状态错误");
                };
                String day = Data.dayOf(historyDate(o, tab));
                if (in && matches(o, r.data.shop(o.shopId), keywords) && (from.isEmpty() || day.compareTo(from) >= 0)
                        && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    orders.add(o);
                }
            }
            orders.sort(Comparator.comparing((Data.ReturnOrder o) -> historyDate(o, tab)).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.ReturnOrder o : orders) {
                Map<String, Object> row = row(r, o, r.data.shop(o.shopId), historyDate(o, tab));
                row.put("orderState", Integer.parseInt(o.status));
                row.put("orderMilea", o.mileage.doubleValue());
                row.put("clickAble", me.equals(o.driverId) ? 1 : 0);
                rows.add(row);
            }
            return r.page(rows, 5);
        });

        // 新建退货单: one line per unit with a quantity (the app also sends the units left at 0).
        s.route("/appDriver/driver/uno/createNew", r -> {
            Data d = r.data;
            Data.Shop shop = d.shop(r.str("shopId"));
            if (shop == null) throw fail("请选择退货门店");
            Data.Supplier supplier = d.supplier(r.str("supplierId"));
            if (supplier == null || !shop.supplierIds.contains(supplier.id)) throw fail("请选择所属经销商");
            String reason = r.str("remarkInfo").trim();
            if (reason.isEmpty()) throw fail("请选择退货原因");
            Data.ReturnOrder o = new Data.ReturnOrder();
            for (JsonElement e : r.array("lineList")) {
                JsonObject j = e.getAsJsonObject();
                String num = text(j, "productNum", "product_num");
                int qty = num.isEmpty() ? 0 : (int) Double.parseDouble(num);
                if (qty <= 0) continue;
                Data.Product p = d.product(text(j, "productId", "product_id"));
                if (p == null || !supplier.id.equals(p.supplierId)) throw fail("商品不属于该经销商");
                Data.Unit unit = p.unit(text(j, "unitsId", "units_id"));
                if (unit == null) throw fail("商品单位错误：" + p.name);
                Data.Line line = new Data.Line();
                line.productId = p.id;
                line.unitId = unit.id;
                line.qty = qty;
                line.price = unit.price;
                line.note = text(j, "note");
                o.lines.add(line);
            }
            if (o.lines.isEmpty()) throw fail("请选择退货商品");
            o.id = d.nextId("T");
            o.code = "TH" + o.id.substring(1);
            o.driverId = r.user.id;
            o.createdBy = r.user.id;
            o.shopId = shop.id;
            o.supplierId = supplier.id;
            o.status = "3";
            o.createdAt = Data.now();
            o.remark = reason;
            o.applyImages = r.paths("imageList");
            d.returnOrders.add(o);
            return obj("orderId", o.id, "orderNum", o.code);
        });

        // The shop picker: "全部" and the areas of the shops on the driver's lines.
        s.route("/appDriver/driver/getShopArea", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(obj("areaId", ALL, "areaName", "全部"));
            for (Data.Area a : r.data.areas) {
                if (r.data.lineShops(r.user).stream().anyMatch(shop -> a.id.equals(shop.areaId))) {
                    rows.add(obj("areaId", a.id, "areaName", a.name));
                }
            }
            return rows;
        });

        // The driver's shops in one area (or all), keywords matching name, contact, phone or
        // address, nearest first when currentGps ("lng,lat") is known.
        s.route("/appDriver/driver/getShopList", r -> {
            String area = r.str("areaId").trim(), keywords = r.str("keywords").trim();
            double[] here = Data.lngLat(r.str("currentGps"));
            List<Data.Shop> shops = new ArrayList<>();
            for (Data.Shop shop : r.data.lineShops(r.user)) {
                if ((ALL.equals(area) || area.equals(shop.areaId)) && shop.matches(keywords)) shops.add(shop);
            }
            if (here != null) {
                shops.sort(Comparator.comparingDouble(shop -> km(here[1], here[0], Double.parseDouble(shop.lat),
                        Double.parseDouble(shop.lng))));
            }
            return r.page(shops.stream().map(shop -> CollectionArea.shopRow(r, shop)).toList(), 10);
        });

        // The suppliers (经销商) serving one shop, name filtered.
        s.route("/appDriver/driver/getSupplierList", r -> {
            Data.Shop shop = r.data.shop(r.str("shopId"));
            if (shop == null) throw fail("请先选择门店");
            String name = r.str("name").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : shop.supplierIds) {
                Data.Supplier p = r.data.supplier(id);
                if (p != null && p.name.contains(name)) {
                    rows.add(obj("id", p.id, "name", p.name, "contactName", p.contactName, "tel", p.tel));
                }
            }
            return rows;
        });

        s.route("/appDriver/driver/uno/getCategory", r -> {
            Data.Supplier supplier = r.data.supplier(r.str("supplierId"));
            if (supplier == null) throw fail("经销商不存在");
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(obj("categoryId", ALL, "categoryName", "全部"));
            for (Data.Category c : r.data.categories) {
                if (supplier.id.equals(c.supplierId)) rows.add(obj("categoryId", c.id, "categoryName", c.name));
            }
            return rows;
        });

        // A supplier's products of one category, name matching the product's name or barcode;
        // "全部" is never paged (the app asks for no second page of it).
        s.route("/appDriver/driver/uno/getPtList", r -> {
            Data.Supplier supplier = r.data.supplier(r.str("supplierId"));
            if (supplier == null) throw fail("经销商不存在");
            String category = r.str("categoryId").trim(), name = r.str("name").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Product p : r.data.products) {
                if (supplier.id.equals(p.supplierId) && (ALL.equals(category) || category.equals(p.categoryId))
                        && (name.isEmpty() || p.name.contains(name) || p.barcode.contains(name))) {
                    rows.add(product(r, p, supplier));
                }
            }
            return obj("data", ALL.equals(category) ? rows : r.page(rows, 20));
        });
    }

    // ---------------------------------------------------------------------------------------------

    private static Data.ReturnOrder mine(StubServer.Req r) {
        String id = r.str("orderId");
        return r.data.returnOrders.stream().filter(o -> o.id.equals(id) && r.user.id.equals(o.driverId)).findFirst()
                .orElseThrow(() -> fail("退货单不存在"));
    }

    private static boolean matches(Data.ReturnOrder o, Data.Shop shop, String keywords) {
        return keywords.isEmpty() || shop.name.contains(keywords) || o.code.contains(keywords);
    }

    /** The time a list row shows: ordered (3), accepted (4), cancelled (-1), else dropped. */
    private static String listDate(Data.ReturnOrder o) {
        String t = switch (o.status) {
            case "4" -> o.acceptedAt;
            case "-1" -> o.cancelledAt;
            case "3" -> o.createdAt;
            default -> o.droppedAt;
        };
        return t == null ? o.createdAt : t;
    }

    /** The time a history row shows: dropped (tab 1), entered (tab 3), else cancelled or ordered. */
    private static String historyDate(Data.ReturnOrder o, String tab) {
        String t = switch (tab) {
            case "1" -> o.droppedAt;
            case "3" -> o.createdAt;
            default -> "-1".equals(o.status) ? o.cancelledAt : o.createdAt;
        };
        return t == null ? o.createdAt : t;
    }

    private static Map<String, Object> row(StubServer.Req r, Data.ReturnOrder o, Data.Shop shop, String date) {
        int qty = 0;
        for (Data.Line line : o.lines) qty += line.qty;
        BigDecimal km = o.mileage.signum() == 0 ? distance(r, shop) : o.mileage;
        return obj("orderId", o.id, "orderNum", o.code, "orderState", o.status, "orderBDate", date == null ? "" : date,
                "orderMilea", km.toPlainString(), "shopId", shop.id, "shopName", shop.name,
                "shopImage", r.url(shop.image), "shopTel", shop.tel, "otherTel", shop.otherTel, "shopLat", shop.lat,
                "shopLng", shop.lng, "shopAddress", shop.fullAddress(), "contactName", shop.contactName,
                "carNumber", r.user.carNumber, "carBrand", r.user.carBrand,
                "productVolume", Data.plain(r.data.volume(o.lines)), "productQty", qty);
    }

    private static Map<String, Object> product(StubServer.Req r, Data.Product p, Data.Supplier supplier) {
        Data.Unit base = p.base();
        String change = p.unitsChange();
        List<Map<String, Object>> uoms = new ArrayList<>();
        for (Data.Unit u : p.units) {
            uoms.add(obj("id", u.id, "name", u.name, "times", u.times, "price", u.price.doubleValue(),
                    "unitsVolume", u.volume.toPlainString(), "unitsWeight", u.weight.toPlainString()));
        }
        return obj("id", p.id, "name", p.name, "standard", p.standard, "img", r.url(p.image), "mainImg", r.url(p.image),
                "price", base == null ? "" : money(base.price), "uomName", base == null ? "" : base.name,
                "barcode", p.barcode, "supplier", supplier.name, "unitsChange", change, "uomChange", change,
                "productModel", p.standard, "productStock", p.stock, "lastProductStork", p.stock,
                "productWeight", p.weight.toPlainString(), "productVolume", p.volume.toPlainString(), "note", p.note,
                "uoms", uoms);
    }

    private static String stateName(String status) {
        return switch (status) {
            case "2" -> "待指派";
            case "3" -> "未接单";
            case "4" -> "派送中";
            case "5" -> "已投放";
            case "6" -> "已完成";
            case "7" -> "已入库";
            case "-1" -> "已取消";
            case "-2" -> "已拒绝";
            default -> "状态异常";
        };
    }

    /** Kilometres from the driver's warehouse to the shop, in a straight line, one decimal. */
    private static BigDecimal distance(StubServer.Req r, Data.Shop shop) {
        Data.Warehouse w = r.data.warehouse(r.user.warehouseId);
        if (w == null) return BigDecimal.ZERO;
        double km = km(Double.parseDouble(w.lat), Double.parseDouble(w.lng), Double.parseDouble(shop.lat),
                Double.parseDouble(shop.lng));
        return BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
