/*
 * A fixed set of result codes, each with a Chinese message, that the Unity bridge reports back,
 * grouped by feature. Each constant holds an int code and a message, and toString joins them, so
 * PAY_SUCCESS prints Result{code=100, message='支付成功'}. No two constants share a code, but the
 * codes are neither contiguous nor ordered.
 */
package com.ixraro.cyisdk.game.unity;

/**
 * @Description: 桥接层回调给Unity的Code错误码
 */
public enum ResultCode {
    //初始化
    INIT_SUCCESS(400, "初始化成功"),
    INIT_FAILED(401,"初始化失败"),

    //支付
    PAY_SUCCESS(100,"支付成功"),
    PAY_FAILED(101,"支付失败"),
    /**
     * Four-digit codes such as 1010, 1011 and 1012 sit beside the three-digit pay codes, so
     * callers must compare exact values rather than ranges.
     */
    PAY_FAILED_1010(1010,"支付失败，参数错误"),
    PAY_CANCEL(102,"支付取消"),
    PAY_CREATE_ORDER_FAILED(103, "创建订单失败"),
    SUPPLEMENTARY_ORDER_SUCCESS(1012, "补单成功"),
    SUPPLEMENTARY_ORDER_FAILED(1011, "补单失败"),

    //注销
    LOGOUT(200,"注销"),

    //登陆
    LOGIN_SUCCESS(300, "登录成功"),
    LOGIN_FAILED(301, "登录失败"),
    LOGIN_CANCEL(302, "登录取消"),

    //退出游戏
    EXIT_GAME(500, "确认退出游戏"),
    EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),

    //切换账号
    SWITCH_USER_SUCCESS(600, "切换用户成功"),
    SWITCH_USER_FAILED(601, "切换用户失败"),

    //充值记录
    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"),
    PAY_HISTORY_FAILED(701, "获取充值记录失败"),

    //商品列表
    GOODS_SUCCESS(800,"获取商品列表成功"),
    GOODS_FAILED(801,"获取商品列表失败"),
    /**
     * The local-list codes extend the goods group by adding a digit: 801 becomes 8010 and 8011.
     */
    LOCAL_GOODS_SUCCESS(8010,"获取谷歌后台商品列表成功"),
    LOCAL_GOODS_FAILED(8011,"获取谷歌后台商品列表失败"),

    //账户绑定
    BINDACCOUNT_SUCCESS(3010,"账号绑定成功"),
    BINDACCOUNT_FAILED(3011,"账号绑定失败"),
    BINDINFO_SUCCESS(3020,"获取绑定信息成功"),
    BINDINFO_FAILED(3021,"获取绑定信息失败"),

    //网络检测
    NETWORK_CHECK_SUCCESS(9000,"检测网络状态成功"),
    NETWORK_CHECK_FAILED(9001,"检测网络状态失败"),

    //权限
    PERMISSION_SUCCESS(1201, "全部授权成功"),
    PERMISSION_SUCCESS_PART(1202, "部分授权成功"),
    PERMISSION_FAILED(1203, "授权失败"),
    PERMISSION_FAILED_ISFOREVER(1204, "永久拒绝授权"),
    PERMISSION_FAILED_CANCEL(1205, "取消设置授权"),

    //FB邀请
    FB_INVITE_SUCCESS(13101,"Facebook邀请成功"),
    FB_INVITE_FAILED(13102,"Facebook邀请失败"),

    //FB分享
    FB_SHARE_SUCCESS(13201,"Facebook分享成功"),
    FB_SHARE_FAILED(13202,"Facebook分享失败"),

    //FB获取好友
    FB_FRIENDS_SUCCESS(13301,"Facebook获取好友成功"),
    FB_FRIENDS_FAILED(13302,"Facebook获取好友失败"),

    //FB获取邀请数据
    FB_GETREQUESTDATA_SUCCESS(13103, "获取Facebook邀请数据成功"),
    /**
     * The request-data codes fall in the 131xx block shared with the Facebook invite codes, after
     * 13101 and 13102.
     */
    FB_GETREQUESTDATA_FAILED(13104, "获取Facebook邀请数据失败"),

    //FB获取AppLinks数据
    FB_GETAPPLINKSDATA_SUCCESS(13105,"获取Facebook Applinks数据成功"),
    FB_GETAPPLINKSDATA_FAILED(13106,"获取Facebook Applinks数据失败"),

    //Twitter分享
    TWITTER_SHARE_SUCCESS(13401,"推特分享成功"),
    TWITTER_SHARE_FAILED(13402,"推特分享失败"),

    //广告
    AD_SUCCESS(10001,"success"),
    AD_FAILED(10002,"failed"),

    //Firebase
    FIREBASE_TOKEN_SUCCESS(14101,"FirebaseToken获取成功"),
    /**
     * The Firebase codes are 14101, 14402 and 14106, so match each one by its exact number.
     */
    FIREBASE_TOKEN_FAILED(14402,"FirebaseToken获取失败"),
    FIREBASE_MESSAGE_RECEIVED(14106,"FirebaseMessage接收成功"),

    //网关
    HOST_SUCCESS(1101, "获取网关成功"),
    HOST_FAILED(1102, "获取网关失败"),
    ;


    private final int code;
    private final String message;

    /**
     * Code and message are final and set only here, so each constant's pair never changes at
     * runtime.
     */
    ResultCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
