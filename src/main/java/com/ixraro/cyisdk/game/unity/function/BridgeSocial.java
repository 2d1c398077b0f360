/*
 * Unity entry points for Facebook invites, shares, friends, request data and app-link data, for
 * Twitter sharing and for rating the app. The Facebook invite and share pack their arguments into
 * a Bundle under CYISDKPlatform's protocol keys, and the results return through resultTo with each
 * operation's own codes. The rate calls take no listener, and getRateTimes answers synchronously
 * with an int.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 社交相关的接口
 */
public class BridgeSocial extends BridgeBase {

    /**
     * Facebook邀请: the invite message and the game's location id.
     */
    public static void FbInvite(final Activity activity, final String message, final String locationId, final OnSdkResultListener callback) {
        LogUtil.i("FbInvite() start; message = " + message + ", locationId = " + locationId);
        Bundle parameter = new Bundle();
        parameter.putString(CYISDKPlatform.PROTOCOL_INVITE_MESSAGE, message);
        parameter.putString(CYISDKPlatform.PROTOCOL_FB_LOCATIONID, locationId);
        CYISDKPlatform.getInstance().FbInvite(activity, parameter, resultTo(callback, ResultCode.FB_INVITE_SUCCESS, ResultCode.FB_INVITE_FAILED));
    }

    /**
     * Facebook分享: a link, the path of an image to share (may be empty) and the location id.
     */
    public static void FbShare(final Activity activity, final String link, final String imagePath, final String locationId, final OnSdkResultListener callback) {
        LogUtil.i("FbShare() start; link = " + link + ", imagePath = " + imagePath + ", locationId = " + locationId);
        Bundle parameter = new Bundle();
        parameter.putString(CYISDKPlatform.PROTOCOL_SHARE_CONTENT_URL, link);
        parameter.putString(CYISDKPlatform.PROTOCOL_FB_LOCATIONID, locationId);
        InputStream image = null;
        // TextUtils.isEmpty covers both null and "", and in either case image stays null and the
        // share goes ahead without a picture.
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // The stream is opened here and handed to FbShare; this method does not close it.
                image = new FileInputStream(imagePath);
            } catch (IOException e) {
                LogUtil.e(e);
                callback.onResult(baseCallbackResult(ResultCode.FB_SHARE_FAILED, baseError(99999, e.getMessage())));
                return;
            }
        }
        CYISDKPlatform.getInstance().FbShare(activity, parameter, image, resultTo(callback, ResultCode.FB_SHARE_SUCCESS, ResultCode.FB_SHARE_FAILED));
    }

    public static void getFacebookFriends(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookFriends() start;");
        CYISDKPlatform.getInstance().getFacebookFriends(activity, resultTo(callback, ResultCode.FB_FRIENDS_SUCCESS, ResultCode.FB_FRIENDS_FAILED));
    }

    public static void getFacebookRequestData(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookRequestData() start;");
        CYISDKPlatform.getInstance().getFbRequestData(activity,
                resultTo(callback, ResultCode.FB_GETREQUESTDATA_SUCCESS, ResultCode.FB_GETREQUESTDATA_FAILED));
    }

    public static void getFacebookApplinksData(final Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getFacebookApplinksData() start;");
        CYISDKPlatform.getInstance().getWakeupData(activity,
                resultTo(callback, ResultCode.FB_GETAPPLINKSDATA_SUCCESS, ResultCode.FB_GETAPPLINKSDATA_FAILED));
    }

    /**
     * Twitter分享: the text, the url and the path of an image.
     */
    public static void twitterShare(final Activity activity, final String text, final String url, final String imagePath, final OnSdkResultListener callback) {
        LogUtil.i("twitterShare() start; text = " + text + ", url = " + url + ", path = " + imagePath);
        // Unlike FbShare, the image path is passed on as it is and not opened here.
        CYISDKPlatform.getInstance().twitterShare(activity, text, url, imagePath,
                resultTo(callback, ResultCode.TWITTER_SHARE_SUCCESS, ResultCode.TWITTER_SHARE_FAILED));
    }

    /**
     * 去评价: straight to the store page, or the rate dialog first.
     */
    public static void goToRateWithDialog(final Activity activity, final boolean isDirectToStore) {
        LogUtil.i("goToRateWithDialog() start; isDirectToStore = " + isDirectToStore);
        if (isDirectToStore) {
            CYISDKPlatform.getInstance().goToRate(activity);
        } else {
            CYISDKPlatform.getInstance().goToRateWithDialog(activity);
        }
    }

    /**
     * 评价次数: key is the counter's type as a number (0 the dialog, 1 the store page).
     */
    public static int getRateTimes(final Activity activity, final String key) {
        // key must be a plain integer: "1" gives 1, but "abc", " 1" (parseInt does not trim) and
        // null all fall back to 0, the dialog counter.
        int type;
        try {
            type = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            type = 0;
        }
        return CYISDKPlatform.getInstance().getRateTimes(activity, type);
    }
}
