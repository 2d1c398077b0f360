package com.ixraro.cyisdk.core.utils;

import android.content.Context;

public class DeviceInfoUtil {
  private static DeviceInfoUtil instance;
  private final Context context;

  private DeviceInfoUtil(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized DeviceInfoUtil getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceInfoUtil(context);
    }
    return instance;
  }

  /**
   * The address the server saw the device from, else the device's own address.
   */
  public String getIP() {
    String ip = NetWorkUtil.getExternalIp();
    return StringUtils.isEmpty(ip) ? NetWorkUtil.getLocalIpAddress(context) : ip;
  }
}
