/*
 * Wraps rewarded video ads for one ad unit: it keeps an AdRewardRequestClient preloading ads,
 * shows the oldest loaded ad on the main thread, and reports each stage to the caller through
 * mCallback with numeric codes. Loading reports 100 or 110, the full-screen callback reports 120
 * to 160, a reward reports 170 and paid revenue reports 180. Whether ads may load or show follows
 * ADPlugin's static flag, which is copied into the client before each check. A shown ad stays at
 * the head of the client's list until its dismiss or show-failure callback removes it, and a new
 * preload starts right after each show.
 */
package com.ixraro.cyisdk.advert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.advert.ad.AdEntity;
import com.ixraro.cyisdk.advert.ad.AdRewardRequestClient;
import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private Context mContext;
    private AdRewardRequestClient mRewardRequestClient;
    private String slotId;
    private String adType;
    /**
     * Passed as the count argument to the client's preLoadAd.
     */
    private int KRewardedVideoAdMinCount = 1;
    /**
     * The ad most recently picked by show; the removal checks and the paid listener compare
     * against it.
     */
    private AdEntity mCurrentAdEntity = null;
    private CYISDKResultCallback<String> mCallback;

    /**
     * Shared by every ad this manager shows, so its callbacks rely on mCurrentAdEntity to know
     * which ad they concern.
     */
    private FullScreenContentCallback mFullScreenCallback = new FullScreenContentCallback() {
        @Override
        // Called when ad is dismissed.
        public void onAdDismissedFullScreenContent() {
            // Removes the head of the list only when its entity ID matches the ad that was shown,
            // so a different ad now at the head is not dropped.
            if (mRewardRequestClient.getAds().size() > 0) {
                AdEntity rmObj = mRewardRequestClient.getAds().get(0);
                if (rmObj != null && mCurrentAdEntity != null) {
                    if (rmObj.getEntityID().equals(mCurrentAdEntity.getEntityID())) {
                        mRewardRequestClient.getAds().remove(rmObj);
                    }
                }
            }

            mCallback.onResult(150, "激励视频关闭", getCallbackResult());
        }

        @Override
        // Called when ad fails to show.
        public void onAdFailedToShowFullScreenContent(AdError error) {
            // Uses the same head-of-list removal as on dismiss, so an ad that failed to show is
            // not offered again.
            if (mRewardRequestClient.getAds().size() > 0) {
                AdEntity rmObj = mRewardRequestClient.getAds().get(0);
                if (rmObj != null && mCurrentAdEntity != null) {
                    if (rmObj.getEntityID().equals(mCurrentAdEntity.getEntityID())) {
                        mRewardRequestClient.getAds().remove(rmObj);
                    }
                }
            }

            mCallback.onResult(140, "激励视频展示失败，code: " + error.getCode() + ", errMsg: " + error.getMessage(), getCallbackResult());
        }

        @Override
        // Called when ad is shown.
        public void onAdShowedFullScreenContent() {
            mCallback.onResult(130, "激励视频全屏展示成功", getCallbackResult());
        }

        @Override
        public void onAdImpression() {
            mCallback.onResult(120, "激励视频 impression 调用", getCallbackResult());
        }

        @Override
        public void onAdClicked() {
            mCallback.onResult(160, "激励视频点击", getCallbackResult());
        }
    };

    /**
     * Reports code 170 with the slot ID and the reward's type and amount as JSON.
     */
    private OnUserEarnedRewardListener mUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            JSONObject data = new JSONObject();
            try {
                data.put("slotId", slotId);
                data.put("reward_type", rewardItem.getType());
                data.put("reward_count", rewardItem.getAmount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onResult(170, "激励视频获得奖励", data.toString());
        }
    };

    private OnPaidEventListener mPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Acts only when the current ad is a RewardedAd. The slotId reported here is the ad's
            // own unit ID, and the mediation group name is included only when it is non-empty.
            if (mCurrentAdEntity != null && mCurrentAdEntity.getRawAd() != null) {
                if (mCurrentAdEntity.getRawAd() instanceof RewardedAd) {
                    RewardedAd rewardedAd = (RewardedAd) mCurrentAdEntity.getRawAd();
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precision = adValue.getPrecisionType();
                    String adUnitId = rewardedAd.getAdUnitId();
                    ResponseInfo adResponseInfo = rewardedAd.getResponseInfo();
                    String adSourceName = adResponseInfo.getLoadedAdapterResponseInfo().getAdSourceName();
                    String adSourceId = adResponseInfo.getLoadedAdapterResponseInfo().getAdSourceId();
                    String mediationGroupName = adResponseInfo.getResponseExtras().getString("mediation_group_name");

                    LogUtil.d("ad paid AdValue - valueMicros：" + valueMicros + ", currencyCode: " + currencyCode + ", precision: " + precision);
                    LogUtil.e("ad paid adResponseInfo: " + rewardedAd.getResponseInfo().toString());

                    JSONObject data = new JSONObject();
                    try {
                        data.put("slotId", adUnitId);
                        data.put("valueMicros", valueMicros);
                        data.put("currencyCode", currencyCode);
                        data.put("precisionType", precision);
                        data.put("adSourceName", adSourceName);
                        data.put("adSourceId", adSourceId);
                        if (!StringUtils.isEmpty(mediationGroupName)) {
                            data.put("mediationGroupName", mediationGroupName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.onResult(180, "激励视频展示收入", data.toString());
                }
            }
        }
    };

    /**
     * Defaults adType to ad_reward, copies ADPlugin's switch into a new client for slotId and
     * starts preloading at once, so load results may reach the callback before any show call.
     */
    public AdManager(Context context, String slotId, CYISDKResultCallback<String> callback) {
        mContext = context;
        adType = "ad_reward";
        this.slotId = slotId;
        mCallback = callback;
        mRewardRequestClient = new AdRewardRequestClient(slotId);
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());
        preLoadAd(context);
    }

    /**
     * Same as the three-argument constructor, except that any adType other than ad_reward makes
     * preLoadAd request nothing.
     */
    public AdManager(Context context, String adType, String slotId, CYISDKResultCallback<String> callback) {
        mContext = context;
        this.adType = adType;
        this.slotId = slotId;
        mCallback = callback;
        mRewardRequestClient = new AdRewardRequestClient(slotId);
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());
        preLoadAd(context);
    }

    private void preLoadAd(Context context) {
        if (context == null) {
            Log.e("com.ixraro.cyisdk", "preload ad context is null!");
            return;
        }

        // Only ad_reward triggers a load; for any other type, no ad is requested.
        switch (adType) {
            case "ad_reward":
                mRewardRequestClient.preLoadAd(context, KRewardedVideoAdMinCount, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mCallback.onResult(100, "激励视频加载成功", getCallbackResult());
                    }

                    @Override
                    public void onError(ISDKException e) {
                        mCallback.onResult(110, "激励视频加载失败, code: " + e.getErrCode() + ", errMsg: " + e.getMessage(), getCallbackResult());
                    }
                });
                break;
            default:
                break;
        }
    }

    public void getAdInitStatus() {
        MobileAds.getInitializationStatus();
    }

    /**
     * Re-reads ADPlugin's switch, then returns true only when ads are enabled and at least one is
     * loaded. An enabled but empty list starts a preload and returns false; a disabled switch
     * returns false without loading.
     */
    public boolean canShowAd() {
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());
        if (mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size() > 0) {
            return true;
        } else if (mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size() < 1) {
            preLoadAd(mContext);
        }

        return false;
    }

    public void showAd(Context context) {
        if (context == null) {
            Log.e("com.ixraro.cyisdk", "show ad context is null!");
            return;
        }

        // Calls from other threads are posted to the main thread before showing. The context must
        // be an Activity, because show casts it to one.
        if (!QueueWorkUtil.checkMainThread()) {
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
        } else {
            show(context);
        }
    }


    /**
     * Shows the head of the list without removing it; removal waits for the dismiss or
     * show-failure callback. Returns false when ads are disabled, and also when the list is empty,
     * after starting a preload.
     */
    private boolean show(Context context) {
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());
        if (!mRewardRequestClient.getAdEnable()) {
            return false;
        }
        boolean showResult = false;
        if (mRewardRequestClient.getAds().size() > 0) {
            AdEntity ad = mRewardRequestClient.getAds().get(0);
            mCurrentAdEntity = ad;

            // The listeners are attached right before showing, so paid, full-screen and reward
            // events reach this manager.
            if (ad.getRawAd() instanceof RewardedAd) {
                RewardedAd rewardedAd = (RewardedAd) ad.getRawAd();
                rewardedAd.setOnPaidEventListener(mPaidEventListener);
                rewardedAd.setFullScreenContentCallback(mFullScreenCallback);
                rewardedAd.show((Activity) context, mUserEarnedRewardListener);
            }

            // 重新加载广告
            preLoadAd(context);
            showResult = true;
        } else {
            preLoadAd(context);
        }

        return showResult;
    }

    /**
     * Builds the {"slotId":...} payload used by the load and full-screen callbacks, and returns an
     * empty string if building the JSON fails.
     */
    private String getCallbackResult() {
        JSONObject data = new JSONObject();
        try {
            data.put("slotId", slotId);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return data.toString();
    }
}
