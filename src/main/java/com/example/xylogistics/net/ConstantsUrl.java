/*
 * Holds the app's server and third-party endpoint addresses as public static strings, built once
 * when the class is first loaded. Most entries join the base address taken from
 * Constants.INSTANCE.getBASE_URL() with a fixed path, so one base value switches the whole app
 * between servers. The AMap distance entry and its key and output values stand apart and never use
 * that base. Callers read these fields directly when they issue requests or open web pages.
 */
package com.example.xylogistics.net;

/**
 * None of the fields are final, so code can reassign any of them at run time. Each derived field
 * copies the concatenated string when the class initializes, though, so a later change to URL does
 * not reach fields that were already built from it.
 */
public class ConstantsUrl {

    /********
     * 各级服务协议
     *****************/
    //主接口
    public static String URL = Constants.INSTANCE.getBASE_URL();
    //高德
    public static String PSLC = "http://restapi.amap.com/v3/distance";//计算两点或多点直接距离接口;
    /**
     * PSLC is a full absolute address, and KEY and OUTPUT are not appended to it here, so any
     * caller of the distance endpoint has to add them as query parameters itself.
     */
    public static String KEY = "YOUR_AMAP_KEY";
    public static String OUTPUT = "json";//返回格式

    //web服务协议
    public static String SJFWXY = URL + "/web/static/src/webfile/zoomshare_App/siji.html";//司机服务协议
    /**
     * Java runs static initializers from top to bottom, so every field that concatenates URL
     * depends on URL being declared above it. If a field were moved above URL, it would be built
     * while URL was still null and would start with the text "null".
     */
    public static String MDFWXY = URL + "/web/static/src/webfile/zoomshare_App/mendian.html";//店铺服务协议
    public static String YWYFWXY = URL + "/web/static/src/webfile/zoomshare_App/yewuyuan.html";//业务服务协议
    public static String SJXSZN = URL + "/web/static/src/webfile/zoomshare_App/sjxszn.html";//司机帮助指南
    public static String MDXSZN = URL + "/web/static/src/webfile/zoomshare_App/mdxszn.html";//帮助指南
    public static String YWYXSZN = URL + "/web/static/src/webfile/zoomshare_App/ywyxszn.html";//业务帮助指南(搬运工和客户经理)
    public static String GG = URL + "/web/static/src/webfile/zoomshare_App/gonggao.html";//公告
    /**
     * Unlike the other page addresses, this one ends in an open query parameter "?i=", so a caller
     * must append a value to it to form a usable link.
     */
    public static String XX = URL + "/web/static/src/webfile/zoomshare_App/noticehtml/o.html?i=";//消息
    public static String BZZX = URL + "/web/static/src/webfile/zoomshare_App/bzzx.html";//帮助中心
    public static String BZZX_DRIVER = URL + "/web/static/src/webfile/zoomshare_App/DriverHelpInfo.html";//司机帮助中心
    public static String POINT = URL + "/web/static/src/webfile/zoomshare_App/Waypoint.html";//路径规划
    public static String PRIVARCYINFO = URL + "/web/static/src/webfile/zoomshare_App/driverPrivarcyInfo.html";//隐私政策说明
    public static String XGNJS = URL + "/web/static/src/webfile/zoomshare_App/NewModeIndex.html";//新功能介绍
    /*****
     * 登陆
     ***************/
    public static String ANDROID = URL + "/appInterface/appUpdate/androidDriver";//检查apk更新
    /**
     * The login, account and update entries in this group sit under /appInterface, not under the
     * /appDriver prefix that most of the driver features below use.
     */
    public static String LOGIN = URL + "/appInterface/login";//普通登陆
    public static String CHECK_USER = URL + "/appInterface/checkUser";//校验用户
    public static String CHECK_CODE = URL + "/appInterface/checkCode";//singcode 登陆
    public static String AVATAR_CHANGE = URL + "/appInterface/avatarChange";//头像修改
    public static String PWD_CHANGE = URL + "/appInterface/pwdChange";//密码修改


    /***************
     * 订单
     ***********/
    //订单
    public static String DISTR_ORDER_LIST = URL + "/appDriver/driver/distrOrderList";//获取线下单配送单列表
    /**
     * Order endpoints share the /appDriver/driver prefix. Changing that prefix on the server means
     * editing every line in this group.
     */
    public static String DRIVER_ORDER = URL + "/appDriver/driver/order";//订单配送/完成列表
    public static String DRIVER_TODAYCOUNT = URL + "/appDriver/driver/todayCount";//当天订单数
    public static String DISTR_UPDATEDISTRSORT = URL + "/appDriver/driver/updateDistrSort";//保存配送顺序
    public static String DISTR_SHOP_GPS = URL + "/appDriver/driver/distrShopGps";//店铺位置
    public static String DRIVER_ONE_CONFIRM = URL + "/appDriver/driver/oneConfirm";//扫码确认
    public static String DRIVER_THE_SIGN = URL + "/appDriver/driver/theSign";//签收流程
    public static String DRIVER_CLOUDIMGS = URL + "/appDriver/driver/cloudImgs";//获取上传的图片
    public static String UPLOADTEMPIMAGE = URL + "/appDriver/driver/uploadTempFileImage";//上传签收图片
    public static String PINK_CONFRIM = URL + "/appDriver/driver/pick/confirm";//拾取订单
    public static String CHECKSIGN = URL + "/appDriver/driver/checkSign";//签收检验
    /**
     * These four endpoints share the /appDriver/driver/un prefix and differ only in the last path
     * part, which, according to the trailing comments, selects creating, shop matching, cancelling
     * or delivering a no-order record.
     */
    public static String UNORDER = URL + "/appDriver/driver/unorder";//无订单创建
    public static String UNCONFIRM = URL + "/appDriver/driver/unconfirm";//无订单店铺匹配
    public static String UNCANCEL = URL + "/appDriver/driver/uncancel";//无订单取消
    public static String UNSUBMIT = URL + "/appDriver/driver/unsubmit";//无订单配送
    /**
     * Compare this with COUNTERMAN_GET_ORDER_PRODUCT_INFO below. The two paths differ only by the
     * /unorder segment, so choosing the wrong field still reaches a real endpoint, just the wrong
     * one.
     */
    public static String UNORDER_GET_ORDER_PRODUCT_INFO = URL + "/appDriver/driver/unorder/getOrderProductInfo";//无订单或线下订单商品录入
    /**
     * This entry uses the /appDriver/counterman path rather than /appDriver/driver, even though it
     * belongs to the driver order group.
     */
    public static String PUT_UNORDER_IMAGE = URL + "/appDriver/counterman/putUnorderImage";//上传无订单或线下单订单图片
    public static String GETSHOPLIST = URL + "/appDriver/driver/getShopList";//店铺列表
    public static String GETSHOPAREA = URL + "/appDriver/driver/getShopArea";//配送区域
    public static String GETSUPPLIERLIST = URL + "/appDriver/driver/getSupplierList";//获取供应商
    /**
     * This one and the next two share the /appDriver/driver/uno sub-path, which is separate from
     * the /unorder path used above.
     */
    public static String GETPRODUCTLIST = URL + "/appDriver/driver/uno/getPtList";
    public static String GETCATEGORY = URL + "/appDriver/driver/uno/getCategory";//获取系列(分类科目)
    public static String CREATENEW = URL + "/appDriver/driver/uno/createNew";//提交新订单
    public static String COUNTERMAN_GET_ORDER_PRODUCT_INFO = URL + "/appDriver/driver/getOrderProductInfo";//订单商品录入
    //返现
    public static String DRIVER_FINANCE_GETLIST = URL + "/appDriver/driver/finance/getList";//返现列表
    public static String DRIVER_FINANCE_ORDER_DETAIL = URL + "/appDriver/driver/financeOrderDetail";//返现

    /*********
     * 我的
     ********/
    public static String GET_MYINFO = URL + "/appDriver/driver/getMyinfo";//个人信息
    public static String MYORDER = URL + "/appDriver/driver/myorder";//跑单
    public static String UNMYORDER = URL + "/appDriver/driver/unmyorder";//不跑单
    public static String GET_LINE_SHOP = URL + "/appDriver/driver/getLineShop";//含配送线路的店铺列表
    public static String DISTR_ORDER_DETAIL = URL + "/appDriver/driver/distrOrderDetail";//获取线下单详情
    public static String DRIVER_COLLECTION_CODE = URL + "/appDriver/driver/collectionCode";//生成二维码
    public static String GET_SHOP_PAY = URL + "/appDriver/driverGetShopPay";//店铺缴保证金
    /**
     * UPDATE_SHOP_IMAGE and AVATAR_SHOP, declared further down, hold the same path, so both names
     * reach one endpoint.
     */
    public static String UPDATE_SHOP_IMAGE = URL + "/appDriver/driver/avatarShop";//上传图片
    public static String AREA_ALL = URL + "/appDriver/driverGetAreaAll";//配送区域
    public static String SHOP_ALL = URL + "/appDriver/driverGetShopAll";//获取店铺
    public static String NOORDER_PAY = URL + "/appDriver/driver/noorder/pay";//缴现金
    public static String CREATESHOPINFO = URL + "/appDriver/driver/createShopInfo";//新建店铺
    public static String GET_SHOP_CORRECT_INFO_V2 = URL + "/appDriver/getShopCorrectInfoV2";//纠错
    /**
     * This entry and the next two go back to the /appInterface prefix, though they are grouped
     * with the /appDriver "my" features.
     */
    public static String GET_PAY_HISTORY = URL + "/appInterface/getPayHistory";//缴费记录
    public static String PUT_SHOP_CORRECT = URL + "/appInterface/putShopCorrect";
    public static String PUT_IMAGE = URL + "/appInterface/driver/putImage";
    public static String AVATAR_SHOP = URL + "/appDriver/driver/avatarShop";
    //动脉管
    public static String ARTERY_GETLIST = URL + "/appDriver/artery/driver/getList";//动脉管列表
    /**
     * The artery and quick-receive groups follow the same pattern of getList, getInfo, done and
     * pick under their own prefix, so their callers can mirror each other.
     */
    public static String ARTERY_GETINFO = URL + "/appDriver/artery/driver/getInfo";//动脉管详情
    public static String ARTERY_DONE = URL + "/appDriver/artery/driver/done";
    public static String ARTERY_PICK = URL + "/appDriver/artery/driver/pick";
    //快捷收
    public static String RECEIVE_GETLIST = URL + "/appDriver/receive/driver/getList";//快捷收列表
    public static String RECEIVE_GETINFO = URL + "/appDriver/receive/driver/getInfo";//快捷订单详情
    public static String RECEIVE_DONE = URL + "/appDriver/receive/driver/done";//快捷收完成
    public static String RECEIVE_PICK = URL + "/appDriver/receive/driver/pick";//快捷收配送中
    //代收
    public static String COLLECTION_GETLIST = URL + "/appDriver/driver/collection/getList";//代收列表
    /**
     * The collection group puts "collection" after /appDriver/driver, whereas the artery and
     * receive groups put their section name before "driver".
     */
    public static String COLLECTION_GETINFO = URL + "/appDriver/driver/collection/getInfo";//代收订单详情
    public static String COLLECTION_CANCEL = URL + "/appDriver/driver/collection/cancel";//代收取消
    public static String COLLECTION_SAVEMONEY = URL + "/appDriver/driver/collection/saveMoney";//代收收款
    //缴费
    public static String PUT_PAY = URL + "/appDriver/driver/putPay";//缴费
    //通知
    public static String GETNOTICELIST = URL + "/appDriver/driver/my/getNoticeList";//消息通知列表
    /**
     * The read-status update uses the driver path, while ORDER_NOTICE_INFO on the next line uses
     * the counterman path.
     */
    public static String ORDER_NOTICE_READ = URL + "/appDriver/driver/my/updateNoticeIsRead";//已读消息
    public static String ORDER_NOTICE_INFO = URL + "/appDriver/counterman/orderNoticeInfo";
    public static String COUNTERMAN_CREATE_USER_FEEDBACK = URL + "/appDriver/driver/my/createDriverFeedback";
    /**
     * This reply endpoint differs from COUNTERMAN_PUTNEWREPLYMESAAGE in both its path segment
     * (counterman versus driver/my) and the spelling of its last part, so each field must stay
     * exactly as written.
     */
    public static String PUTNEWREPLYMESAAGE = URL + "/appDriver/counterman/my/putNewReplyMesaage";
    public static String GETUSERFEEDBACKLIST = URL + "/appDriver/driver/my/getUserFeedBackList";
    public static String COUNTERMAN_GETUSERFEEDBACKDETAIL = URL + "/appDriver/driver/my/getUserFeedBackDetail";
    public static String COUNTERMAN_PUTNEWREPLYMESAAGE = URL + "/appDriver/driver/my/putNewReplyMessage";
    //手机通讯录
    public static String GET_MOBILE_BOOK = URL + "/appDriver/driver/getDriverMobileBook";
    /**
     * The search entry ends in driverMobileBookSearch with no "get" prefix, unlike the list entry
     * above it.
     */
    public static String MOBILE_BOOK_SEARCH = URL + "/appDriver/driver/driverMobileBookSearch";

    //退出
    public static String EXIT = URL + "/appInterface/exit";

    //用户手册
    public static String MANUAL = URL + "/appDriver/manual";

    /*****
     * 公共查询
     ********/
    public static String GET_REJECTION_REASEON = URL + "/appDriver/driver/getRefuseReson";

    //电子签名
    public static String MY_SIGN_HOSTORY = URL + "/appDriver/my/sign/history";
    /**
     * The electronic signature endpoints sit under /appDriver/my, skipping the /driver segment
     * that the notice and feedback paths include.
     */
    public static String MY_SIGN_INFO = URL + "/appDriver/my/sign/info";
    public static String MY_SIGN_ACTION = URL + "/appDriver/my/sign/action";
    //上传图片
    public static String UPLOAD_COMMON_IMAGE_FILE = URL + "/system/uploadCommonImageFile";
    //预支付批量拣选订单
    public static String BATCH_CONFIRM = URL + "/appDriver/driver/pick/batchConfirm";


}
