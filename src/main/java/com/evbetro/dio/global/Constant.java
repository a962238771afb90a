/*
 * Collects the constants shared across the app: user-facing Chinese messages and labels, numeric
 * result codes, server method names, key strings and a few symbols. Every field is public static
 * final and the class is final, so each value is a compile-time constant that the Java compiler
 * inlines where it is used, and changing one means recompiling its users. Every API_ string begins
 * with "daqian.dio." and names a method rather than a path; those ending in "_sec" match
 * DioDefine.api_sec_suffix. Nothing here holds state or needs a call order.
 */
package com.evbetro.dio.global;

public final class Constant {

    /**
     * Holds the same text as the package these classes live in, but it is a plain string and will
     * not follow a package rename.
     */
    public static final String PACKAGE_DIO = "com.evbetro.dio";

    /**
     * User-facing message texts in Chinese; for example MSG_DATA_FORMAT_ERROR reads "data format
     * error!". Changing a value changes the wording wherever that constant is shown, while the
     * identifier stays as spelled.
     */
    public static final String MSG_DATA_FORMAT_ERROR = "数据格式错误！";
    public static final String MSG_DEVOCETOKEN_REGISTER_FALSE = "设备注册失败,请检查网络设置！";
    public static final String MSG_CLIENT_NETWORK_ERROR = "数据加载出错，请检查网络设置！";
    public static final String MSG_CLIENT_NETWORK_UNAVAILABLE = "网络连接断开，请检查网络设置！";
    public static final String MSG_SERVER_ERROR = "系统繁忙，请稍后再试！";
    public static final String MSG_RE_LOGIN = "用户需登录";
    public static final String MSG_SIGN_VERIFY_ERROR = "校验信息有误，请稍后再试！";
    public static final String MSG_NO_MORE_DATA = "数据全部加载完毕";
    public static final String MSG_EXIE_LOGIN = "你确定要退出当前账号？";
    public static final String MSG_SERACH_STORE_FINISH = "所有店铺已搜索完";
    public static final String MSG_SERACH_NOT_NEAR_STORE = "附近没有搜索到迪欧咖啡门店";


    /**
     * Short Chinese labels meaning nationwide, recharge and payment, followed by the day, month
     * and year units, which are one character each.
     */
    public static final String MSG_XTABLE_ALL_COUNTY = "全国";
    public static final String MSG_XTABLE_RECHANGE = "充值";
    public static final String MSG_XTABLE_PAY = "支付";
    public static final String MSG_XTABLE_DAY = "日";
    public static final String MSG_XTABLE_MONTH = "月";
    public static final String MSG_XTABLE_YEAR = "年";

    /**
     * Numeric result codes, not kept in numeric order, so check for a collision before adding one:
     * the 14 values are all distinct and range from 10000 for CODE_SERVER_SUCCESS up to 98079.
     */
    public static final int CODE_SERVER_SUCCESS = 10000;
    public static final int CODE_SERVER_SMS_REQUIRED = 10003;
    public static final int CODE_SERVER_PASSWORD_INPUT_ERROR = 80016;
    /**
     * 20001 and 20000 sit next to each other, apart from the 96xxx and 98xxx bands that hold 8 of
     * the 13 non-success codes.
     */
    public static final int CODE_CLIENT_NETWORK_ERROR = 20001;
    public static final int CODE_SERVER_ERROR = 20000;
    public static final int CODE_SERVER_SESSION_INVALID = 96200;
    public static final int CODE_CLIENT_SIGN_VERIFY_ERROR = 96012;
    public static final int CODE_SERVER_SET_TRADE_PASSWORD = 96832;
    public static final int CODE_SERVER_NOT_JEESCA_CARD = 98017;
    public static final int CODE_SERVER_QR_PAY_NOT_EXISTS = 98068;
    public static final int CODE_SERVER_QR_PAY_WAITTING = 98069;
    public static final int CODE_SERVER_QR_PAY_FAILURE = 98071;
    /**
     * 66091 stands apart from the other QR pay codes, which run 98068, 98069 and 98071.
     */
    public static final int CODE_SERVER_QR_PAY_BLANCE_LACK = 66091;
    public static final int CODE_SERVER_MERCHANT_NOT_EXISTS = 98079;

    /**
     * Several method names share a value, so a request cannot show which constant built it:
     * API_CART_ADD_ITEM and API_DIO_ADD_PRODUCT_TO_CART, API_CARD_LIST and API_DIO_CARD_LIST, and
     * API_NUMBERSHIP_RECHANGE and API_DIO_RECHANGE_SEC.
     */
    public static final String API_USER_LOGIN = "daqian.dio.login_sec";
    /**
     * Seller calls use the "daqian.dio.seller." prefix; go by the value, not the identifier,
     * because API_DIO_SELLER_PAY_CODE_RESULT has no seller segment while
     * API_DIO_MODIFY_LOGIN_PASSWORD does.
     */
    public static final String API_SIO_SELLER_LOGOUT = "daqian.dio.seller.logout_sec";
    public static final String API_DIO_SELLER_QR_PAY = "daqian.dio.seller.qrpay_sec";
    public static final String API_ORDER_LIST = "daqian.dio.query_orders_sec";
    public static final String API_QUERY_COUPON_DETAIL_SEC = "daqian.dio.query_coupon_detail_sec";
    /**
     * Values without the "_sec" ending, such as these two collection calls and the shopping cart
     * calls, do not match DioDefine.api_sec_suffix, and no value in this class ends in
     * DioDefine.api_unsec_suffix.
     */
    public static final String API_DIO_CANCEL_COLLECT = "daqian.dio.cancel_collect";
    public static final String API_DIO_DO_COLLECT = "daqian.dio.collect_product";
    public static final String API_DIO_SELLER_BIND_STORE ="daqian.dio.bind_store_sec";


    public static final String API_CART_REMOVE_ITEM = "daqian.dio.shopping_cart_delete_products";
    public static final String API_CART_UPDATE_CHECKED = "daqian.dio.shopping_cart_checked_product";
    public static final String API_CART_UPDATE_QUANTITY = "daqian.dio.shopping_cart_update_product";
    public static final String API_CARD_CONSUMPTION_LIST = "daqian.dio.query_consume_list";
    public static final String API_CARD_LIST = "daqian.dio.query_card_list_sec";
    public static final String API_DIO_STORE_DETAIL = "daqian.dio.store_detail";
    public static final String API_CART_ADD_ITEM = "daqian.dio.shopping_cart_add_products";
    public static final String API_CART_LOAD_ITEM = "daqian.dio.shopping_cart";
    public static final String API_DIO_NEWST_MESSAGE = "daqian.dio.newest_message";
    public static final String API_DIO_UPDATE_NOTICE_STATE ="daqian.dio.update_notice_state";
    public static final String API_DIO_NOTICE_LIST = "daqian.dio.notice_list";
    public static final String API_DIO_SHOPPING_CART_QUANTITY = "daqian.dio.product_quantity_shopping_cart";
    public static final String API_DIO_HOT_PROMOTION = "daqian.dio.hot_promotion";
    public static final String API_DIO_NEW_PRODUCT_RECOMMEND = "daqian.dio.new_products_recommend";
    public static final String API_DIO_HOT_PRODUCTS = "daqian.dio.hot_products";
    public static final String API_DIO_QUERY_INCREMENTAL_UPDATE = "daqian.dio.query_incremental_update";
    public static final String API_DIO_QUERY_ALL_PRODUCT = "daqian.dio.query_all_products";
    public static final String API_DIO_QUERY_PRODUCTS = "daqian.dio.query_products";
    public static final String API_DIO_QUERY_PROTOTIONS = "daqian.dio.query_promotions";
    public static final String API_DIO_PRODUCT_BY_CATEGORY = "daqian.dio.query_product_by_category";
    public static final String API_DIO_ADD_PRODUCT_TO_CART = "daqian.dio.shopping_cart_add_products";
    public static final String API_DIO_CARD_LIST = "daqian.dio.query_card_list_sec";
    public static final String API_DIO_PAY_WAYS = "daqian.dio.pay_ways_sec";
    public static final String API_DIO_AREA_CASCADE = "daqian.dio.query_area_cascade";
    public static final String API_DIO_PRODUCT_CATEGOR = "daqian.dio.query_products_category";
    public static final String API_DIO_PRODUCT_DETAIL = "daqian.dio.product_detail";
    public static final String API_DIO_LATEST_USED_STORE = "daqian.dio.latest_used_store";
    public static final String API_DIO_NEARBY_STORES = "daqian.dio.query_nearby_stores";
    public static final String API_DIO_QUERY_STORE = "daqian.dio.query_stores";
    public static final String API_DIO_HEAADQUARTERS_INFO = "daqian.dio.query_headquarters_info";
    public static final String API_DIO_FIND_REVISE_ADDRESS ="daqian.dio.query_address_sec";
    public static final String API_DIO_MODIFY_ADDRESS = "daqian.dio.modify_address_sec";
    public static final String API_DIO_DELKETE_ADDRESS  ="daqian.dio.delete_address_sec";
    public static final String API_DIO_ADD_ADDRESS ="daqian.dio.add_address_sec";
    public static final String API_DIO_QUERY_ALL_STORES = "daqian.dio.query_all_stores";
    public static final String API_CARD_JESSICA_BIND = "daqian.dio.bind_jeesca_sec";
    public static final String API_DIO_REQUEST_ORDER_NO = "daqian.dio.request_order_no_sec";
    public static final String API_DIO_REQUEST_SEQ_NO = "daqian.dio.request_order_seq_no_sec";
    public static final String API_DIO_BANK_CARD_INFO ="daqian.dio.query_bank_card_user_info_sec";
    public static final String API_DIO_BANK_CARD_LIST = "daqian.dio.bank_cards_sec";
    public static final String API_DIO_DELETE_BANK_CARD = "daqian.dio.del_bank_card_sec";
    public static final String API_DIO_VERIFY_BANK_CARD = "daqian.dio.verify_card_sec";
    public static final String API_CART_SYNC = "daqian.dio.syn_shopping_cart";
    public static final String API_COLLECTION_SYNC = "daqian.dio.syn_collection";
    public static final String API_CARD_MEMBERSHIP_APPLY = "daqian.dio.apply_for_membership_card_sec";
    public static final String API_COLLECTION_LIST = "daqian.dio.query_collection_products";
    public static final String API_DIO_SELLER_QR_CODE_RECORD = "daqian.dio.seller.qr_code_orders_sec";
    public static final String API_DIO_SELLER_REFUND = "daqian.dio.seller.refund_sec";
    public static final String API_DIO_SELLER_LOGIN = "daqian.dio.seller.login_sec";
    public static final String API_DIO_SELLER_SALES_LIST = "daqian.dio.seller.sales_list_sec";
    public static final String API_SMS_CODE_SEND = "daqian.dio.send_sms_sec";
    public static final String API_SMS_CODE_VALIDATE   = "daqian.dio.confirm_sms_code_sec";
    public static final String API_DIO_QUERY_REMBER_SHIP_CARD = "daqian.dio.query_membership_card_sec";
    /**
     * API_DIO_REQUEST_ORDER_NO and this constant differ only by the seller segment in their
     * values, and API_DIO_REQUEST_SEQ_NO is a third, separate method.
     */
    public static final String API_DIO_SELLER_RERQUEST_ORDER_NO = "daqian.dio.seller.request_order_no_sec";
    public static final String API_DIO_ORDER_PAY = "daqian.dio.order_pay_sec";
    public static final String API_DIO_BUY = "daqian.dio.place_order_sec";
    public static final String API_USER_REGISTER = "daqian.dio.register_sec";
    public static final String API_DIO_PAY = "daqian.dio.pay_sec";
    public static final String API_COUPON_LIST = "daqian.dio.query_coupon_sec";
    public static final String API_DELIVERY_CODE_LIST = "daqian.dio.query_delivery_code_list_sec";
    public static final String API_NUMBERSHIP_RECHANGE = "daqian.dio.recharge_sec";
    public static final String API_DIO_RECHANGE_SEC = "daqian.dio.recharge_sec";
    /**
     * The value is spelled "reacharge_amounts", which differs from the DioDefine.recharge_amounts
     * key "recharge_amounts", so use each constant as written rather than deriving one from the
     * other.
     */
    public static final String API_RECHANGE_AMOUNT ="daqian.dio.reacharge_amounts";
    public static final String API_USER_LOGOUT = "daqian.dio.logout_sec";
    public static final String API_DIO_MODIFY_LOGIN_PASSWORD = "daqian.dio.seller.change_password_sec";
    public static final String API_LOGIN_PWD_MODIFY = "daqian.dio.modify_login_password_sec";
    public static final String API_TRADE_PWD_MODIFY = "daqian.dio.modify_trade_password_sec";
    /**
     * This value and API_TRADE_PWD_RESET differ only by the "_sms_code" segment.
     */
    public static final String API_DIO_RESET_TRADE_PASSWORD = "daqian.dio.reset_trade_password_sms_code_sec";
    public static final String API_LOGIN_PWD_RESET = "daqian.dio.reset_login_password_sec";
    public static final String API_TRADE_PWD_RESET = "daqian.dio.reset_trade_password_sec";
    public static final String API_DIO_SET_TRADE_TRADWEPSW ="daqian.dio.set_trade_pwd_sec";
    public static final String API_DIO_SYN_PAY_RESULT = "daqian.dio.syn_pay_result_sec";
    public static final String API_DIO_PROTOCAL_INFO = "daqian.dio.query_protocol_info";
    public static final String API_RESEND_PAY_SMS = "daqian.dio.resend_pay_sms_sec";
    public static final String API_DIO_REQUEST_PAY_CODE = "daqian.dio.request_pay_code_sec";
    public static final String API_DIO_SELLER_PAY_CODE_RESULT = "daqian.dio.pay_code_result_sec";
    public static final String API_DIO_SELLER_CANCEL_PAY ="daqian.dio.seller.qrpay_cancel_sec";




    /**
     * Key strings, not values: each names a slot for a mobile number, a token or a generic
     * payload.
     */
    public static final String INTENT_EXTRA_MOBILE = "intent_extra_mobile";
    public static final String INTENT_EXTRA_TOKEN = "intent_extra_token";
    public static final String INTENT_EXTRA = "intent_extra";

    // 操作状态标记
    public static final String MSG_PAY_RESULT_SUCCEED = "pay_result_succeed";
    /**
     * The value is "pay_result_false", not "pay_result_fail", so compare against this constant
     * rather than a literal built from the identifier.
     */
    public static final String MSG_PAY_RESULT_FAIL = "pay_result_false";

    // 货币符号
    public static final String SYMBOL_CURRENCY_RMB = "￥";
    /**
     * SYMBOL_PLUS and SYMBOL_MINUS are one-character signs, and SYMBOL_potioon holds the digit
     * zero as a String, not the int 0.
     */
    public static final String SYMBOL_PLUS = "+";
    public static final String SYMBOL_MINUS = "-";
    public static final String SYMBOL_potioon = "0";

    //消息传递 隶属于哪个模块
    public static final String ACTION_FROM = "action_from";
    //进行什么操作
    public static final String ACTION_TO = "action_to";
    //注册
    public static final String  ACTION_REGISTER = "action_register";
    //忘记密码
    public static final String  ACTION_FORGET_PWD = "action_forget_pwd";


}
