/*
 * Gets the banner in three steps, each started from the previous one's success: fetch the
 * description, download the image, then show the dialog. Any failed or unreadable step ends the
 * flow with BANNER_FAILED and stops there. Once the dialog is up, a flag shared by its click and
 * dismiss listeners decides whether the player hears BANNER_CLICKED or BANNER_CLOSED. The
 * singleton holds no state between calls, so overlapping show calls run independently.
 */
package com.ixraro.cyisdk.banner.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The banner: asks the isdk.get.banner_url server for {"image":url,"link":url}, shows the image
 * in a dialog, and a click on it opens the link. MBI records the showing (banner.log) and the
 * click (bannerbut.log); the callback hears once how it ended.
 */
public class BannerManager {
    /** The banner could not be fetched or shown; the message says why. */
    public static final int BANNER_FAILED = -1;
    /** The banner was closed without a click. */
    public static final int BANNER_CLOSED = 0;
    /** The banner was clicked; the message is the link opened. */
    public static final int BANNER_CLICKED = 1;

    /**
     * Created lazily on first getInstance; it carries no fields, so every caller shares one
     * stateless object.
     */
    private static BannerManager instance;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public void show(final Context context, final ISDKMsgCallback callback) {
        // Runs before anything else so that the first init has loaded the configuration before the
        // banner URL is read.
        CheckUtil.checkInit(context);
        HttpUtil.get(context, AppInfoUtil.getBannerUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // getString throws when "image" or "link" is missing, and so does invalid
                    // JSON; the catch below turns either into BANNER_FAILED.
                    JSONObject banner = new JSONObject(new String(responseBody, "UTF-8"));
                    loadImage(context, banner.getString("image"), banner.getString("link"), callback);
                } catch (Exception e) {
                    LogUtil.e(e);
                    // String.valueOf turns a null exception message into the text "null", so the
                    // callback never gets a null message.
                    callback.onResult(BANNER_FAILED, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the HTTP status reaches the player here; the response body and error are
                // dropped.
                callback.onResult(BANNER_FAILED, "banner request failed: " + statusCode);
            }
        });
    }

    private void loadImage(final Context context, final String imageUrl, final String link, final ISDKMsgCallback callback) {
        HttpUtil.get(context, imageUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // decodeByteArray returns null when the bytes are not an image it can read, which
                // the next check reports instead of showing an empty dialog.
                Bitmap image = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                if (image == null) {
                    callback.onResult(BANNER_FAILED, "banner image unreadable");
                } else {
                    // The image URL travels on only so that the MBI open and click logs can name
                    // it.
                    showDialog(context, image, imageUrl, link, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callback.onResult(BANNER_FAILED, "banner image request failed: " + statusCode);
            }
        });
    }

    private void showDialog(final Context context, Bitmap image, final String imageUrl, final String link,
                            final ISDKMsgCallback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A one-element array lets the anonymous listeners write a flag they share, which a plain
        // local variable would not allow.
        final boolean[] clicked = {false};
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() below, because dismissing fires onDismiss, which must
                // already see the click to skip BANNER_CLOSED.
                clicked[0] = true;
                MBILogManager.printClickBannerLog(context, imageUrl, link);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                callback.onResult(BANNER_CLICKED, link);
                // Dismissing last means the dismiss listener runs with clicked already true, so
                // this path reports exactly one result.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Covers every other way the dialog goes away, such as the back key or a tap
                // outside it.
                if (!clicked[0]) {
                    callback.onResult(BANNER_CLOSED, "closed");
                }
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
        // Logged only after show() has returned, so a dialog that failed to show is not counted as
        // shown.
        MBILogManager.printOpenBannerLog(context, imageUrl, link);
    }
}
