package com.ixraro.cyisdk.core.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs requests with the app secret from CYPlatform.json. The server computes the same sign and
 * refuses a request whose sign differs.
 */
public class SignUtil {

  /**
   * Gateway requests: MD5 of the signed text (query text or JSON body) followed by the app secret.
   */
  public static String createGatewaySign(Context context, String params) {
    return stringToMD5(params + AppInfoUtil.getAppSecret());
  }

  /**
   * Form posts: the entries with a value, sorted by key, joined as k=v with &amp;, followed by the
   * app secret.
   */
  public static String createNewAccountSign(Context context, Map<String, ?> map) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, ?> e : new TreeMap<>(map).entrySet()) {
      if (e.getValue() == null) {
        continue;
      }
      if (text.length() > 0) {
        text.append('&');
      }
      text.append(e.getKey()).append('=').append(e.getValue());
    }
    return stringToMD5(text + AppInfoUtil.getAppSecret());
  }

  /**
   * Lower-case hex MD5 of the UTF-8 bytes.
   */
  public static String stringToMD5(String s) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (Exception e) {
      LogUtil.e(e);
      return "";
    }
  }
}
