/*
 * Shared names for HTTP request headers and path suffixes: HttpUtil.signParams sets the final
 * header names on each signed request, and AppInfoUtil appends paths such as URL_PROD_BILLING to a
 * base host.
 */
package com.ixraro.cyisdk.core.constant;

public class HttpConstants {
  public static final String HTTPCLIENT_HEADER_SIGN="sign";
  public static final String HTTPCLIENT_HEADER_CHANNEL_ID = "channel_id";
  public static final String HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id";
  public static final String HTTPCLIENT_HEADER_APP_KEY = "app_key";
  public static final String HTTPCLIENT_HEADER_VERSION="clientVersion";
  public static final String HTTPCLIENT_HEADER_DEBUG="debug";
  public static final String HTTPCLIENT_HEADER_TAG="tag";

  /**
   * The path fields are non-final statics, so any code may reassign them before URLs are built.
   */
  public static String URL_PROD_ACOUNT="/account";
  public static String URL_DEV_ACOUNT="/account";

public static String URL_PROD_USER="/user";
  public static String URL_PROD_BILLING="/billing";
  public static String URL_DEV_BILLING="/sdk-billing-eu";
  public static String URL_DEV_USER="/sdk-user-eu";
  public static final String IP_ADDRESS = "/cyou/sys/ip.json";
}
