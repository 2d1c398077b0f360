package com.ixraro.cyisdk.core.constant;

/**
 * @desc 平台来源类型
 */

public enum CYISDKPlatformType {
  //玩家账号凭证类型为邮箱
  PLATFORM_TYPE_EMAIL,
  //玩家账号凭证类型为Facebook
  PLATFORM_TYPE_FACEBOOK,
  //玩家账号凭证类型为Google
  PLATFORM_TYPE_GOOGLE,
  //玩家账号凭证类型为Twitter
  PLATFORM_TYPE_TWITTER,

  //玩家账号凭证类型为Guest
  PLATFORM_TYPE_GUEST
}
