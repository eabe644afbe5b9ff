/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file is the data holder: the whole data model, loaded from
 * stubs/server/seed.json and changed in memory by the endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the server knows, as loaded from the seed (Gson maps the seed's keys onto the fields
 * below) plus what is issued at run time (sessions, reset codes, uploads). All access happens under
 * the server's lock.
 *
 * Conventions: ids are strings; money, volume and weight are BigDecimal (strings in the seed); times
 * are "yyyy-MM-dd HH:mm:ss" and days "yyyy-MM-dd". In the seed a date may be written relative to the
 * day of loading: "today", "today-2", "today+1 08:30:00" (resolved by {@link #load}). Images are
 * kept as paths on this server ("/web/static/img/shop.png", "/upload/...") and made absolute URLs
 * when sent (Req.url). State values are the codes the app uses. A key the seed
 * leaves out keeps its field's default below.
 */
public class Data {

    public App app = new App();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<ShopCorrection> shopCorrections = new ArrayList<>();
    public List<Supplier> suppliers = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<RefuseReason> refuseReasons = new ArrayList<>();
    public List<DistrOrder> distrOrders = new ArrayList<>();
    public List<ReturnOrder> returnOrders = new ArrayList<>();
    public List<PickupTask> pickupTasks = new ArrayList<>();
    public List<CollectionSlip> collections = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<FinanceEntry> finance = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<ClockRecord> clockRecords = new ArrayList<>();
    public List<Contact> phoneBook = new ArrayList<>();
    public List<Image> images = new ArrayList<>();

    /** Issued by login; never in the seed. */
    public transient List<Session> sessions = new ArrayList<>();
    /** Password-reset codes by phone, issued by checkUser. */
    public transient Map<String, ResetCode> resetCodes = new HashMap<>();
    private transient int seq = 1000;

    /** The app's release data and the settings not tied to one user. */
    public static class App {
        public String latestVersion = "1.0";
        /** Requests whose appVersion header is below this get code "3" (forced update). */
        public String minVersion = "1.0";
        public String apkUrl = "";
        public String explain = "";
        public String manualUrl = "";
    }

    public static class Warehouse {
        public String id, name, lng, lat;
    }

    /** An account. userType "3" is a driver; the app lets no other type in. */
    public static class User {
        public String id, phone, password, name, userType, warehouseId, icon;
        /** Abnormal-GPS application: 1 not applied, 2 in review, 3 approved, 4 rejected. */
        public int exceptionState = 1;
        public int customState, leaveState;
        public String userCategory = "", userMoney = "0", userTour = "0";
        public String carNumber = "", carBrand = "";
        /** checkSign: "1" when the driver must take an e-signature. */
        public String eSign = "0";
        /** Image of the driver's payment QR code (collectionCode). */
        public String payQr = "";
        /** The shops on the driver's delivery lines (getLineShop). */
        public List<String> lineShopIds = new ArrayList<>();
    }

    public static class Session {
        public String token, userKey, userId;
    }

    public static class ResetCode {
        public String code, checkId;
    }

    public static class Area {
        public String id, name;
    }

    /** An address in parts, as the app's forms send it (patchState … patchAddress). */
    public static class Place {
        public String state = "", city = "", town = "", street = "", address = "";

        public String fullAddress() {
            return state + city + town + street + address;
        }
    }

    /** A customer shop. gpsState: 1 checking, 2 verified, 3 not verified, 4 correction applied, 5 re-verify. */
    public static class Shop extends Place {
        public String id, name, contactName, tel, otherTel = "", sex = "1";
        public String lng, lat, image = "", businessImage = "", areaId, deliveryInfo = "";
        public int gpsState = 2;
        public List<String> supplierIds = new ArrayList<>();
        /** The driver who entered the shop (createShopInfo), else null. */
        public String createdBy;

        /** The shop pickers' search: name, contact, phone or address holds the keywords. */
        public boolean matches(String keywords) {
            return name.contains(keywords) || contactName.contains(keywords) || tel.contains(keywords)
                    || fullAddress().contains(keywords);
        }
    }

    /** A driver's request to move a shop (putShopCorrect); status "1" pending, "2" approved, "3" refused. */
    public static class ShopCorrection extends Place {
        public String id, shopId, applyGps, oldAddress;
        public String status = "1";
    }

    /** 经销商: the company whose goods are delivered and whose money is collected. */
    public static class Supplier {
        public String id, name, contactName, tel;
    }

    /** A product category of one supplier (the "全部" entry, id "-1", is the handler's to add). */
    public static class Category {
        public String id, supplierId, name;
    }

    public static class Product {
        public String id, supplierId, categoryId, name, standard, image = "", barcode = "", note = "";
        public int stock;
        public BigDecimal weight = BigDecimal.ZERO, volume = BigDecimal.ZERO;
        /** The units the product is counted in; times = base units per unit (never 0), the base has 1. */
        public List<Unit> units = new ArrayList<>();

        public Unit unit(String unitId) {
            return units.stream().filter(u -> u.id.equals(unitId)).findFirst().orElse(null);
        }

        /** The smallest unit. */
        public Unit base() {
            return units.stream().min(Comparator.comparingInt(u -> u.times)).orElse(null);
        }

        /** "1箱=24瓶" for each unit above the base unit. */
        public String unitsChange() {
            Unit base = base();
            List<String> parts = new ArrayList<>();
            for (Unit u : units) if (u != base) parts.add("1" + u.name + "=" + u.times + base.name);
            return String.join(",", parts);
        }
    }

    public static class Unit {
        public String id, name;
        public int times = 1;
        public BigDecimal price = BigDecimal.ZERO, volume = BigDecimal.ZERO, weight = BigDecimal.ZERO;
    }

    /** Refusal reason for signing with refusals; kind "normal" or "special". */
    public static class RefuseReason {
        public String id, name, kind = "normal";
    }

    /** A delivery run or a return order: a stop in the driver's list, which the driver may sort. */
    public abstract static class Order {
        public String id, code, driverId, shopId, status;
        /** The driver's own place for it in the list (updateDistrSort); null = not sorted yet. */
        public Integer sortNum;

        /** When it came to the driver. */
        abstract String since();
    }

    /** The driver's own order first, then the time the order came in. */
    public static final Comparator<Order> BY_SORT = Comparator
            .comparing((Order o) -> o.sortNum == null ? Integer.MAX_VALUE : o.sortNum)
            .thenComparing(o -> o.since() == null ? "" : o.since()).thenComparing(o -> o.id);

    /** 配送单: one delivery run to one shop. status (distrCustom): "3" to accept, "4" delivering, "6" done. */
    public static class DistrOrder extends Order {
        public String dispatchedAt, acceptedAt, finishedAt;
        /** Kilometres of the run (distrMilea / tour). */
        public BigDecimal tour = BigDecimal.ZERO;
        /** Detour state: "1" in progress, "2" none, "3" approved, "4" refused. */
        public String roundState = "2";
        /** Sign position: 0 not signed, 1 within 800 m, 2 farther. */
        public int putState;
        public String reason = "", refuseReasonId = "", signImg = "";
        /** Loading photos taken when accepting. */
        public List<String> loadImages = new ArrayList<>();
        /** Photos taken when signing. */
        public List<String> signImages = new ArrayList<>();
        public String smallSwitch = "2";
        public BigDecimal maxSmallMoney = BigDecimal.ZERO;
        public List<SaleOrder> saleOrders = new ArrayList<>();

        String since() {
            return dispatchedAt;
        }

        /** On the delivery tab: to accept or delivering. */
        public boolean open() {
            return "3".equals(status) || "4".equals(status);
        }
    }

    /** 销售单 inside a delivery run. status (orderState): "4" to sign, "6" signed. */
    public static class SaleOrder {
        public String id, code, supplierId, status;
        /** 0: a signed order may still be reverse-signed. */
        public int flag;
        public String smallSwitch = "2";
        public BigDecimal maxSmallMoney = BigDecimal.ZERO;
        public String signedAt;
        /** The amount is the sum of the lines; what is paid is in payments (saleOrderId). */
        public List<SaleLine> lines = new ArrayList<>();

        /** Σ price × qty: the amount ordered. */
        public BigDecimal ordered() {
            return sum(lines, l -> l.price.multiply(BigDecimal.valueOf(l.qty)));
        }

        /** Σ price × (qty − refuseQty): what the shop owes for the order. */
        public BigDecimal total() {
            return sum(lines, l -> l.price.multiply(BigDecimal.valueOf(l.qty - l.refuseQty)));
        }
    }

    /** A line of goods: qty counts the unit, price is per unit. */
    public static class Line {
        public String productId, unitId, note = "";
        public int qty;
        public BigDecimal price = BigDecimal.ZERO;
    }

    /** isFree: "0" delivery, "1" gift, "2" combo, "3" difference, "4" exchange. */
    public static class SaleLine extends Line {
        public String isFree = "0";
        public int arrIndex, refuseQty;
    }

    /**
     * 退货单 picked up from a shop. status: "2" to assign, "3" not accepted, "4" picking up, "5" dropped
     * at the warehouse, "6" done, "7" in stock, "-1" cancelled, "-2" refused.
     */
    public static class ReturnOrder extends Order {
        public String supplierId;
        /** The driver who entered the order (uno/createNew), else null. */
        public String createdBy;
        public String createdAt, acceptedAt, droppedAt, cancelledAt;
        public String remark = "", putNote = "";
        public List<String> applyImages = new ArrayList<>();
        public List<String> putImages = new ArrayList<>();
        public BigDecimal mileage = BigDecimal.ZERO;
        public List<Line> lines = new ArrayList<>();

        String since() {
            return createdAt;
        }

        /** Still to be picked up: not accepted or picking up. */
        public boolean open() {
            return "3".equals(status) || "4".equals(status);
        }
    }

    /** Artery (kind "artery", 动脉) or quick-receive (kind "receive", 快捷收) task. state: "2" assigned, "3" loaded, "4" dropped. */
    public static class PickupTask {
        public String id, kind, code, driverId, supplierName = "", companyName = "", address, lng, lat, image = "";
        public String state;
        public String confirmedAt, pickedAt, doneAt;
        public String pickNote = "", doneNote = "";
        public List<String> pickImages = new ArrayList<>();
        public List<String> doneImages = new ArrayList<>();
        public List<TaskItem> items = new ArrayList<>();
    }

    public static class TaskItem {
        public String name, image = "";
        public int qty;
    }

    /** 代收单: type "1" debt (several sale orders), "2" credit. state: "2" open, "3" collected, "4" cancelled. */
    public static class CollectionSlip {
        public String id, code, driverId, shopId, supplierId, type, state, createdAt;
        public BigDecimal needMoney = BigDecimal.ZERO, cash = BigDecimal.ZERO, online = BigDecimal.ZERO;
        public String note = "", cancelReason = "", image = "";
        public List<String> doneImages = new ArrayList<>();
        public List<CollectionItem> items = new ArrayList<>();
    }

    public static class CollectionItem {
        public String saleOrderId, name;
        public BigDecimal needMoney = BigDecimal.ZERO, cash = BigDecimal.ZERO, online = BigDecimal.ZERO;
    }

    /** Money the driver took: for a sale order, for a collection slip, or with no order. */
    public static class Payment {
        public String id, driverId, shopId, supplierId, saleOrderId, collectionId, createdAt;
        public BigDecimal cash = BigDecimal.ZERO, online = BigDecimal.ZERO, smallMoney = BigDecimal.ZERO;
        public String image = "";
        /** Withdrawn by a reverse sign. */
        public boolean revoked;
    }

    /** The driver's earnings for one product at one shop on one day; orderType "1" delivery, "2" receiving. */
    public static class FinanceEntry {
        public String driverId, date, orderType, originCode, shopId, productId;
        public int qty, isClose;
        public BigDecimal amount = BigDecimal.ZERO, amountUnit = BigDecimal.ZERO, amountTour = BigDecimal.ZERO,
                amountDriver = BigDecimal.ZERO;
    }

    public static class Notice {
        public String id, title, content, createdAt;
        public List<String> readBy = new ArrayList<>();
    }

    /** isNew: "0" nothing new, "1"/"2" a reply the driver has not seen; replyOn 1 = the driver may reply. */
    public static class Feedback {
        public String id, userId, backType, descInfo, osType = "", createdAt, isNew = "0";
        public int replyOn = 1;
        public List<String> images = new ArrayList<>();
        public List<FeedbackReply> replies = new ArrayList<>();
    }

    /** userId is the driver's id for the driver's own replies, anything else for the back office's. */
    public static class FeedbackReply {
        public String userId, message, createdAt;
        public List<String> images = new ArrayList<>();
    }

    /** A punch: inOut "1" clock-in, "2" clock-out. */
    public static class ClockRecord {
        public String id, userId, time, inOut, address = "", gps = "", image = "";
    }

    /** An entry of the company phone book. */
    public static class Contact {
        public String name, position, phone;
    }

    /** An uploaded file: path on this server ("/upload/kind/day/name"), kind, sale order ids. */
    public static class Image {
        public String id, path, kind, uploaderId;
        public List<String> orders = new ArrayList<>();
    }

    // ---------------------------------------------------------------------------------------------

    private static final Pattern RELATIVE_DAY = Pattern.compile("^today([+-]\\d+)?(.*)$", Pattern.DOTALL);

    /** Reads the seed, turning every "today[±n][ rest]" string into a real date first. */
    public static Data load(Path seed) {
        try {
            JsonElement tree = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8));
            return StubServer.GSON.fromJson(resolveDays(tree), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("seed " + seed.toAbsolutePath(), e);
        }
    }

    private static JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> en : o.entrySet()) en.setValue(resolveDays(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDays(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DAY.matcher(e.getAsString());
            if (m.matches()) {
                int offset = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                return new JsonPrimitive(day(offset) + m.group(2));
            }
        }
        return e;
    }

    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    public static String today() {
        return day(0);
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The day ("yyyy-MM-dd") of a time; "" for none. */
    public static String dayOf(String time) {
        return time == null ? "" : time.substring(0, Math.min(10, time.length()));
    }

    /** Money as the app shows it: two decimals. */
    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A volume, weight or count without trailing zeros. */
    public static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    /** "lng,lat" as two numbers, else null. */
    public static double[] lngLat(String gps) {
        String[] parts = gps.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static <T> BigDecimal sum(List<T> items, Function<T, BigDecimal> amount) {
        return items.stream().map(amount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** A new id, unique within this run: prefix + number. */
    public String nextId(String prefix) {
        return prefix + (++seq);
    }

    public User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    public User userByPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    public Warehouse warehouse(String id) {
        return warehouses.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
    }

    public Shop shop(String id) {
        return shops.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    /** The shops on the user's delivery lines, in the user's order. */
    public List<Shop> lineShops(User u) {
        return u.lineShopIds.stream().map(this::shop).filter(s -> s != null).toList();
    }

    public Supplier supplier(String id) {
        return suppliers.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    /** The supplier's name, "" for none. */
    public String supplierName(String id) {
        Supplier s = supplier(id);
        return s == null ? "" : s.name;
    }

    public Product product(String id) {
        return products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    public Session session(String token) {
        return sessions.stream().filter(s -> s.token.equals(token)).findFirst().orElse(null);
    }

    /** The run a sale order is delivered on. */
    public DistrOrder runOf(SaleOrder sale) {
        return distrOrders.stream().filter(o -> o.saleOrders.contains(sale)).findFirst().orElseThrow();
    }

    public SaleOrder saleOrder(String id) {
        return distrOrders.stream().flatMap(o -> o.saleOrders.stream()).filter(s -> s.id.equals(id)).findFirst()
                .orElse(null);
    }

    /** Σ unit volume × qty over the lines (lines in an unknown unit count nothing). */
    public BigDecimal volume(List<? extends Line> lines) {
        return sum(lines, l -> {
            Product p = product(l.productId);
            Unit u = p == null ? null : p.unit(l.unitId);
            return u == null ? BigDecimal.ZERO : u.volume.multiply(BigDecimal.valueOf(l.qty));
        });
    }

    // The money of a sale order, one rule for every area: its total is Σ price × (qty − refuseQty)
    // (SaleOrder.total); paid is cash + online + write-off of the payments naming it that no reverse
    // sign withdrew, whoever took them (putPay or a debt slip); owed = total − paid, never below 0.

    private BigDecimal payments(SaleOrder o, Function<Payment, BigDecimal> amount) {
        return sum(payments.stream().filter(p -> !p.revoked && o.id.equals(p.saleOrderId)).toList(), amount);
    }

    public BigDecimal paid(SaleOrder o) {
        return payments(o, p -> p.cash.add(p.online).add(p.smallMoney));
    }

    /** The small change written off (抹零). */
    public BigDecimal writtenOff(SaleOrder o) {
        return payments(o, p -> p.smallMoney);
    }

    public BigDecimal owed(SaleOrder o) {
        return o.total().subtract(paid(o)).max(BigDecimal.ZERO);
    }

    /** 2 nothing owed, 4 partly paid, 1 nothing paid. */
    public int payState(SaleOrder o) {
        return owed(o).signum() == 0 ? 2 : paid(o).signum() > 0 ? 4 : 1;
    }
}
