/*
 * Network helpers: a connectivity check, a lookup of the device's own IPv4 address, and a
 * background request that learns the external address. The external address is cached in a static
 * field that DeviceInfoUtil.getIP reads. Until that request has succeeded, the field is null and
 * getIP falls back to getLocalIpAddress.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetWorkUtil {
  /**
   * Written on the HTTP callback thread and read from others, hence volatile; it stays null until
   * a request succeeds.
   */
  private static volatile String externalIp;

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    // No active network gives null here, which counts as not connected.
    return info != null && info.isConnected();
  }

  /**
   * The device's first IPv4 address that is not a loopback one, else 127.0.0.1.
   */
  public static String getLocalIpAddress(Context context) {
    try {
      // The first matching address wins, so on a device with several interfaces the result depends
      // on the order the system lists them in.
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }
    } catch (Exception e) {
      LogUtil.e(e);
    }
    // Returned both when no interface has a suitable address and when listing the interfaces
    // throws.
    return "127.0.0.1";
  }

  /**
   * Asks the billing server, in the background, which address the device is seen from. The
   * answer {"ip": ...} is kept for DeviceInfoUtil.getIP.
   */
  public static void getDeviceExternalIP(final Context context) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          HttpUtil.get(context, AppInfoUtil.getUrlBilling() + HttpConstants.IP_ADDRESS, AppInfoUtil.getChannel(), null,
              new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                  try {
                    // A body without "ip" throws here and leaves any earlier cached address in
                    // place; a success overwrites it.
                    externalIp = new JSONObject(new String(responseBody, "UTF-8")).getString("ip");
                  } catch (Exception e) {
                    LogUtil.e(e);
                  }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                  // The cache is left unchanged, so getIP keeps using the local address.
                  LogUtil.d("getDeviceExternalIP onFailure: " + statusCode);
                }
              });
        } catch (Exception e) {
          LogUtil.e(e);
        }
      }
    }).start();
  }

  /**
   * Package-private so that only DeviceInfoUtil and other helpers in this package read the cache.
   */
  static String getExternalIp() {
    return externalIp;
  }
}
