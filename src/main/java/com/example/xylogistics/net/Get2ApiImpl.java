/*
 * Builds the string-to-string parameter maps for the app's network requests, one method per
 * Get2Api endpoint. Each method creates a new HashMap, fills it from its arguments, stores it in
 * the shared mParams field and returns it. Some entries come instead from fixed literals, from a
 * user id read through SpUtils, or from JSON made by BaseApplication.mGson. An argument is not
 * always sent under a key matching its parameter name: many methods put one argument's value under
 * another argument's name, so the key list in each method is what the request carries. No method
 * reads a map built by an earlier call, so the methods can be called in any order.
 */
package com.example.xylogistics.net;

import android.text.TextUtils;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.bean.CreateClientBean;
import com.example.xylogistics.bean.RequestGoodsReceiptBean;
import com.example.xylogistics.bean.RequestGoodsReverseSignBean;
import com.example.xylogistics.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description : Get二级网络请求方法类
 */
public class Get2ApiImpl implements Get2Api {

    /**
     * Holds the map from the latest call. Every method assigns a new HashMap before filling it, so
     * a map already returned to a caller is never changed by a later call. The field is still
     * shared by all methods of one instance and is replaced on every call.
     */
    Map<String, String> mParams;

    /**
     * Sends the five route values, each under the key that matches its parameter name. HashMap
     * accepts null values, so a null argument is stored as a null entry and not skipped.
     */
    @Override
    public Map<String, String> pslc(String key, String origins, String destination, String type, String output) {
        mParams = new HashMap<>();
        mParams.put("key", key);
        mParams.put("origins", origins);
        mParams.put("destination", destination);
        mParams.put("type", type);
        mParams.put("output", output);
        return mParams;
    }

    /**
     * The map has a single "version" entry taken straight from the argument.
     */
    @Override
    public Map<String, String> android(String version) {
        mParams = new HashMap<>();
        mParams.put("version", version);
        return mParams;
    }

    /**
     * This eight-argument login puts every argument under a key of the same name. The password is
     * stored exactly as the caller passes it, with no transformation in this method.
     */
    @Override
    public Map<String, String> login(String userName, String userPwd, String registrationId, String phoneType,
                                     String phoneDeviceNo, String phoneSystemNo, String phoneMade, String appVersion) {
        mParams = new HashMap<>();
        mParams.put("userName", userName);
        mParams.put("userPwd", userPwd);
        mParams.put("registrationId", registrationId);
        mParams.put("phoneType", phoneType);
        mParams.put("phoneDeviceNo", phoneDeviceNo);
        mParams.put("phoneSystemNo", phoneSystemNo);
        mParams.put("phoneMade", phoneMade);
        mParams.put("appVersion", appVersion);
        return mParams;
    }

    /**
     * This eleven-argument overload shares the userName, userPwd and appVersion keys with the
     * eight-argument login. In place of the device fields it sends app, sysModule,
     * operationContent, mobileCompany, sysType, mobileModel, sysVersion and ip.
     */
    @Override
    public Map<String, String> login(String userName, String userPwd, String app, String sysModule,
                                     String operationContent, String mobileCompany, String sysType, String mobileModel, String sysVersion, String ip, String appVersion) {
        mParams = new HashMap<>();
        mParams.put("userName", userName);
        mParams.put("userPwd", userPwd);
        mParams.put("app", app);
        mParams.put("sysModule", sysModule);
        mParams.put("operationContent", operationContent);
        mParams.put("mobileCompany", mobileCompany);
        mParams.put("sysType", sysType);
        mParams.put("mobileModel", mobileModel);
        mParams.put("sysVersion", sysVersion);
        mParams.put("ip", ip);
        mParams.put("appVersion", appVersion);
        return mParams;
    }

    /**
     * One entry: the login name under "userLogin".
     */
    @Override
    public Map<String, String> check_user(String userLogin) {
        mParams = new HashMap<>();
        mParams.put("userLogin", userLogin);
        return mParams;
    }

    /**
     * Sends all four values under their own names, so the new password goes in the same map as the
     * code and checkId that come with it.
     */
    @Override
    public Map<String, String> check_code(String userLogin, String userCode, String checkId, String newPassword) {
        mParams = new HashMap<>();
        mParams.put("userLogin", userLogin);
        mParams.put("userCode", userCode);
        mParams.put("checkId", checkId);
        mParams.put("newPassword", newPassword);
        return mParams;
    }

    /**
     * The images string is passed through as given, with no encoding or list handling here.
     */
    @Override
    public Map<String, String> avatar_change(String images) {
        mParams = new HashMap<>();
        mParams.put("images", images);
        return mParams;
    }

    /**
     * Same "images" key as avatar_change, plus shopId, so the server can tell which shop the image
     * belongs to.
     */
    @Override
    public Map<String, String> avatar_shop(String images, String shopId) {
        mParams = new HashMap<>();
        mParams.put("images", images);
        mParams.put("shopId", shopId);
        return mParams;
    }

    /**
     * Both arguments go under their own names.
     */
    @Override
    public Map<String, String> update_shop_image(String imageUrl, String shopId) {
        mParams = new HashMap<>();
        mParams.put("imageUrl", imageUrl);
        mParams.put("shopId", shopId);
        return mParams;
    }

    /**
     * The map holds only longitude and latitude, each under its own name.
     */
    @Override
    public Map<String, String> update_location(String X, String longitude, String latitude) {
        mParams = new HashMap<>();
        mParams.put("longitude", longitude);
        mParams.put("latitude", latitude);
        return mParams;
    }

    /**
     * Sets page, orderState and keywords from the arguments. The literal "1000000" is written as
     * size on every call, so this list request always asks for that size and the caller cannot
     * change it.
     */
    @Override
    public Map<String, String> distr_order_list(String page, String orderState, String keywords) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("orderState", orderState);
        mParams.put("keywords", keywords);
        mParams.put("size", "1000000");
        return mParams;
    }

    /**
     * Returns an empty map, so this request carries no parameters from this class.
     */
    @Override
    public Map<String, String> distr_shop_gps() {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * Returns an empty map for any distrId value.
     */
    @Override
    public Map<String, String> exception_distr_order(String distrId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * Returns an empty map for any orderId value.
     */
    @Override
    public Map<String, String> exception_unorder(String orderId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * One entry: distrId under its own name.
     */
    @Override
    public Map<String, String> driver_order(String distrId) {
        mParams = new HashMap<>();
        mParams.put("distrId", distrId);
        return mParams;
    }

    /**
     * One entry: orderId under its own name.
     */
    @Override
    public Map<String, String> distr_order_detail(String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * The map carries selectDate, orderType and paid under their own names. No page entry is
     * written, whatever page is passed.
     */
    @Override
    public Map<String, String> get_sendorder(String page, String selectDate, String orderType, String paid) {
        mParams = new HashMap<>();
        mParams.put("selectDate", selectDate);
        mParams.put("orderType", orderType);
        mParams.put("paid", paid);
        return mParams;
    }

    /**
     * The distrId value is sent under the "orderId" key.
     */
    @Override
    public Map<String, String> wait(String distrId, String distrDetId) {
        mParams = new HashMap<>();
        mParams.put("orderId", distrId);
        return mParams;
    }

    /**
     * Like wait, the distrId value is sent as "orderId".
     */
    @Override
    public Map<String, String> round_info(String distrId, String roundInfo) {
        mParams = new HashMap<>();
        mParams.put("orderId", distrId);
        return mParams;
    }

    /**
     * The pickingId value goes under "orderId". pickingType does not appear in the map.
     */
    @Override
    public Map<String, String> untreated(String pickingType, String pickingId) {
        mParams = new HashMap<>();
        mParams.put("orderId", pickingId);
        return mParams;
    }

    /**
     * Same mapping as untreated: pickingId becomes "orderId".
     */
    @Override
    public Map<String, String> confirm(String pickingType, String pickingId) {
        mParams = new HashMap<>();
        mParams.put("orderId", pickingId);
        return mParams;
    }

    /**
     * The distrDetId argument is placed under "imgList" and distrId under "distrId". Callers must
     * therefore pass the image list text as the second argument.
     */
    @Override
    public Map<String, String> put_distr_confirm(String distrId, String distrDetId) {
        mParams = new HashMap<>();
        mParams.put("imgList", distrDetId);
        mParams.put("distrId", distrId);
        return mParams;
    }

    /**
     * The state argument's value is written under the "distrId" key.
     */
    @Override
    public Map<String, String> get_distr_state(String distrId, String state) {
        mParams = new HashMap<>();
        mParams.put("distrId", state);
        return mParams;
    }

    /**
     * Mapping: pickingId to orderId, shipmentNo to pickingType, totalPrice to orderNum and note to
     * result. The image list is handled below.
     */
    @Override
    public Map<String, String> submit(String pickingType, String pickingId, String shipmentNo, String
            totalPrice, String note, ArrayList image_list) {
        mParams = new HashMap<>();
        mParams.put("orderId", pickingId);
        mParams.put("pickingType", shipmentNo);
        mParams.put("orderNum", totalPrice);
        mParams.put("result", note);
        // An empty ArrayList prints as "[]", which is sent as an empty string. Any other list is
        // sent as its printed form; for example, a list of a.jpg and b.jpg becomes "[a.jpg,
        // b.jpg]". A null list throws NullPointerException at toString.
        if (image_list.toString().equals("[]")) {
            mParams.put("imageList", "");
        } else {
            mParams.put("imageList", image_list.toString());
        }
        return mParams;
    }

    /**
     * startTime and endTime are renamed to startDate and endDate. The type argument is not sent.
     */
    @Override
    public Map<String, String> put_leave(String type, String reason, ArrayList imageList, String
            startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("reason", reason);
        // "imageList" is always set to an empty string here, whatever the imageList argument
        // holds.
        mParams.put("imageList", "");
        mParams.put("startDate", startTime);
        mParams.put("endDate", endTime);
        return mParams;
    }

    /**
     * Mapping: pickingId to orderId, pickingType to pickingType, shipmentNo to orderNum and
     * refuseReson to note.
     */
    @Override
    public Map<String, String> unsubmit(String pickingId, String pickingType, String shipmentNo, String
            refuseReson, List<String> image_list) {
        mParams = new HashMap<>();
        mParams.put("orderId", pickingId);
        mParams.put("pickingType", pickingType);
        mParams.put("orderNum", shipmentNo);
        mParams.put("note", refuseReson);
        // Unlike submit, the list is serialized as JSON by BaseApplication.mGson, so an empty list
        // is not turned into an empty string here. A list of a.jpg and b.jpg goes out as a JSON
        // array of two quoted strings.
        mParams.put("imageList", BaseApplication.mGson.toJson(image_list));
        return mParams;
    }

    /**
     * The distrDetId value is sent under "distrId" and note under "result". The first argument,
     * distrId, does not reach the map.
     */
    @Override
    public Map<String, String> put_distr_submit(String distrId, String distrDetId, String note, ArrayList image_list) {
        mParams = new HashMap<>();
        mParams.put("distrId", distrDetId);
        mParams.put("result", note);
        // Same empty-list rule as submit: "[]" becomes an empty string, and any other list is sent
        // in its printed bracketed form.
        if (image_list.toString().equals("[]")) {
            mParams.put("imageList", "");
        } else {
            mParams.put("imageList", image_list.toString());
        }
        return mParams;
    }

    /**
     * The map carries distrDetId under "orderId".
     */
    @Override
    public Map<String, String> finish(String distrId, String distrDetId) {
        mParams = new HashMap<>();
        mParams.put("orderId", distrDetId);
        return mParams;
    }

    /**
     * orderId keeps its name and url is sent as "orderType". refuseReson is not written.
     */
    @Override
    public Map<String, String> unorder_over(String refuseReson, String orderId, String url) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("orderType", url);
        return mParams;
    }

    /**
     * The parameter order differs from unorder_over: here the third argument, refuseReson,
     * supplies "orderType", and the first argument, url, is not written.
     */
    @Override
    public Map<String, String> shop_unorder_over(String url, String orderId, String refuseReson) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("orderType", refuseReson);
        return mParams;
    }

    /**
     * All three values go under their own lower-case names: userId, oldpassword and newpassword.
     */
    @Override
    public Map<String, String> pwd_change(String userId, String oldpassword, String newpassword) {
        mParams = new HashMap<>();
        mParams.put("userId", userId);
        mParams.put("oldpassword", oldpassword);
        mParams.put("newpassword", newpassword);
        return mParams;
    }

    /**
     * Returns an empty map.
     */
    @Override
    public Map<String, String> get_myinfo() {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * tag becomes "orderId" and url becomes "orderType". The wait argument is not sent.
     */
    @Override
    public Map<String, String> order_over(String wait, String tag, String url) {
        mParams = new HashMap<>();
        mParams.put("orderId", tag);
        mParams.put("orderType", url);
        return mParams;
    }

    /**
     * Returns an empty map for any distrId.
     */
    @Override
    public Map<String, String> get_info(String distrId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * The arguments shift keys: page goes to startDate, size to endDate and startTime to page. For
     * example, myorder("a", "b", "3") yields startDate=a, endDate=b and page=3.
     */
    @Override
    public Map<String, String> myorder(String page, String size, String startTime) {
        mParams = new HashMap<>();
        mParams.put("startDate", page);
        mParams.put("endDate", size);
        mParams.put("page", startTime);
        return mParams;
    }

    /**
     * Uses the same shifted mapping for the first three arguments as the three-argument overload.
     * It adds orderStatus and keywords, and fixes size at "5".
     */
    @Override
    public Map<String, String> myorder(String page, String size, String startTime, String orderState, String keyWord) {
        mParams = new HashMap<>();
        mParams.put("startDate", page);
        mParams.put("endDate", size);
        mParams.put("page", startTime);
        mParams.put("orderStatus", orderState);
        mParams.put("keywords", keyWord);
        mParams.put("size", "5");
        return mParams;
    }

    /**
     * The first argument is not written. size goes to startDate, startTime to endDate and endTime
     * to page.
     */
    @Override
    public Map<String, String> shop_myorder(String page, String size, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("startDate", size);
        mParams.put("endDate", startTime);
        mParams.put("page", endTime);
        return mParams;
    }

    /**
     * Same shifted mapping as shop_myorder, plus a fixed size of "5".
     */
    @Override
    public Map<String, String> shop_unmyorder(String page, String size, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("startDate", size);
        mParams.put("endDate", startTime);
        mParams.put("page", endTime);
        mParams.put("size", "5");
        return mParams;
    }

    /**
     * Same mapping as shop_myorder, with no size entry.
     */
    @Override
    public Map<String, String> unmyorder(String page, String size, String startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("startDate", size);
        mParams.put("endDate", startTime);
        mParams.put("page", endTime);
        return mParams;
    }

    /**
     * Mapping: shpId to orderId, fihala_kuwa_hakina_mylangi to tour, isreal to type and locus to
     * attachTour.
     */
    @Override
    public Map<String, String> put_mileage(String shpId, String fihala_kuwa_hakina_mylangi, String isreal, String
            locus) {
        mParams = new HashMap<>();
        mParams.put("orderId", shpId);
        mParams.put("tour", fihala_kuwa_hakina_mylangi);
        mParams.put("type", isreal);
        mParams.put("attachTour", locus);
        return mParams;
    }

    /**
     * Returns an empty map for any orderId.
     */
    @Override
    public Map<String, String> exception_order(String orderId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * Mapping: orderId to orderId, longitude to reason, distrId to roundGps and orderState to
     * address. "imageList" is fixed to an empty string, and the images list is not read.
     */
    @Override
    public Map<String, String> put_registration_id_info(String latitude, String orderId, String longitude,
                                                        String distrId, ArrayList images, String orderState) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("reason", longitude);
        mParams.put("roundGps", distrId);
        mParams.put("imageList", "");
        mParams.put("address", orderState);
        return mParams;
    }

    /**
     * One entry: orderId.
     */
    @Override
    public Map<String, String> unconfirm(String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * One entry: orderId, the same shape as unconfirm.
     */
    @Override
    public Map<String, String> uncancel(String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * Returns an empty map for any userId.
     */
    @Override
    public Map<String, String> getinfo(String userId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * Only page is written.
     */
    @Override
    public Map<String, String> shop_order(String distrId, String page) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        return mParams;
    }

    /**
     * Same single page entry as shop_order.
     */
    @Override
    public Map<String, String> shop_unorder(String distrId, String page) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        return mParams;
    }

    /**
     * The state argument is sent under "orderId".
     */
    @Override
    public Map<String, String> order_finish(String distrId, String state) {
        mParams = new HashMap<>();
        mParams.put("orderId", state);
        return mParams;
    }

    /**
     * Same mapping as order_finish: state becomes "orderId".
     */
    @Override
    public Map<String, String> unorder_finish(String distrId, String state) {
        mParams = new HashMap<>();
        mParams.put("orderId", state);
        return mParams;
    }

    /**
     * This two-argument overload writes only page.
     */
    @Override
    public Map<String, String> unorder(String distrId, String page) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        return mParams;
    }

    /**
     * The three-argument overload sends page, orderState and keywords, with size fixed at "10".
     */
    @Override
    public Map<String, String> unorder(String page, String orderState, String keyWord) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("orderState", orderState);
        mParams.put("keywords", keyWord);
        mParams.put("size", "10");
        return mParams;
    }

    @Override
    public Map<String, String> unorder_untreated(String orderId) {
        mParams = new HashMap<>();
        // partnerId is not a parameter. It is read on each call from the value saved under
        // "userId" through SpUtils, using the application context and an empty default argument,
        // so it reflects whatever was last stored.
        mParams.put("partnerId", SpUtils.getString(BaseApplication.getApplication(), "userId", ""));
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * Only the second argument is written, as "orderId".
     */
    @Override
    public Map<String, String> driver_unorder_wait(String distrId, String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * Mapping: address to pickingType, oweName to sendResult, oweCardId to serverResult, shopGps
     * to packResult and gps to remark. refuseReson is not sent.
     */
    @Override
    public Map<String, String> put_over_info(String refuseReson, String orderId, String address,
                                             String oweName, String oweCardId, String shopGps, String gps, ArrayList images) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("pickingType", address);
        mParams.put("sendResult", oweName);
        mParams.put("serverResult", oweCardId);
        mParams.put("packResult", shopGps);
        mParams.put("remark", gps);
        // Same empty-list rule as submit: an empty images list becomes an empty string, and a
        // non-empty one is sent in its printed form.
        if (images.toString().equals("[]")) {
            mParams.put("imageList", "");
        } else {
            mParams.put("imageList", images.toString());
        }
        return mParams;
    }

    /**
     * The postCard argument is sent as "orderId".
     */
    @Override
    public Map<String, String> shop_confirm(String id, String postCard) {
        mParams = new HashMap<>();
        mParams.put("orderId", postCard);
        return mParams;
    }

    /**
     * Mapping: note to refuseNF and shopGps to lineList, alongside orderId.
     */
    @Override
    public Map<String, String> put_over_line(String refuseReson, String orderId, String note, String
            shopGps) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("refuseNF", note);
        mParams.put("lineList", shopGps);
        return mParams;
    }

    /**
     * postCard becomes "orderId".
     */
    @Override
    public Map<String, String> get_over_line_info(String shopId, String postCard) {
        mParams = new HashMap<>();
        mParams.put("orderId", postCard);
        return mParams;
    }

    /**
     * state becomes "orderId".
     */
    @Override
    public Map<String, String> order_wait(String distrId, String state) {
        mParams = new HashMap<>();
        mParams.put("orderId", state);
        return mParams;
    }

    /**
     * Same as order_wait: state becomes "orderId".
     */
    @Override
    public Map<String, String> unorder_wait(String distrId, String state) {
        mParams = new HashMap<>();
        mParams.put("orderId", state);
        return mParams;
    }

    /**
     * All three arguments are sent. key_word goes under "keywords".
     */
    @Override
    public Map<String, String> shop_list(String page, String key_word, String size) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", key_word);
        mParams.put("size", size);
        return mParams;
    }

    /**
     * The map carries page and keywords only.
     */
    @Override
    public Map<String, String> shop_delivery_list(String distrId, String page, String keyWord) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keyWord);
        return mParams;
    }

    /**
     * Like shop_delivery_list, with the district argument added under "flag".
     */
    @Override
    public Map<String, String> zt_shop_delivery_list(String distrId, String page, String keyWord, String
            district) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keyWord);
        mParams.put("flag", district);
        return mParams;
    }

    /**
     * Keys are shifted: size goes to keywords and shopId goes to size. For example,
     * get_line_shop("1", "abc", "20") sends page=1, keywords=abc and size=20.
     */
    @Override
    public Map<String, String> get_line_shop(String page, String size, String shopId) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", size);
        mParams.put("size", shopId);
        return mParams;
    }

    /**
     * postCard is sent under "productIdList", next to page and keywords.
     */
    @Override
    public Map<String, String> product_list(String distrId, String page, String keyWord, String postCard) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keyWord);
        mParams.put("productIdList", postCard);
        return mParams;
    }

    /**
     * Same as product_list, with choose added under "flag".
     */
    @Override
    public Map<String, String> jj_product_list(String distrId, String page, String keyWord, String postCard,
                                               String choose) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keyWord);
        mParams.put("productIdList", postCard);
        mParams.put("flag", choose);
        return mParams;
    }

    /**
     * The map carries page and keywords.
     */
    @Override
    public Map<String, String> counterman_order(String distrId, String page, String keyWord) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keyWord);
        return mParams;
    }

    /**
     * One entry: orderId.
     */
    @Override
    public Map<String, String> unpay_info(String distrId, String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * One entry: orderId, the same shape as unpay_info.
     */
    @Override
    public Map<String, String> pay_info(String distrId, String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * Mapping: typeId to orderId, paid to cashPay, price to thisPay, date to note, context to
     * smallMoney and xiaoma to smallSwitch.
     */
    @Override
    public Map<String, String> put_pay(String typeId, String paid, String price, String date, String context,
                                       String xiaoma) {
        mParams = new HashMap<>();
        mParams.put("orderId", typeId);
        mParams.put("cashPay", paid);
        mParams.put("thisPay", price);
        mParams.put("note", date);
        mParams.put("smallMoney", context);
        mParams.put("smallSwitch", xiaoma);
        return mParams;
    }

    /**
     * Returns an empty map for any shopId.
     */
    @Override
    public Map<String, String> pay_type_list(String shopId) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * Mapping: isReceipt to saleType, lineList to the underscore key "line_list", total_price to
     * orderId and pay_hoard to orderType.
     */
    @Override
    public Map<String, String> put_new_order(String distrId, String shopId, String isReceipt, String lineList,
                                             String total_price, String pay_hoard) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("saleType", isReceipt);
        mParams.put("line_list", lineList);
        mParams.put("orderId", total_price);
        mParams.put("orderType", pay_hoard);
        return mParams;
    }

    /**
     * refuseReson is sent as "keywords", with page.
     */
    @Override
    public Map<String, String> get_sale_order(String distrId, String page, String refuseReson) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", refuseReson);
        return mParams;
    }

    /**
     * One entry: orderId.
     */
    @Override
    public Map<String, String> get_sale_order_info(String distrId, String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * shopId and lineList keep their names.
     */
    @Override
    public Map<String, String> put_shopping_order(String distrId, String shopId, String lineList) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("lineList", lineList);
        return mParams;
    }

    /**
     * shopState is sent as "page" and keywords keeps its name.
     */
    @Override
    public Map<String, String> get_shopping_order(String shopId, String shopState, String keywords) {
        mParams = new HashMap<>();
        mParams.put("page", shopState);
        mParams.put("keywords", keywords);
        return mParams;
    }

    /**
     * lineList is sent as "orderId".
     */
    @Override
    public Map<String, String> get_shopping_order_info(String shopId, String lineList) {
        mParams = new HashMap<>();
        mParams.put("orderId", lineList);
        return mParams;
    }

    /**
     * One entry: orderId.
     */
    @Override
    public Map<String, String> get_product_info(String distrId, String orderId) {
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        return mParams;
    }

    /**
     * The date argument becomes "orderId".
     */
    @Override
    public Map<String, String> unorder_get_product_info(String unpay, String date) {
        mParams = new HashMap<>();
        mParams.put("orderId", date);
        return mParams;
    }

    /**
     * Keys are shifted: size goes to page, time to startDate, startTime to endDate and endTime to
     * keywords.
     */
    @Override
    public Map<String, String> counterman_myorder(String page, String size, String time, String startTime, String
            endTime) {
        mParams = new HashMap<>();
        mParams.put("page", size);
        mParams.put("startDate", time);
        mParams.put("endDate", startTime);
        mParams.put("keywords", endTime);
        return mParams;
    }

    @Override
    public Map<String, String> myorder_unretrieval(String page, String size) {
        // This method and the four myorder_ methods after it all send only their second argument,
        // size, as "orderId".
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    @Override
    public Map<String, String> myorder_untreated(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    @Override
    public Map<String, String> myorder_wait(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    @Override
    public Map<String, String> myorder_finish(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    @Override
    public Map<String, String> myorder_over(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Uses the same shifted mapping as counterman_myorder, with choose added as "payState".
     */
    @Override
    public Map<String, String> counterman_mypay(String page, String size, String time, String startTime, String
            endTime, String choose) {
        mParams = new HashMap<>();
        mParams.put("page", size);
        mParams.put("startDate", time);
        mParams.put("endDate", startTime);
        mParams.put("keywords", endTime);
        mParams.put("payState", choose);
        return mParams;
    }

    /**
     * shop_id becomes "shopId".
     */
    @Override
    public Map<String, String> get_shop_correct_info(String shop_id) {
        mParams = new HashMap<>();
        mParams.put("shopId", shop_id);
        return mParams;
    }

    /**
     * size goes to page and orderId goes to keywords.
     */
    @Override
    public Map<String, String> counterman_temp_shop_list(String page, String size, String orderId) {
        mParams = new HashMap<>();
        mParams.put("page", size);
        mParams.put("keywords", orderId);
        return mParams;
    }

    /**
     * The size argument becomes "shopId".
     */
    @Override
    public Map<String, String> counterman_temp_shopinfo(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("shopId", size);
        return mParams;
    }

    /**
     * Mapping: isbn to shopId, date to applyGps, number to patchState, result_data to patchCity,
     * type to patchTown, price to patchStreet and shipmentNo to patchAddress.
     */
    @Override
    public Map<String, String> put_shop_correct(String isbn, String date, String number, String
            result_data, String type, String price, String shipmentNo) {
        mParams = new HashMap<>();
        mParams.put("shopId", isbn);
        mParams.put("applyGps", date);
        mParams.put("patchState", number);
        mParams.put("patchCity", result_data);
        mParams.put("patchTown", type);
        mParams.put("patchStreet", price);
        mParams.put("patchAddress", shipmentNo);
        return mParams;
    }

    /**
     * Returns an empty map.
     */
    @Override
    public Map<String, String> counterman_get_myinfo(String type) {
        mParams = new HashMap<>();
        return mParams;
    }

    @Override
    public Map<String, String> create_shop(String distrId, String newShopId, String shopName, String contactName,
                                           String contactTel, String otherTel, String sex, String images,
                                           String imageList, String calibrationDatetime, String partnerGps,
                                           String patchState, String patchCity, String patchTown, String patchStreet,
                                           String patchAddress) {
        mParams = new HashMap<>();
        // The key is spelled "newShopid" with a lower-case i, unlike the parameter newShopId. The
        // other fields keep their own names.
        mParams.put("newShopid", newShopId);
        mParams.put("shopName", shopName);
        mParams.put("contactName", contactName);
        mParams.put("contactTel", contactTel);
        mParams.put("otherTel", otherTel);
        mParams.put("sex", sex);
        mParams.put("images", images);
        mParams.put("imageList", imageList);
        mParams.put("calibrationDatetime", calibrationDatetime);
        mParams.put("partnerGps", partnerGps);
        mParams.put("patchState", patchState);
        mParams.put("patchCity", patchCity);
        mParams.put("patchTown", patchTown);
        mParams.put("patchStreet", patchStreet);
        mParams.put("patchAddress", patchAddress);
        return mParams;
    }

    /**
     * shopId, planDate, reason and lineList go under their own names. The image list is handled
     * below.
     */
    @Override
    public Map<String, String> counterman_put_new_unorder(String distrId, String shopId, String planDate,
                                                          String reason, ArrayList imageList, String lineList) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("planDate", planDate);
        mParams.put("reason", reason);
        // Same rule as submit: an empty list is sent as an empty string, and any other list in its
        // printed bracketed form.
        if (imageList.toString().equals("[]")) {
            mParams.put("imageList", "");
        } else {
            mParams.put("imageList", imageList.toString());
        }
        mParams.put("lineList", lineList);
        return mParams;
    }

    /**
     * Each written argument keeps its name.
     */
    @Override
    public Map<String, String> counterman_uorder_list(String distrId, String page, String startDate, String endDate, String
            keywords) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("keywords", keywords);
        return mParams;
    }

    /**
     * size is sent as "orderId".
     */
    @Override
    public Map<String, String> counterman_unorder_detail(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Returns an empty map.
     */
    @Override
    public Map<String, String> counterman_allow_edit_price(String starDate) {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * size goes to startDate and time goes to endDate.
     */
    @Override
    public Map<String, String> get_sale_info(String page, String size, String time) {
        mParams = new HashMap<>();
        mParams.put("startDate", size);
        mParams.put("endDate", time);
        return mParams;
    }

    /**
     * size goes to keywords, time to page, and the two date arguments keep their names.
     */
    @Override
    public Map<String, String> counterman_fast_order_list(String page, String size, String time, String startDate, String endDate) {
        mParams = new HashMap<>();
        mParams.put("keywords", size);
        mParams.put("page", time);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        return mParams;
    }

    /**
     * Every argument except distrId is written under its own name, including planDate and
     * distance.
     */
    @Override
    public Map<String, String> counterman_put_fast_order(String distrId, String buyerName, String buyerTel,
                                                         String planDate, String partnerGps, String patchState,
                                                         String patchCity, String patchTown, String patchStreet,
                                                         String patchAddress, String calibrationDatetime,
                                                         String distance, String lineList) {
        mParams = new HashMap<>();
        mParams.put("buyerName", buyerName);
        mParams.put("buyerTel", buyerTel);
        mParams.put("planDate", planDate);
        mParams.put("partnerGps", partnerGps);
        mParams.put("patchState", patchState);
        mParams.put("patchCity", patchCity);
        mParams.put("patchTown", patchTown);
        mParams.put("patchStreet", patchStreet);
        mParams.put("patchAddress", patchAddress);
        mParams.put("calibrationDatetime", calibrationDatetime);
        mParams.put("distance", distance);
        mParams.put("lineList", lineList);
        return mParams;
    }

    /**
     * size becomes "orderId".
     */
    @Override
    public Map<String, String> counterman_fast_order_detail(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Keys are rotated: for arguments (a, b, c, d, e) the map holds keywords=e, page=b,
     * startDate=c and endDate=d.
     */
    @Override
    public Map<String, String> counterman_refuse_order_list(String page, String size, String time, String startDate, String endDate) {
        mParams = new HashMap<>();
        mParams.put("keywords", endDate);
        mParams.put("page", size);
        mParams.put("startDate", time);
        mParams.put("endDate", startDate);
        return mParams;
    }

    /**
     * size becomes "orderId".
     */
    @Override
    public Map<String, String> counterman_refuse_order_detail(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Uses the same rotated mapping as counterman_refuse_order_list.
     */
    @Override
    public Map<String, String> counterman_ziti_order_list(String page, String size, String time, String startDate, String endDate) {
        mParams = new HashMap<>();
        mParams.put("keywords", endDate);
        mParams.put("page", size);
        mParams.put("startDate", time);
        mParams.put("endDate", startDate);
        return mParams;
    }

    /**
     * size becomes "orderId".
     */
    @Override
    public Map<String, String> refuse_get_product_info(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Mapping: size to shopId, time to contactName, startTime to contactTel, endTime to dateOrder
     * and startDate to lineList.
     */
    @Override
    public Map<String, String> counterman_put_ziti_order(String page, String size, String time, String startTime, String endTime, String startDate) {
        mParams = new HashMap<>();
        mParams.put("shopId", size);
        mParams.put("contactName", time);
        mParams.put("contactTel", startTime);
        mParams.put("dateOrder", endTime);
        mParams.put("lineList", startDate);
        return mParams;
    }

    /**
     * size becomes "orderId".
     */
    @Override
    public Map<String, String> counterman_ziti_order_detail(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("orderId", size);
        return mParams;
    }

    /**
     * Mapping: size to page, time to keywords, startTime to orderList and endTime to shopId.
     */
    @Override
    public Map<String, String> counterman_ziti_sale_order_list(String page, String size, String time, String startTime, String
            endTime) {
        mParams = new HashMap<>();
        mParams.put("page", size);
        mParams.put("keywords", time);
        mParams.put("orderList", startTime);
        mParams.put("shopId", endTime);
        return mParams;
    }

    /**
     * size is sent as "flag".
     */
    @Override
    public Map<String, String> counterman_counterman_shop_area(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("flag", size);
        return mParams;
    }

    /**
     * Every argument after distrId is sent under its own name.
     */
    @Override
    public Map<String, String> counterman_put_new_order_info(String distrId, String shopId, String saleType,
                                                             String orderId, String orderType, String orderKind,
                                                             String isPay, String payType, String payMoney,
                                                             String payNote, String lineList, String remarksInfo) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("saleType", saleType);
        mParams.put("orderId", orderId);
        mParams.put("orderType", orderType);
        mParams.put("orderKind", orderKind);
        mParams.put("isPay", isPay);
        mParams.put("payType", payType);
        mParams.put("payMoney", payMoney);
        mParams.put("payNote", payNote);
        mParams.put("lineList", lineList);
        mParams.put("remarksInfo", remarksInfo);
        return mParams;
    }

    /**
     * Mapping: time to page, startTime to keywords, startDate to categId, endTime to flag and size
     * to productIdList. shopId keeps its name.
     */
    @Override
    public Map<String, String> counterman_product_list_info(String page, String size, String time, String startTime, String
            endTime, String startDate, String shopId) {
        mParams = new HashMap<>();
        mParams.put("page", time);
        mParams.put("keywords", startTime);
        mParams.put("categId", startDate);
        mParams.put("flag", endTime);
        mParams.put("productIdList", size);
        mParams.put("shopId", shopId);
        return mParams;
    }

    @Override
    public Map<String, String> counterman_counterman_shop_delivery_list_v2(String distrId, String areaId, String page,
                                                                           String keywords, String flag,
                                                                           String currentGps) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        mParams.put("keywords", keywords);
        mParams.put("areaId", areaId);
        mParams.put("flag", flag);
        // The GPS value uses the underscore key "current_gps", whereas counterman_shop_list_v2
        // uses "currentGps".
        mParams.put("current_gps", currentGps);
        return mParams;
    }

    /**
     * size is sent as "flag".
     */
    @Override
    public Map<String, String> counterman_product_category_list(String page, String size) {
        mParams = new HashMap<>();
        mParams.put("flag", size);
        return mParams;
    }

    /**
     * Same as the two-argument overload, with shopId added.
     */
    @Override
    public Map<String, String> counterman_product_category_list(String page, String size, String shopId) {
        mParams = new HashMap<>();
        mParams.put("flag", size);
        mParams.put("shopId", shopId);
        return mParams;
    }

    /**
     * Returns an empty map.
     */
    @Override
    public Map<String, String> counterman_pay_type_list_v2() {
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * page goes to userName, size to userTel and time to descInfo.
     */
    @Override
    public Map<String, String> counterman_create_user_feedback(String page, String size, String time) {
        mParams = new HashMap<>();
        mParams.put("userName", page);
        mParams.put("userTel", size);
        mParams.put("descInfo", time);
        return mParams;
    }

    /**
     * The five-argument overload shifts keys: page to osType, size to userName, time to userTel,
     * startTime to descInfo and endTime to imageList.
     */
    @Override
    public Map<String, String> counterman_create_user_feedback(String page, String size, String time, String
            startTime, String endTime) {
        mParams = new HashMap<>();
        mParams.put("osType", page);
        mParams.put("userName", size);
        mParams.put("userTel", time);
        mParams.put("descInfo", startTime);
        mParams.put("imageList", endTime);
        return mParams;
    }

    /**
     * Returns an empty map.
     */
    @Override
    public Map<String, String> counterman_sale_type_list(String page) {
        mParams = new HashMap<>();
        return mParams;
    }

    @Override
    public Map<String, String> counterman_put_shopping_order_info(String unpay, String date, String number, String
            result_data) {
        // In this four-argument overload, date goes to shopId, number to orderKind and result_data
        // to the underscore key "line_list".
        mParams = new HashMap<>();
        mParams.put("shopId", date);
        mParams.put("orderKind", number);
        mParams.put("line_list", result_data);

        return mParams;
    }

    /**
     * The five-argument overload uses the camel-case "lineList" key and sends orderId as well.
     */
    @Override
    public Map<String, String> counterman_put_shopping_order_info(String distrId, String shopId, String orderId,
                                                                  String orderKind, String lineList) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("orderId", orderId);
        mParams.put("orderKind", orderKind);
        mParams.put("lineList", lineList);
        return mParams;
    }

    /**
     * Same as the five-argument overload, plus remarksInfo.
     */
    @Override
    public Map<String, String> counterman_put_shopping_order_info(String distrId, String shopId, String orderId,
                                                                  String orderKind, String lineList,
                                                                  String remarksInfo) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("orderId", orderId);
        mParams.put("orderKind", orderKind);
        mParams.put("lineList", lineList);
        mParams.put("remarksInfo", remarksInfo);
        return mParams;
    }

    @Override
    public Map<String, String> counterman_put_order_list(String distrId, String keywords, String startDate,
                                                         String endDate, String page, String orderState,
                                                         String customState, String orderKind) {

        // Every argument after distrId keeps its own name.
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("page", page);
        mParams.put("orderState", orderState);
        mParams.put("customState", customState);
        mParams.put("orderKind", orderKind);
        return mParams;
    }

    @Override
    public Map<String, String> counterman_shop_list_v2(String distrId, String keywords, String size, String page,
                                                       String gpsState, String areaId, String currentGps, String flag) {
        // All arguments except distrId are sent. The GPS key here is "currentGps".
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("size", size);
        mParams.put("page", page);
        mParams.put("gpsState", gpsState);
        mParams.put("areaId", areaId);
        mParams.put("currentGps", currentGps);
        mParams.put("flag", flag);
        return mParams;
    }

    /**
     * Each argument after distrId is sent under its own name, size included.
     */
    @Override
    public Map<String, String> counterman_ziti_order_list_v2(String distrId, String keywords, String size, String page,
                                                             String startDate, String endDate, String orderState) {
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("size", size);
        mParams.put("page", page);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("orderState", orderState);
        return mParams;
    }

    /**
     * Same key set as counterman_ziti_order_list_v2.
     */
    @Override
    public Map<String, String> counterman_refuse_order_list_v2(String distrId, String keywords, String size, String page,
                                                               String startDate, String endDate, String orderState) {
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("size", size);
        mParams.put("page", page);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("orderState", orderState);
        return mParams;
    }

    /**
     * Like the refuse list above, but with no size entry.
     */
    @Override
    public Map<String, String> counterman_unorder_uorder_list_v2(String distrId, String keywords, String page,
                                                                 String startDate, String endDate, String orderState) {
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("page", page);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("orderState", orderState);
        return mParams;
    }

    /**
     * Same key set as counterman_unorder_uorder_list_v2.
     */
    @Override
    public Map<String, String> counterman_fast_fast_order_list_v2(String distrId, String keywords, String page,
                                                                  String startDate, String endDate, String orderState) {
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("page", page);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("orderState", orderState);
        return mParams;
    }

    /**
     * The map carries keywords, page and orderState.
     */
    @Override
    public Map<String, String> counterman_temp_shop_list_v2(String distrId, String keywords, String page,
                                                            String orderState) {
        mParams = new HashMap<>();
        mParams.put("keywords", keywords);
        mParams.put("page", page);
        mParams.put("orderState", orderState);
        return mParams;
    }

    @Override
    public Map<String, String> counterman_unorder_put_new_unorder_v2(String distrId, String shopId, String startDate,
                                                                     String endDate, String reason, String imageList,
                                                                     String lineList) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("reason", reason);
        // "imageList" is always an empty string here, whatever imageList text is passed.
        mParams.put("imageList", "");
        mParams.put("lineList", lineList);
        return mParams;
    }

    /**
     * Like counterman_put_fast_order, but it sends startDate and endDate in place of planDate.
     */
    @Override
    public Map<String, String> counterman_fast_put_fast_order_v2(String distrId, String buyerName, String buyerTel,
                                                                 String startDate, String endDate, String partnerGps,
                                                                 String patchState, String patchCity, String patchTown,
                                                                 String patchStreet, String patchAddress,
                                                                 String calibrationDatetime, String distance,
                                                                 String lineList) {
        mParams = new HashMap<>();
        mParams.put("buyerName", buyerName);
        mParams.put("buyerTel", buyerTel);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("partnerGps", partnerGps);
        mParams.put("patchState", patchState);
        mParams.put("patchCity", patchCity);
        mParams.put("patchTown", patchTown);
        mParams.put("patchStreet", patchStreet);
        mParams.put("patchAddress", patchAddress);
        mParams.put("calibrationDatetime", calibrationDatetime);
        mParams.put("distance", distance);
        mParams.put("lineList", lineList);

        return mParams;
    }

    /**
     * shopId and the contact, date and line fields keep their names.
     */
    @Override
    public Map<String, String> counterman_put_ziti_order_v2(String distrId, String shopId, String contactName,
                                                            String contactTel, String startDate, String endDate,
                                                            String lineList) {
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("contactName", contactName);
        mParams.put("contactTel", contactTel);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        mParams.put("lineList", lineList);
        return mParams;
    }

    @Override
    public Map<String, String> counterman_fast_fast_order_detail_v2(String shopId, String page) {
        // In this and the following v2 detail methods, the second argument, page, is what goes out
        // as "orderId".
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_fast_fast_get_fast_productinfo_v2(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_unorder_unorder_detail_v2(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_get_unorder_productinfo_v2(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_refuse_get_product_info_v2(String shopId, String page, String orderType) {
        // Same page-as-orderId rule, with orderType sent as "saleId".
        mParams = new HashMap<>();
        mParams.put("orderId", page);
        mParams.put("saleId", orderType);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_refuse_order_detail_v2(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_ziti_order_detail_v2(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_ziti_sale_order_detail(String shopId, String page, String orderType) {
        mParams = new HashMap<>();
        // page becomes "orderId" and orderType becomes "zitiId".
        mParams.put("orderId", page);
        mParams.put("zitiId", orderType);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_order_detail(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_cancel_sale_order(String shopId, String page) {
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> reload_unorder_info(String refuseReson, String orderId, String page) {
        // orderId keeps its name and page is sent as "currentGps".
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("currentGps", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_get_order_product_info(String page) {
        // In this one-argument overload, page becomes "orderId".
        mParams = new HashMap<>();
        mParams.put("orderId", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_get_order_product_info(String refuseReson, String date, String page) {
        // In the three-argument overload, date becomes "orderId" and page becomes "currentGps".
        mParams = new HashMap<>();
        mParams.put("orderId", date);
        mParams.put("currentGps", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_get_shop_correct_info_v2(String refuseReson, String date, String page) {
        // date becomes "shopId" and page becomes "type".
        mParams = new HashMap<>();
        mParams.put("shopId", date);
        mParams.put("type", page);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_delete_shopping_order(String shopId, String lineList) {
        // lineList is sent as "orderList".
        mParams = new HashMap<>();
        mParams.put("orderList", lineList);

        return mParams;
    }

    @Override
    public Map<String, String> counterman_reload_product_list_info(String shopId, String postCard, String orderType) {
        // postCard becomes "shopId" and orderType becomes "productIdList".
        mParams = new HashMap<>();
        mParams.put("shopId", postCard);
        mParams.put("productIdList", orderType);

        return mParams;
    }

    @Override
    public Map<String, String> driver_put_confirm(RequestGoodsReceiptBean bean) {
        mParams = new HashMap<>();
        // The bean's line list is serialized to JSON, so the request carries a single string, not
        // nested parameters.
        mParams.put("lineList", BaseApplication.mGson.toJson(bean.getLineList()));
        mParams.put("putState", bean.getPutState());
        mParams.put("reason", bean.getReason());
        // TextUtils.isEmpty is true for null or a zero-length string. In that case the image list
        // object is serialized to JSON; otherwise the bean's ready-made imageList string is sent
        // unchanged.
        if (TextUtils.isEmpty(bean.getImageList())) {
            mParams.put("imageList", BaseApplication.mGson.toJson(bean.getImage_list()));
        } else {
            mParams.put("imageList", bean.getImageList());
        }
        // signImg is added only when present, so the key is absent, not empty, for requests
        // without a signature.
        if (!TextUtils.isEmpty(bean.getSignImg())) {
            mParams.put("signImg", bean.getSignImg());
        }
        // refuseReson follows the same rule: it is left out entirely when null or empty.
        if (!TextUtils.isEmpty(bean.getRefuseReson())) {
            mParams.put("refuseReson", bean.getRefuseReson());
        }
        return mParams;
    }

    @Override
    public Map<String, String> driver_the_sign(RequestGoodsReverseSignBean bean) {
        // The line list is sent as JSON, alongside pickingId.
        mParams = new HashMap<>();
        mParams.put("lineList", BaseApplication.mGson.toJson(bean.getLineList()));
        mParams.put("pickingId", bean.getPickingId());
        return mParams;
    }

    @Override
    public Map<String, String> put_image(String orderId, String image) {
        // orderId and image are sent, with image under "imageList".
        mParams = new HashMap<>();
        mParams.put("orderId", orderId);
        mParams.put("imageList", image);
        return mParams;
    }

    @Override
    public Map<String, String> put_temp_image(String refuseReson, String shopId, String orderType) {
        // orderType is sent as "imageList" next to shopId.
        mParams = new HashMap<>();
        mParams.put("shopId", shopId);
        mParams.put("imageList", orderType);
        return mParams;
    }

    @Override
    public Map<String, String> print_order_info(String shopId, String id) {
        // The id argument becomes "orderId".
        mParams = new HashMap<>();
        mParams.put("orderId", id);
        return mParams;
    }

    @Override
    public Map<String, String> driver_get_sendorder(String keyWord, String page, int choose, int clickIndex, String
            selectDate, String startDate, String endDate) {
        mParams = new HashMap<>();
        mParams.put("page", page);
        // size is fixed at "20" for this list.
        mParams.put("size", "20");
        // Appending "" turns each int into its decimal text; for example, choose 2 and clickIndex
        // 0 send orderType "2" and paid "0".
        mParams.put("orderType", choose + "");
        mParams.put("paid", clickIndex + "");
        mParams.put("dateTag", selectDate);
        mParams.put("startDate", startDate);
        mParams.put("endDate", endDate);
        return mParams;
    }

    @Override
    public Map<String, String> order_notice_info() {
        // Returns an empty map.
        mParams = new HashMap<>();
        return mParams;
    }

    @Override
    public Map<String, String> product_detail_info(String shopId, String refuseReson) {
        mParams = new HashMap<>();
        // refuseReson is sent as "productId".
        mParams.put("productId", refuseReson);
        return mParams;
    }

    @Override
    public Map<String, String> order_notice_read(String noticeId) {
        // One entry: noticeId.
        mParams = new HashMap<>();
        mParams.put("noticeId", noticeId);
        return mParams;
    }

    @Override
    public Map<String, String> search(String shopId, String iid, String start, String maxResults) {
        // iid goes to keywords, start to size and maxResults to page.
        mParams = new HashMap<>();
        mParams.put("keywords", iid);
        mParams.put("size", start);
        mParams.put("page", maxResults);
        return mParams;
    }

    @Override
    public Map<String, String> get_mobile_book(String keyWord, String selectDate) {
        // keyWord goes to categoryId and selectDate goes to keywords.
        mParams = new HashMap<>();
        mParams.put("categoryId", keyWord);
        mParams.put("keywords", selectDate);
        return mParams;
    }

    @Override
    public Map<String, String> get_pay_history(String keyWord, String page, String choose, String num, String
            selectDate, String num2) {
        // Mapping: keyWord to size, choose to dateTag, num to startDate, selectDate to endDate and
        // num2 to keywords.
        mParams = new HashMap<>();
        mParams.put("size", keyWord);
        mParams.put("page", page);
        mParams.put("dateTag", choose);
        mParams.put("startDate", num);
        mParams.put("endDate", selectDate);
        mParams.put("keywords", num2);
        return mParams;
    }

    @Override
    public Map<String, String> area_all() {
        // Returns an empty map.
        mParams = new HashMap<>();
        return mParams;
    }

    @Override
    public Map<String, String> shop_all(String keyWord, String page, String choose, String clickIndex) {
        // page goes to size, choose to page and clickIndex to areaId.
        mParams = new HashMap<>();
        mParams.put("keywords", keyWord);
        mParams.put("size", page);
        mParams.put("page", choose);
        mParams.put("areaId", clickIndex);
        return mParams;
    }

    @Override
    public Map<String, String> get_shop_pay(String selectDate, String choose, String num, String
            num2) {
        // Mapping: selectDate to size, choose to page, num to shopId and num2 to supplierId.
        mParams = new HashMap<>();
        mParams.put("size", selectDate);
        mParams.put("page", choose);
        mParams.put("shopId", num);
        mParams.put("supplierId", num2);
        return mParams;
    }

    @Override
    public Map<String, String> driver_finance_getlist(String orderId, String startDate, String endDate, String page, String s) {
        // Mapping: orderId to page, startDate to size, endDate to orderType, page to startDate and
        // s to endDate.
        mParams = new HashMap<>();
        mParams.put("page", orderId);
        mParams.put("size", startDate);
        mParams.put("orderType", endDate);
        mParams.put("startDate", page);
        mParams.put("endDate", s);
        return mParams;
    }

    @Override
    public Map<String, String> driver_finance_order_detail(String refuseReson, String date) {
        // refuseReson becomes "shopId" and date keeps its name.
        mParams = new HashMap<>();
        mParams.put("shopId", refuseReson);
        mParams.put("date", date);
        return mParams;
    }

    @Override
    public Map<String, String> cloudImgs(String refuseReson) {
        // refuseReson is sent as "orders".
        mParams = new HashMap<>();
        mParams.put("orders", refuseReson);
        return mParams;

    }

    @Override
    public Map<String, String> uploadOrderImg(String encodeToString, String orderId) {
        mParams = new HashMap<>();
        // "orders" is added only for a non-empty orderId. The image entry is always written, even
        // when encodeToString is null.
        if (!TextUtils.isEmpty(orderId)){
            mParams.put("orders",orderId);
        }
        mParams.put("image", encodeToString);
        return mParams;
    }

    @Override
    public Map<String, String> submitfeedback(String keyWord, String choose, String clickIndex, String
            selectDate, String num, String num2) {
        // Mapping: keyWord to userName, choose to userTel, clickIndex to descInfo, selectDate to
        // imageList, num to osType and num2 to backType.
        mParams = new HashMap<>();
        mParams.put("userName", keyWord);
        mParams.put("userTel", choose);
        mParams.put("descInfo", clickIndex);
        mParams.put("imageList", selectDate);
        mParams.put("osType", num);
        mParams.put("backType", num2);
        return mParams;
    }

    @Override
    public Map<String, String> uploadfeedbackimage(String userId, String encodeToString) {
        mParams = new HashMap<>();
        // The encoded image text is sent as "fileBase".
        mParams.put("userId", userId);
        mParams.put("fileBase", encodeToString);
        return mParams;
    }

    @Override
    public Map<String, String> replyFeedBack(String userId, String replyContent, String attachment, String
            feedbackId) {
        mParams = new HashMap<>();
        // The attachment argument is sent as "replyImages".
        mParams.put("userId", userId);
        mParams.put("replyContent", replyContent);
        mParams.put("replyImages", attachment);
        mParams.put("feedbackId", feedbackId);
        return mParams;
    }

    @Override
    public Map<String, String> uploadTempImage(String encodeToString, String userId) {
        mParams = new HashMap<>();
        // The userId argument is sent as "type" and encodeToString as "image".
        mParams.put("type", userId);
        mParams.put("image", encodeToString);
        return mParams;
    }

    /**
     * 创建客户
     */
    @Override
    public Map<String, String> create_shop(CreateClientBean bean) {
        // Copies thirteen bean fields, including business. Unlike the sixteen-argument
        // create_shop, it sends no newShopid, imageList or calibrationDatetime keys.
        mParams = new HashMap<>();
        mParams.put("shopName", bean.getShopName());
        mParams.put("contactName", bean.getContactName());
        mParams.put("contactTel", bean.getContactTel());
        mParams.put("otherTel", bean.getOtherTel());
        mParams.put("sex", bean.getSex());
        mParams.put("images", bean.getImages());
        mParams.put("partnerGps", bean.getPartnerGps());
        mParams.put("patchState", bean.getPatchState());
        mParams.put("patchCity", bean.getPatchCity());
        mParams.put("patchTown", bean.getPatchTown());
        mParams.put("patchStreet", bean.getPatchStreet());
        mParams.put("patchAddress", bean.getPatchAddress());
        mParams.put("business", bean.getBusiness());
        return mParams;
    }

    /**
     * 获取使用手册
     */
    @Override
    public Map<String, String> manual() {
        // Returns an empty map.
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * 获取驳回原因列表
     */
    @Override
    public Map<String, String> getRejectionReason() {
        // Returns an empty map.
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * 获取我的签到历史记录
     */
    @Override
    public Map<String, String> mySignHistory(String date) {
        // One entry: date.
        mParams = new HashMap<>();
        mParams.put("date", date);
        return mParams;
    }

    /**
     * 获取出勤审核结果详情
     */
    @Override
    public Map<String, String> getSignInfo() {
        // Returns an empty map.
        mParams = new HashMap<>();
        return mParams;
    }

    /**
     * 签到
     */
    @Override
    public Map<String, String> signAction(String address, String gps, String img) {
        // address, gps and img are sent under their own names.
        mParams = new HashMap<>();
        mParams.put("address", address);
        mParams.put("gps", gps);
        mParams.put("img", img);
        return mParams;
    }

    /**
     * 通用图片上传
     */
    @Override
    public Map<String, String> uploadCommonImageFile(String img, String kind, String orders) {
        // img, kind and orders keep their names.
        mParams = new HashMap<>();
        mParams.put("img", img);
        mParams.put("kind", kind);
        mParams.put("orders", orders);
        return mParams;
    }


    /**
     * 接受派车单-司机端
     */
    @Override
    public Map<String, String> batchConfirm(String distrId, String imgList) {
        mParams = new HashMap<>();
        // The single distrId string goes out unchanged under the plural key "distrIds"; this
        // method does no splitting or joining.
        mParams.put("distrIds", distrId);
        mParams.put("imgList", imgList);
        return mParams;
    }
}
