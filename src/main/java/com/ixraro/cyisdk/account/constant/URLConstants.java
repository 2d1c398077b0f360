/*
 * Relative endpoint paths for user, server-list and account API calls, each meant to be appended
 * to a base URL, as BaseHelper does with AppInfoUtil.getUrlUser() plus BIND_USER or UNBIND_USER.
 * The fields are static but not final, so assigning one at runtime changes the path for every
 * later caller in the process.
 */
package com.ixraro.cyisdk.account.constant;

public class URLConstants {
    /**
     * The first group of paths sits under /cyou/user and ends in .json, while the V3 group below
     * uses bare paths with no extension.
     */
    public static String REGIST_USER = "/cyou/user/registerUser.json";
    public static String GET_OPENID = "/cyou/user/token.json";
    public static String BIND_USER = "/cyou/user/bindUser.json";
    public static String UNBIND_USER = "/cyou/user/unbindUser.json";
    public static String SWITCH_USER = "/cyou/user/getToken.json";
    public static String GET_CNMASTER = "/cyou/user/batchGetCnmaster.json";
    public static String QUERY_SERVER = "/cyou/serverlist/query.json";

    //sdk-a接口
    //通用接口
    public static String SDK_A_API_PATH_GetBindInfo = "/V3/get/bindInfo";
    public static String SDK_A_API_PATH_UserAgreement = "/V3/get/ppmsg";

    public static String SDK_A_API_PATH_GuestLogin = "/V3/login/guest";
    public static String SDK_A_API_PATH_EmailLogin = "/V3/login/email";
    public static String SDK_A_API_PATH_TOCodeLogin = "/V3/yjcode/login";
    public static String SDK_A_API_PATH_TOCodeSearch = "/V3/yjcode/findbycyid";

    public static String SDK_A_API_PATH_EmailRegister = "/V3/register/email";
    public static String SDK_A_API_PATH_EmailSwitch = "/V3/switch/email";
    public static String SDK_A_API_PATH_SwitchOpenID = "/V3/switch/openid";
    public static String SDK_A_API_PATH_EmailReset = "/V3/update/emailpwdNobinding";
    public static String SDK_A_API_PATH_TOCodeReset = "/V3/yjcode/updatepwd";
    /**
     * Unlike its neighbours this path has no /V3 prefix.
     */
    public static String SDK_A_API_PATH_SendEmail = "/email/send";
    public static String SDK_A_API_PATH_GetTOCode = "/V3/yjcode/create";

    public static String SDK_A_API_PATH_ACCOUNTBIND = "/V3/bind/openid";
}
