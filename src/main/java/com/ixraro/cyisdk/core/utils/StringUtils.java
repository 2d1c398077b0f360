package com.ixraro.cyisdk.core.utils;

public class StringUtils {
  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /**
   * AppInfoUtil.getMetaData gives the text "null" for a key the manifest lacks, so that counts as
   * empty too.
   */
  public static boolean isMetaEmpty(String s) {
    return isEmpty(s) || "null".equals(s);
  }
}
