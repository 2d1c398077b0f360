package com.ixraro.cyisdk.pay.constant;

/**
 * Relative paths only. Callers prepend the billing base URL, for example
 * AppInfoUtil.getUrlBilling() + VERIFY_ORDER.
 */
public class URLConstants {
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/create.json";
    public static String PAYMENT_GOODS = "/cyou/goods/query.json";
    public static String VERIFY_ORDER = "/cyou/order/verify.json";
}
