/*
 * Declares the parameter-building side of the app's server calls: every method returns a
 * Map<String,String>, and none declares a throws clause. VolleyInterface.UpdateAPK shows how one
 * map is used: it gets the map from BaseApplication.gatService().android(versionName) and hands it
 * to VolleyRequest.requestPost, which returns it from getParams as the POST form fields, while the
 * stored token and userKey go separately into headers. Most inputs are Strings, so callers do any
 * number or date formatting themselves. The exceptions are two int bounds, several raw ArrayList
 * arguments, one List<String> and three request beans. Several names are overloaded by argument
 * count, so the count picks the variant and can change what a position means.
 */
package com.example.xylogistics.net;

import com.example.xylogistics.bean.CreateClientBean;
import com.example.xylogistics.bean.RequestGoodsReceiptBean;
import com.example.xylogistics.bean.RequestGoodsReverseSignBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface Get2Api {
    /**
     * Takes the token and fileNum as plain text; uploadCommonImageFile keeps those two in the same
     * positions and adds nick third, so moving between them only appends one argument.
     */
    Map<String,String> uploadTempImage(String token,
                                       String fileNum);
    Map<String,String> uploadCommonImageFile(String token,
                                       String fileNum,
                                       String nick);
    Map<String,String> cloudImgs(String token);
    
    /**
     * manual, area_all, order_notice_info, get_myinfo, distr_shop_gps,
     * counterman_pay_type_list_v2, getSignInfo and getRejectionReason take no arguments, so
     * nothing a caller passes can change the map they return.
     */
    Map<String,String> manual();
    
    /**
     * get_over_line_info and put_over_line both begin with token then orderNo; put_over_line
     * appends receiver and remark after that shared pair.
     */
    Map<String,String> get_over_line_info(String token,
                            String orderNo);
    Map<String,String> put_over_line(String token,
                            String orderNo,
                            String receiver,
                            String remark);
    Map<String,String> get_line_shop(String token,
                            String userKey,
                            String status);
    /**
     * p and pslc follow userKey here, in the same order as in the five-argument myorder, where
     * rand comes after them.
     */
    Map<String,String> get_sendorder(String token,
                                    String userKey,
                                    String p,
                                    String pslc);
    /**
     * UpdateAPK passes AppUtils.getVersionName of the application context here and sends the
     * returned map as the POST fields to ConstantsUrl.ANDROID; the reply is acted on only for code
     * "0" with result.type "1".
     */
    Map<String,String> android(String appVersion);

    Map<String,String> area_all();
    /**
     * Unlike most neighbours it takes no token and starts with userKey; isTransport is a String,
     * as it is in submit, so the caller picks its text form.
     */
    Map<String,String> search(String userKey,
                              String orderNo,
                              String type,
                              String isTransport);
    /**
     * The only method with int parameters, and max comes before min: bounds of 10 to 50 are passed
     * as driver_get_sendorder(token, distrid, 50, 10, address, linename, sorder). Being primitives
     * they cannot be null, unlike every other argument in this interface.
     */
    Map<String,String> driver_get_sendorder(String token,
                                            String distrid,
                                            int max,
                                            int min,
                                            String address,
                                            String linename,
                                            String sorder);
    Map<String,String> driver_order(String token);
    /**
     * goods is a raw ArrayList, so the compiler checks nothing about its elements; since the
     * result is a Map<String,String>, the list can reach it only as string values. The two image
     * values, receiveimg and orderimg, are separate Strings in fourth and seventh position.
     */
    Map<String,String> put_over_info(String token,
                                    String orderNo,
                                    String receiver,
                                    String receiveimg,
                                    String returnOrderNo,
                                    String remark,
                                    String orderimg,
                                    ArrayList goods);
    /**
     * Same (token, imageName) shape as uploadfeedbackimage; only the method called tells the two
     * apart.
     */
    Map<String,String> put_image(String token,
                                       String imageName);

    Map<String,String> round_info(String token,
                                         String distrid);
    Map<String,String> driver_finance_order_detail(String token,
                                          String id);
    /**
     * orderNos is one String, unlike the raw ArrayList that put_leave takes for orderno.
     */
    Map<String,String> order_finish(String token,
                                          String orderNos);
    /**
     * pager comes before filter here, as in most list methods; counterman_myorder,
     * counterman_mypay, counterman_uorder_list and counterman_unorder_uorder_list_v2 take filter
     * first. All are Strings, so a swapped pair compiles without warning.
     */
    Map<String,String> driver_finance_getlist(String token,
                                          String pager,
                                          String filter,
                                          String userKey,
                                              String showall);
    /**
     * finish takes no token, while order_over and unorder_over put token ahead of the same orderNo
     * and state pair.
     */
    Map<String,String> finish(String orderNo,
                              String state);

    Map<String,String> uncancel(String orderId);
    Map<String,String> put_mileage(String orderId,
                                 String userKey,
                                 String type,
                                 String mileage);
    /**
     * get_info and getinfo each take one String, orderId here and token there, so calling the
     * wrong one still compiles.
     */
    Map<String,String> get_info(String orderId);
    /**
     * token sits third, after type and content, not first as in most methods;
     * counterman_create_user_feedback takes no token at all.
     */
    Map<String,String> submitfeedback(String type,
                                      String content,
                                      String token,
                                      String title,
                                      String isUrgent,
                                      String fId);
    /**
     * images travels as one String, not a list.
     */
    Map<String,String> replyFeedBack(String token,
                                     String fId,
                                     String content,
                                     String images);
    Map<String,String> getinfo(String token);

    Map<String, String> confirm(
            String id,
            String password);
    /**
     * deliveryShop is a raw ArrayList in last position, as in put_distr_submit, while shops is a
     * single String.
     */
    Map<String,String> submit(String token,
                              String active,
                              String distrid,
                              String shops,
                              String isTransport,
                              ArrayList deliveryShop);
    /**
     * shopType is the only List<String> parameter, so its elements are type-checked, unlike the
     * raw ArrayList arguments elsewhere.
     */
    Map<String,String> unsubmit(String token,
                                String active,
                                String orderNo,
                                String shopId,
                                List<String> shopType);
    Map<String,String> order_notice_info();
    Map<String,String> order_notice_read(String cid);
    Map<String,String> uploadOrderImg(String token,
                                      String orderNo);
    /**
     * order_over and unorder_over share an identical parameter list; only the method name
     * separates the two calls.
     */
    Map<String,String> order_over(String token,
                                  String orderNo,
                                  String state);
    Map<String,String> unorder_over(String token,
                                    String orderNo,
                                    String state);
    /**
     * orderno is a raw ArrayList and sits third, between userKey and token, so token is not the
     * leading argument here.
     */
    Map<String,String> put_leave(String applyType,
                                 String userKey,
                                 ArrayList orderno,
                                 String token,
                                 String applyRemark);
    /**
     * Takes no token; money and the voucher fields are all Strings, so any number formatting is
     * done by the caller before the call.
     */
    Map<String,String> put_pay(String orderNo,
                                 String type,
                                 String money,
                                 String voucherType,
                                 String voucherNum,
                                 String voucherImg);
    Map<String,String> check_code(String token,
                                  String mobile,
                                  String validateCodeId,
                                  String validateCode);
    /**
     * Takes only the mobile number, with no token.
     */
    Map<String,String> check_user(String mobile);
    /**
     * The eight-argument login; the eleven-argument overload keeps these eight in the same
     * positions.
     */
    Map<String,String> login(String account,
                             String password,
                             String registrationId,
                             String deviceId,
                             String deviceModel,
                             String systemVersion,
                             String appVersion,
                             String loginType);
    /**
     * Adds longitude, latitude and address after loginType; the coordinates are Strings, so their
     * precision and format are whatever text the caller passes.
     */
    Map<String,String> login(String account,
                             String password,
                             String registrationId,
                             String deviceId,
                             String deviceModel,
                             String systemVersion,
                             String appVersion,
                             String loginType,
                             String longitude,
                             String latitude,
                             String address);
    /**
     * tags is a raw ArrayList, and rand comes last, after deviceType.
     */
    Map<String,String> put_registration_id_info(String token,
                                                String userKey,
                                                String registrationId,
                                                String deviceType,
                                                ArrayList tags,
                                                String rand);
    Map<String,String> get_mobile_book(String token,
                                       String mobileBook);
    /**
     * Current password first, new one second; both are Strings, so swapping them compiles.
     */
    Map<String,String> pwd_change(String token,
                                  String passwd,
                                  String newPasswd);
    /**
     * Takes only the avatar; avatar_shop takes the same value first and adds userKey.
     */
    Map<String,String> avatar_change(String avatar);
    Map<String,String> get_myinfo();
    Map<String,String> shop_list(String token,
                                       String userKey,
                                       String axis);
    Map<String,String> uploadfeedbackimage(String token,
                                       String imageName);
    Map<String,String> shop_order(String token,
                                       String active);
    /**
     * Sixteen positional Strings, so order is the only guard: axis sits between address and
     * classId, shopImage precedes licenseImage, and distrid and userKey close the list. The
     * CreateClientBean overload takes one object instead.
     */
    Map<String,String> create_shop(String token,
                                   String active,
                                   String namePass,
                                   String linkMan,
                                   String linkMobile,
                                   String provinceId,
                                   String cityId,
                                   String areaId,
                                   String address,
                                   String axis,
                                   String classId,
                                   String shopImage,
                                   String licenseImage,
                                   String remark,
                                   String distrid,
                                   String userKey);

    /**
     * One of three methods taking a request bean, with driver_the_sign and driver_put_confirm; the
     * returned map can hold its fields only as strings.
     */
    Map<String,String> create_shop(CreateClientBean bean);
    Map<String,String> update_shop_image(String shopId,
                                         String image);
    /**
     * Same (userKey, location, address) order as signAction.
     */
    Map<String,String> update_location(String userKey,
                                       String location,
                                       String address);
    Map<String,String> get_distr_state(String orderId,
                                       String distrState);
    Map<String,String> shop_confirm(String token,
                                    String distrid);
    Map<String,String> unconfirm(String token);
    /**
     * loadAmount and saleAmount are Strings, so their numeric format is set by the caller; there
     * is no token.
     */
    Map<String,String> get_shop_pay(String distrLevel,
                                    String loadAmount,
                                    String saleAmount,
                                    String city);
    Map<String,String> get_shop_correct_info(String token);
    /**
     * unorder_get_product_info, get_product_info and refuse_get_product_info all take (token,
     * orderNo); the method name alone decides which is used.
     */
    Map<String,String> unorder_get_product_info(String token,
                                        String orderNo);
    Map<String,String> get_product_info(String token,
                                        String orderNo);
    Map<String,String> driver_unorder_wait(String token,
                                           String userKey);
    Map<String,String> exception_unorder(String token);
    Map<String,String> exception_order(String token);
    Map<String,String> exception_distr_order(String token);
    Map<String,String> distr_order_list(String userKey,
                                        String pager,
                                        String filter);
    Map<String,String> distr_order_detail(String orderNo);
    Map<String,String> distr_shop_gps();
    /**
     * Five Strings: token, reload, orderNo, id and type. counterman_reload_product_list_info and
     * reload_unorder_info take the shorter (token, id, type).
     */
    Map<String,String> pslc(String token,
                            String reload,
                            String orderNo,
                            String id,
                            String type);
    /**
     * The three-argument overload puts fId in the middle; the two-argument one drops it, so its
     * second argument is distrid rather than fId.
     */
    Map<String,String> counterman_product_category_list(String type,
                                                        String fId,
                                                        String distrid);
    Map<String,String> counterman_get_order_product_info(String orderNo,
                                                         String type,
                                                         String distrid);
    /**
     * Takes orderNo alone; the three-argument overload adds type and distrid after it.
     */
    Map<String,String> counterman_get_order_product_info(String orderNo
                                                         );
    Map<String,String> product_list(String distrid,String type,String storage,String goodsCat);
    Map<String,String> jj_product_list(String distrid,
                                       String type,
                                       String keyword,
                                       String pager,
                                       String filter);
    
    Map<String,String> counterman_product_category_list(String type,
                                                        String distrid);
    /**
     * rand comes first and distrid last, with goodsCat, keyword, pager and filter between them.
     */
    Map<String,String> counterman_product_list_info(String rand,
                                                    String type,
                                                    String goodsCat,
                                                    String keyword,
                                                    String pager,
                                                    String filter,
                                                    String distrid);
    Map<String,String> counterman_reload_product_list_info(String token,
                                                           String id,
                                                           String type);
    Map<String,String> counterman_get_myinfo(String rand);
    Map<String,String> counterman_pay_type_list_v2();
    Map<String,String> counterman_sale_type_list(String rand);
    Map<String,String> counterman_get_shop_correct_info_v2(String rand,
                                                           String pager,
                                                           String filter);
    /**
     * Three-argument form; the five-argument overload appends title and fId, keeping type, content
     * and images first.
     */
    Map<String,String> counterman_create_user_feedback(String type,
                                                       String content,
                                                       String images);
    Map<String,String> counterman_create_user_feedback(String type,
                                                       String content,
                                                       String images,
                                                       String title,
                                                       String fId);
    /**
     * Same (token, userKey, pager, filter, data) order as counterman_ziti_order_list,
     * counterman_fast_order_list and counterman_refuse_order_list.
     */
    Map<String,String> counterman_ziti_sale_order_list(String token,
            									String userKey,
                                               String pager,
                                               String filter,
                                               String data
                                                );
    Map<String,String> counterman_ziti_sale_order_detail(String orderNo,
                                                         String type,
                                                         String distrid);
    Map<String,String> put_shop_correct(String token,
                                                   String province,
                                                   String code,
                                                   String contactName,
                                                   String telephone,
                                                   String address,
                                                   String remark
                                             );
    Map<String,String> counterman_order_detail(String rand,
                                                    String orderNo);
    /**
     * token comes last; the v2 form inserts tokenType just before it.
     */
    Map<String,String> counterman_temp_shop_list(String distrid,
                                                 String axis,
                                                 String token
                                                 );
    Map<String,String> counterman_temp_shop_list_v2(String distrid,
                                                    String axis,
                                                    String tokenType,
                                                    String token
                                                  );
    Map<String,String> counterman_temp_shopinfo(String distrid,
                                                String shopId);
    Map<String,String> counterman_counterman_shop_area(String distrid,
                                                       String token
                                                    );
    /**
     * token precedes tokenType here, the reverse of counterman_temp_shop_list_v2. It also takes
     * both pager and page, with page last.
     */
    Map<String,String> counterman_counterman_shop_delivery_list_v2(String distrid,
                                                                   String token,
                                                                   String tokenType,
                                                                   String pager,
                                                                   String filter,
                                                                   String page
                                                                   );
    /**
     * Extends shop_delivery_list's (userKey, distrid, code) with pager in fourth position.
     */
    Map<String,String> zt_shop_delivery_list(String userKey,
                                             String distrid,
                                             String code,
                                             String pager);
    Map<String,String> counterman_delete_shopping_order(String token,
                                                        String userKey);
    Map<String,String> shop_all(String distrid,
                                String axis,
                                String classid,
                                String page);
    Map<String,String> counterman_shop_list_v2(String rand,
                                         String date,
                                         String pager,
                                         String filter,
                                         String status,
                                         String shopName,
                                         String linkMobile,
                                         String address);

    /**
     * Four-argument form: rand, shopNo, productId, quantity. The five-argument overload inserts
     * userId second, which moves shopNo to third; the six-argument one also appends price. All are
     * Strings, so the argument count alone decides what the second position means.
     */
    Map<String,String> counterman_put_shopping_order_info(String rand,
                                                          String shopNo,
                                                          String productId,
                                                          String quantity);
    Map<String,String> counterman_put_shopping_order_info(String rand,
                                                          String userId,
                                                          String shopNo,
                                                          String productId,
                                                          String quantity);
    Map<String,String> counterman_put_shopping_order_info(String rand,
                                                          String userId,
                                                          String shopNo,
                                                          String productId,
                                                          String quantity,
                                                          String price);
    
    Map<String,String> get_shopping_order_info(String rand,
                                               String userKey
    											   );
    /**
     * filter precedes pager here, the opposite of most list methods, and data is last.
     */
    Map<String,String> counterman_myorder(String userKey,
                                          String type,
                                          String filter,
                                          String pager,
                                          String data);
    Map<String,String> counterman_mypay(String userKey,
                                        String payType,
                                        String priceType,
                                        String filter,
                                        String pager,
                                        String data );
    Map<String,String> reload_unorder_info(String token,
                                        String id,
                                        String type);
    

    Map<String,String> counterman_get_unorder_productinfo_v2(String token,
                                      String userKey);
    Map<String,String> product_detail_info(String token,
                                           String id);
    /**
     * Takes filter, pager and page in that order; the v2 form appends rand.
     */
    Map<String,String> counterman_uorder_list(String userKey,
                                              String status,
                                              String filter,
                                              String pager,
                                              String page);
    /**
     * count is a raw ArrayList, and rand is last.
     */
    Map<String,String> counterman_put_new_unorder(String userKey,
                                                  String shopId,
                                                  String addr,
                                                  String shangmen,
                                                  ArrayList count,
                                                  String rand);
    /**
     * Same (userKey, shopId) parameters as counterman_unorder_detail.
     */
    Map<String,String> counterman_unorder_unorder_detail_v2(String userKey,
                                                 String shopId);
    Map<String,String> counterman_unorder_uorder_list_v2(String userKey,
                                              String status,
                                              String filter,
                                              String pager,
                                              String page,
                                              String rand);
    Map<String,String> counterman_put_new_order_info(String token,
                                                     String orderTime,
                                                     String serviceType,
                                                     String zhifu,
                                                     String driverRequired,
                                                     String uploadRequired,
                                                     String orderRemark,
                                                     String packages,
                                                     String packageType,
                                                     String weight,
                                                     String volume,
                                                     String xuanyun);
    /**
     * counterman_put_fast_order shares these eight leading positions and appends driverName
     * through subsidized; counterman_put_ziti_order shares only the first six, stopping at weight.
     */
    Map<String,String> counterman_put_order_list(String token,
                                                 String userKey,
                                                 String packages,
                                                 String packageType,
                                                 String weightType,
                                                 String weight,
                                                 String volumeUnit,
                                                 String volume);

    Map<String,String> counterman_put_fast_order(String token,
                                                 String userKey,
                                                 String packages,
                                                 String packageType,
                                                 String weightType,
                                                 String weight,
                                                 String volumeUnit,
                                                 String volume,
                                                 String driverName,
                                                 String driverphone,
                                                 String productid,
                                                 String sendprice,
                                                 String subsidized
                                                 );

    Map<String,String> counterman_unorder_put_new_unorder_v2(String token,
                                                             String userKey,
                                                             String addr,
                                                             String shopId,
                                                             String packages,
                                                             String packageType,
                                                             String weight
                                                  );

    Map<String,String> counterman_put_ziti_order(String token,
                                                 String userKey,
                                                 String packages,
                                                 String packageType,
                                                 String weightType,
                                                 String weight
                                                 );
    Map<String,String> counterman_put_ziti_order_v2(String token,
                                                    String userKey,
                                                    String orderTime,
                                                    String serviceType,
                                                    String zhifu,
                                                    String packages,
                                                    String packageType

    );
    Map<String,String> counterman_ziti_order_list(String token,
                                                  String userKey,
                                               String pager,
                                               String filter,
                                               String data
                                                );
    /**
     * Extends counterman_ziti_order_list's five parameters with data1 and state at the end.
     */
    Map<String,String> counterman_ziti_order_list_v2(String token,
                                                     String userKey,
                                                  String pager,
                                                  String filter,
                                                  String data,
                                                     String data1,
                                                     String state
    );
    /**
     * Fourteen Strings with rand last; weightType precedes weight and volumeUnit precedes volume,
     * as in counterman_put_order_list.
     */
    Map<String,String> counterman_fast_put_fast_order_v2(String token,
                                                    String orderTime,
                                                    String serviceType,
                                                    String zhifu,
                                                    String packages,
                                                    String packageType,
                                                    String weightType,
                                                    String weight,
                                                    String volumeUnit,
                                                    String volume,
                                                    String orderRemark,
                                                    String uploadRequired,
                                                    String driverRequired,
                                                    String rand
    );
    /**
     * counterman_ziti_order_detail, print_order_info and counterman_ziti_order_detail_v2 take the
     * same (token, orderTime) pair.
     */
    Map<String,String> counterman_ziti_order_detail(String token,
                                                    String orderTime);
    Map<String,String> print_order_info(String token,
                                                    String orderTime);
    Map<String,String> counterman_ziti_order_detail_v2(String token,
                                                    String orderTime);
    Map<String,String> counterman_allow_edit_price(String rand);
    /**
     * Takes userKey then orderNo, with no token.
     */
    Map<String,String> counterman_cancel_sale_order(String userKey,
                                                    String orderNo);
    Map<String,String> counterman_order(String token,
                                        String userKey,
                                        String rand);
    Map<String,String> counterman_fast_order_list(String token,
                                                  String userKey,
                                                  String pager,
                                                  String filter,
                                                  String data);
    /**
     * The v2 list inserts shangmen after userKey; the rest follows counterman_fast_order_list.
     */
    Map<String,String> counterman_fast_fast_order_list_v2(String token,
                                                          String userKey,
                                               String shangmen,
                                               String pager,
                                               String filter,
                                               String data);
    Map<String,String> counterman_fast_fast_order_detail_v2(String token,
                                                            String orderNo);
    Map<String,String> counterman_refuse_order_list(String token,
                                                    String userKey,
                                                    String pager,
                                                    String filter,
                                                    String data);
    /**
     * rangeP sits between filter and data, and keyword closes the list.
     */
    Map<String,String> counterman_refuse_order_list_v2(String token,
                                                    String userKey,
                                                    String pager,
                                                    String filter,
                                                       String rangeP,
                                                    String data,
                                                       String keyword
                                                       );

    Map<String,String> counterman_refuse_order_detail(String token,
                                                      String orderNo);
    Map<String,String> counterman_refuse_order_detail_v2(String token,
                                                      String orderNo);
    Map<String,String> counterman_fast_order_detail(String token,
                                                    String orderNo);
    Map<String,String> counterman_fast_fast_get_fast_productinfo_v2(String token,
                                                                    String orderNo);
    /**
     * Adds driverRequired after orderNo, unlike the two-argument refuse_get_product_info.
     */
    Map<String,String> counterman_refuse_get_product_info_v2(String token,
                                                      String orderNo,
                                                             String driverRequired);
    Map<String,String> counterman_unorder_detail(String userKey,
                                                 String shopId);
    /**
     * startDate and endDate are Strings, so their format is set by the caller; rand comes last.
     */
    Map<String,String> get_pay_history(String token,
                                       String orderNo,
                                       String type,
                                       String startDate,
                                       String endDate,
                                       String rand);
    Map<String,String> pay_info(String token,
                                String orderNo);
    Map<String,String> unpay_info(String token,
                                  String orderNo);
    /**
     * wait, order_wait, unorder_wait, untreated, unorder, unorder_finish and the myorder_* methods
     * before myorder_untreated all take (token, userKey).
     */
    Map<String,String> wait(String token,
                            String userKey);
    Map<String,String> order_wait(String token,
                                  String userKey);
    Map<String,String> unorder_wait(String token,
                                    String userKey);
    Map<String,String> unorder_untreated(String token);
    Map<String,String> untreated(String token,
                                 String userKey);
    Map<String,String> unorder(String token,
                               String userKey);
    Map<String,String> unorder(String token,
                               String userKey,
                               String rand);
    Map<String,String> unorder_finish(String token,
                                      String userKey);
    Map<String,String> myorder_unretrieval(String token,
                                           String userKey);
    Map<String,String> myorder_finish(String token,
                                      String userKey);
    Map<String,String> myorder_wait(String token,
                                    String userKey);
    Map<String,String> myorder_over(String token,
                                    String userKey);
    /**
     * Takes userKey first and token second, the reverse of its neighbours; both are Strings, so a
     * call in the neighbours' order still compiles.
     */
    Map<String,String> myorder_untreated(String userKey,
                                                String token);
    Map<String,String> myorder(String token,
                               String userKey,
                               String rand);
    /**
     * Inserts p and pslc between userKey and rand; rand stays last in both myorder overloads.
     */
    Map<String,String> myorder(String token,
                               String userKey,
                               String p,
                                    String pslc,
                                    String rand
                                    );

    /**
     * Takes token, userKey, shopId, orderTime and packages, with rand last.
     */
    Map<String,String> put_new_order(String token,
                                     String userKey,
                                     String shopId,
                                     String orderTime,
                                     String packages,
                                     String rand);

    Map<String,String> shop_unorder(String rand,
                                    String shopId);
    Map<String,String> get_sale_order_info(String token,
                                              String orderNo);
    Map<String,String> get_sale_info(String token,
                                     String userKey,
                                     String rand);
    Map<String,String> put_temp_image(String rand,
                                      String orderNo,
                                      String imgurl);
    /**
     * The raw ArrayList deliveryShop comes last, as in submit, with rand first.
     */
    Map<String,String> put_distr_submit(String rand,
                                        String shopId,
                                        String orderNo,
                                        ArrayList deliveryShop);
    Map<String,String> put_distr_confirm(String rand,
                                         String shopId);
    /**
     * rand comes after status, and there is no token; shop_myorder also takes status then rand but
     * adds token at the end.
     */
    Map<String,String> shop_unmyorder(String userKey,
                                      String shopId,
                                      String status,
                                      String rand);
    Map<String,String> shop_unorder_over(String token,
                                         String orderNo,
                                         String rand);
    Map<String,String> shop_myorder(String shopId,
                                    String status,
                                    String rand,
                                    String token);
    Map<String,String> unmyorder(String rand,
                                 String orderNo,
                                 String status,
                                 String pager);
    
    Map<String,String> refuse_get_product_info(String token,
                                           String orderNo);
    Map<String,String> pay_type_list(String distrid);

    Map<String,String> signAction(String userKey,
                                String location,
                                String address);

    /**
     * orderId is one String.
     */
    Map<String,String> batchConfirm(String token,
                             String orderId);

    Map<String,String> getSignInfo();

    Map<String,String> mySignHistory(String userKey);

    Map<String,String> driver_the_sign(RequestGoodsReverseSignBean bean);

    Map<String,String> avatar_shop(String avatar,String userKey);


    /**
     * put_shopping_order takes (userKey, shopId, rand) with no token, while get_shopping_order
     * takes (token, userKey, rand).
     */
    Map<String,String> put_shopping_order(String userKey,
                                          String shopId,
                                          String rand);
    Map<String,String> get_shopping_order(String token,
                                          String userKey,
                                          String rand);

    Map<String,String> get_sale_order(String token,
                                      String userKey,
                                      String orderNo);

    Map<String,String> shop_delivery_list(String userKey,
                                              String distrid,
                                              String code);
    /**
     * Takes a RequestGoodsReceiptBean, as driver_the_sign takes a RequestGoodsReverseSignBean.
     */
    Map<String,String> driver_put_confirm(RequestGoodsReceiptBean bean);

    Map<String,String> getRejectionReason();
}
