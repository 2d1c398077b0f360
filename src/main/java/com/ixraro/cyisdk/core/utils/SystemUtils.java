/*
 * Device identity, device facts, the Play Store rating prompt with its counters, and a version
 * check against the billing server's maintain map. The device id and both rating counters live in
 * the private preferences file cyisdk_device. initDeviceId is what first creates the id; until it
 * runs, getDeviceId and the ids built on it give "".
 */
package com.ixraro.cyisdk.core.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device ids, device facts, the rate dialog with its counters, and the version check.
 */
public class SystemUtils {
  private static final String SP_NAME = "cyisdk_device";
  private static final String KEY_DEVICE_ID = "deviceId";
  /** getRateTimes type 0: times the rate dialog was shown. */
  private static final int RATE_DIALOG = 0;
  /** getRateTimes type 1: times the store page was opened. */
  private static final int RATE_STORE = 1;

  private static SharedPreferences sp(Context context) {
    return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Makes the device id once and keeps it, then reports success with it.
   */
  public static synchronized void initDeviceId(Context context, CYISDKCallback<String> callback) {
    // The method is synchronized, so two first calls cannot each make a different id and overwrite
    // one another.
    String id = getDeviceId(context);
    if (StringUtils.isEmpty(id)) {
      id = UUID.randomUUID().toString();
      // commit() writes synchronously, so the id is on disk before the callback hands it out.
      sp(context).edit().putString(KEY_DEVICE_ID, id).commit();
    }
    // Code 0 is reported whether the id was just made or already stored.
    callback.handleResult(0, id);
  }

  public static String getDeviceId(Context context) {
    return sp(context).getString(KEY_DEVICE_ID, "");
  }

  public static String getMBIDeviceId(Context context) {
    return getDeviceId(context);
  }

  /**
   * The device value a guest account is registered under: the Android id (the kept device id where there is none), or with isImei a new
   * id on every call (no app can read the IMEI), which gives a new guest account; else the kept
   * device id.
   */
  public static String getRegDeviceId(Context context, boolean isImei, boolean isAndroidId) {
    // When both flags are true, the Android id branch wins and isImei is never looked at.
    if (isAndroidId) {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      // If initDeviceId has not run yet, this fallback is "" as well.
      return StringUtils.isEmpty(androidId) ? getDeviceId(context) : androidId;
    }
    if (isImei) {
      return UUID.randomUUID().toString();
    }
    return getDeviceId(context);
  }

  public static String getDeviceLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public static String getDeviceSystem() {
    return Build.VERSION.RELEASE;
  }

  public static String getDeviceTimeZone() {
    return TimeZone.getDefault().getID();
  }

  public static void showGooglePlayStoreWithDialog(final Context context) {
    // Counted when the dialog appears, before the player chooses anything.
    countRate(context, RATE_DIALOG);
    new AlertDialog.Builder(context)
        .setMessage(ResourcesUtil.getString("cyisdk_four_rate_message"))
        .setPositiveButton(ResourcesUtil.getString("cyisdk_four_alert_okey"), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Accepting also counts RATE_STORE, so one accepted prompt adds one to each counter.
            showGooglePlayStoreWithoutDialog(context);
          }
        })
        .setNegativeButton(ResourcesUtil.getString("cyisdk_four_alert_cancel"), null)
        .show();
  }

  public static void showGooglePlayStoreWithoutDialog(Context context) {
    countRate(context, RATE_STORE);
    String pkg = context.getPackageName();
    try {
      // The market: link opens the Play Store app; on a device without one, the
      // ActivityNotFoundException falls through to the web page.
      context.startActivity(storeIntent("market://details?id=" + pkg));
    } catch (ActivityNotFoundException e) {
      context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=" + pkg));
    }
  }

  private static Intent storeIntent(String uri) {
    // NEW_TASK lets the store open from a Context that is not an Activity.
    return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  private static void countRate(Context context, int type) {
    // The keys are "rateTimes0" and "rateTimes1"; e.g. two prompts with one accepted leave
    // rateTimes0=2 and rateTimes1=1.
    sp(context).edit().putInt("rateTimes" + type, getRateTimes(context, type) + 1).apply();
  }

  public static int getRateTimes(Context context, int type) {
    // Any other type gives 0 without touching the preferences.
    if (type != RATE_DIALOG && type != RATE_STORE) {
      return 0;
    }
    return sp(context).getInt("rateTimes" + type, 0);
  }

  /**
   * Asks the server's maintain map for VERSION and answers
   * {"newVersion": server value, "currentVersion": this app's versionCode}.
   */
  public static void getNewVersion(final Context context, final ISDKCallback callback) {
    CheckUtil.checkInit(context);
    RequestParams params = new RequestParams();
    // Only the VERSION key is asked for, though the reply is still searched by key below.
    params.put("keys", "VERSION");
    HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/sys/maintainmap/getValuesByKeys.json", AppInfoUtil.getChannel(), params,
        new AsyncHttpResponseHandler() {
          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
              // The reply is read as an array of {key, value} objects; the first entry with key
              // VERSION wins, and later ones are ignored.
              JSONArray array = new JSONArray(new String(responseBody, "UTF-8"));
              for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if ("VERSION".equals(item.optString("key"))) {
                  JSONObject result = new JSONObject();
                  // opt keeps the value's JSON type; if the value is missing, put with null leaves
                  // newVersion out of the result.
                  result.put("newVersion", item.opt("value"));
                  result.put("currentVersion", AppInfoUtil.getVersionCode(context));
                  callback.onSuccess(result.toString());
                  return;
                }
              }
              // 99999 is the one code for every problem in the reply itself, whether the key is
              // absent or the body does not parse.
              callback.onError(new ISDKException(99999, "no VERSION in the maintain map"));
            } catch (Exception e) {
              LogUtil.e(e);
              callback.onError(new ISDKException(99999, String.valueOf(e.getMessage())));
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The HTTP status becomes the error code; without a body, the message falls back to
            // the SDK's localized unknown-error text.
            callback.onError(new ISDKException(statusCode,
                responseBody != null ? new String(responseBody) : context.getString(ResourcesUtil.getString("cyisdk_four_corekit_unknow_error"))));
          }
        });
  }
}
