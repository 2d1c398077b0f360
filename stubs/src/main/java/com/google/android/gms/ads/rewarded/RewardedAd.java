// Stand-in for Google Mobile Ads (AdMob): a rewarded ad. There is no ad network here: loading an ad
// unit succeeds (a request without an ad unit id is refused), and showing an ad plays out on the
// main thread as a watched ad does: shown, impression with what it earned (nothing), reward,
// dismissed. An ad shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    /** A load request the network refuses. */
    private static final int ERROR_INVALID_REQUEST = 1;
    /** A show of an ad that has been shown already. */
    private static final int ERROR_AD_REUSED = 1;
    /** AdValue precision when the value is not known. */
    private static final int PRECISION_UNKNOWN = 0;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(new AdapterResponseInfo("AdMob stand-in", "standin"));
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        onMain(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_INVALID_REQUEST, "the request has no ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        onMain(() -> {
            FullScreenContentCallback events = fullScreenContentCallback != null ? fullScreenContentCallback : new FullScreenContentCallback() {
            };
            if (shown) {
                events.onAdFailedToShowFullScreenContent(new AdError(ERROR_AD_REUSED, "this ad has been shown already"));
                return;
            }
            shown = true;
            events.onAdShowedFullScreenContent();
            events.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(0, "USD", PRECISION_UNKNOWN));
            }
            listener.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            events.onAdDismissedFullScreenContent();
        });
    }
}
