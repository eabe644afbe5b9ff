/*
 * Part of the stand-in for the app's backend, which can't be had (there is no real server to test
 * the driver app against). This file: the shops on the driver's lines, a shop's details, location
 * calibration requests, new shops and shop photos.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

/**
 * getLineShop, getShopCorrectInfoV2, putShopCorrect, createShopInfo and avatarShop. A shop the
 * driver creates joins the driver's lines (first in the list) with gpsState 1; a calibration is
 * kept as a pending ShopCorrection and puts the shop in gpsState 4 until the back office decides.
 */
public class StoreArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        // Form keys page, keywords, size; the keyword matches name, contact, phone or address.
        s.route("/appDriver/driver/getLineShop", r -> {
            String keywords = r.str("keywords").trim();
            return r.page(r.data.lineShops(r.user).stream().filter(shop -> shop.matches(keywords))
                    .map(shop -> obj("shopId", shop.id, "shopName", shop.name, "shopContact", shop.contactName,
                            "shopTel", shop.tel, "shopAddress", shop.fullAddress(), "shopLng", shop.lng,
                            "shopLat", shop.lat, "gpsState", shop.gpsState)).toList(), 5);
        });

        // While a calibration is pending, shopAddress is the address applied for, oldAddress the
        // shop's present one, and newApplyGPS the point applied for ("lng,lat"); shopLat/shopLng
        // stay the present point.
        s.route("/appDriver/getShopCorrectInfoV2", r -> {
            Data.Shop shop = shop(r);
            Data.ShopCorrection pending = pending(r.data, shop.id);
            return obj("shopId", shop.id, "shopName", shop.name, "shopTel", shop.tel, "shopIcon", r.url(shop.image),
                    "shopAddress", (pending == null ? shop : pending).fullAddress(), "shopLat", shop.lat, "shopLng", shop.lng, "gpsState", shop.gpsState,
                    "deliveryInfo", shop.deliveryInfo, "oldAddress", pending == null ? "" : pending.oldAddress,
                    "newApplyGPS", pending == null ? "" : pending.applyGps);
        });

        // A new request replaces the driver's pending one for the same shop (a resent request
        // changes nothing more).
        s.route("/appInterface/putShopCorrect", r -> {
            Data.Shop shop = shop(r);
            String applyGps = r.str("applyGps").trim();
            if (Data.lngLat(applyGps) == null) throw fail("未获取到门店位置");
            if (r.str("patchState").isEmpty()) throw fail("未获取到门店地址");
            Data.ShopCorrection c = pending(r.data, shop.id);
            if (c == null) {
                c = new Data.ShopCorrection();
                c.id = r.data.nextId("SC");
                c.shopId = shop.id;
                c.oldAddress = shop.fullAddress();
                r.data.shopCorrections.add(c);
            }
            c.applyGps = applyGps;
            address(r, c);
            shop.gpsState = 4;
            return obj();
        });

        s.route("/appDriver/driver/createShopInfo", r -> {
            String name = r.str("shopName").trim(), tel = r.str("contactTel").trim();
            if (name.isEmpty()) throw fail("请输入门店名称");
            if (r.str("contactName").trim().isEmpty()) throw fail("请输入客户姓名");
            if (tel.isEmpty()) throw fail("请输入手机号码");
            if (r.str("images").isEmpty()) throw fail("请上传门头照片");
            // A resent request finds the shop it already made.
            for (Data.Shop shop : r.data.shops) {
                if (r.user.id.equals(shop.createdBy) && shop.name.equals(name) && shop.tel.equals(tel)) {
                    return obj("shopId", shop.id);
                }
            }
            Data.Shop shop = new Data.Shop();
            shop.id = r.data.nextId("S");
            shop.name = name;
            shop.contactName = r.str("contactName").trim();
            shop.tel = tel;
            shop.otherTel = r.str("otherTel").trim();
            shop.sex = r.str("sex").isEmpty() ? "1" : r.str("sex");
            address(r, shop);
            String gps = r.str("partnerGps").trim();
            boolean point = Data.lngLat(gps) != null;
            shop.lng = point ? gps.split(",")[0].trim() : "";
            shop.lat = point ? gps.split(",")[1].trim() : "";
            shop.image = r.path(r.str("images"));
            shop.businessImage = r.path(r.str("business"));
            shop.areaId = "";
            shop.gpsState = 1;
            shop.createdBy = r.user.id;
            r.data.shops.add(shop);
            r.user.lineShopIds.add(0, shop.id);
            return obj("shopId", shop.id);
        });

        // Called twice by the app: first with the photo as Base64, then with the URL the first
        // call returned. Either way the shop's image is set and its URL returned.
        s.route("/appDriver/driver/avatarShop", r -> {
            Data.Shop shop = shop(r);
            String images = r.str("images").trim();
            if (images.isEmpty()) throw fail("请选择图片");
            shop.image = UploadArea.isLink(images) ? r.path(images) : UploadArea.storeBase64(r, "shop", images);
            return r.url(shop.image);
        });
    }

    /** The shop named by the form's shopId, or a business error. */
    private static Data.Shop shop(StubServer.Req r) {
        Data.Shop shop = r.data.shop(r.str("shopId").trim());
        if (shop == null) throw fail("门店不存在");
        return shop;
    }

    private static Data.ShopCorrection pending(Data data, String shopId) {
        return data.shopCorrections.stream().filter(c -> c.shopId.equals(shopId) && "1".equals(c.status))
                .findFirst().orElse(null);
    }

    /** The address parts of the form (patchState … patchAddress). */
    private static void address(StubServer.Req r, Data.Place p) {
        p.state = r.str("patchState");
        p.city = r.str("patchCity");
        p.town = r.str("patchTown");
        p.street = r.str("patchStreet");
        p.address = r.str("patchAddress");
    }
}
