package com.ixraro.cyisdk.advert.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rewarded ads of one ad unit through Google Mobile Ads and keeps those loaded and not
 * yet dismissed. The enable flag is the one AdManager shows ads by. Used on the main thread.
 */
public class AdRewardRequestClient {
    private final String slotId;
    private final List<AdEntity> ads = new ArrayList<>();
    private boolean adEnable;
    private boolean loading;

    public AdRewardRequestClient(String slotId) {
        this.slotId = slotId;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public boolean getAdEnable() {
        return adEnable;
    }

    /**
     * The live list of loaded ads.
     */
    public List<AdEntity> getAds() {
        return ads;
    }

    /**
     * Loads one more ad when fewer than minCount are loaded and not yet shown, and none is
     * loading; the callback hears how it went, with the ad network's error code on failure. An ad
     * being shown stays in the list until dismissed; AdManager gives it its full-screen callback
     * as it shows it.
     */
    public void preLoadAd(Context context, int minCount, final ISDKCallback<String> callback) {
        int notShown = 0;
        for (AdEntity ad : ads) {
            if (((RewardedAd) ad.getRawAd()).getFullScreenContentCallback() == null) {
                notShown++;
            }
        }
        if (loading || notShown >= minCount) {
            return;
        }
        loading = true;
        RewardedAd.load(context, slotId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loading = false;
                ads.add(new AdEntity(ad));
                callback.onSuccess(slotId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                callback.onError(new ISDKException(error.getCode(), error.getMessage()));
            }
        });
    }
}
