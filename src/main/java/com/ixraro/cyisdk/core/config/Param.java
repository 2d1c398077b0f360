/*
 * Holds SDK settings parsed once from a JSON object and keeps that object for getJson. The
 * constructor reads nine keys with getString, so a missing one throws JSONException and no Param
 * is built. The other keys are read with optString and optBoolean and fall back to an empty string
 * and false. Getters only return the stored values, and the optional strings are guarded against
 * null.
 */
package com.ixraro.cyisdk.core.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Param {
    private final JSONObject jsonParam;
    private final String appKey;
    private final String appId;
    private final String cmbiChannelId;
    private final String BIupload_url;
    private final String account_url;
    private final String BIAppkey;
    private final String billing_url;
    private final String appSecret;
    private final String channelId;

    private final String customerServiceAppKey;
    private final String customerServiceDomain;
    private final String customerServiceAppId;
    private final boolean enableCustomerServicePush;
    private final boolean googleADEnable;

    private final String appsFlyerDevKey;

    private final String crashsightSeverUrl;
    private final String crashsightAppId;

    /**
     * Some JSON key names differ from their field names; for example, BIuploadUrl fills
     * BIupload_url and google_ad_enable fills googleADEnable.
     */
    public Param(JSONObject jsonParam) throws JSONException {
        this.jsonParam = jsonParam;
        appKey = jsonParam.getString("appKey");
        appSecret = jsonParam.getString("appSecret");
        channelId = jsonParam.getString("channelId");
        cmbiChannelId = jsonParam.getString("cmbiChannelId");
        billing_url = jsonParam.getString("billing_url");
        account_url = jsonParam.getString("account_url");
        BIupload_url = jsonParam.getString("BIuploadUrl");
        BIAppkey = jsonParam.getString("BIAppkey");
        appId = jsonParam.getString("appId");
        // optString returns an empty string for an absent key, so these fields end up empty rather
        // than null when the JSON lacks them.
        customerServiceAppKey = jsonParam.optString("customerServiceAppKey");
        customerServiceDomain = jsonParam.optString("customerServiceDomain");
        customerServiceAppId = jsonParam.optString("customerServiceAppId");
        // optBoolean yields false when the key is absent or its value is neither a boolean nor the
        // string "true" or "false".
        enableCustomerServicePush = jsonParam.optBoolean("enableCustomerServicePush");
        googleADEnable = jsonParam.optBoolean("google_ad_enable");
        // The key is read exactly as spelled, "appsFylerDevKey"; JSON that uses any other spelling
        // leaves this field empty.
        appsFlyerDevKey = jsonParam.optString("appsFylerDevKey");
        crashsightSeverUrl = jsonParam.optString("crashsight_url");
        crashsightAppId = jsonParam.optString("crashsight_appId");
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBIAppKey() {
        return BIAppkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public String getBilling_url() {
        return billing_url;
    }

    public String getAccount_url() {
        return account_url;
    }

    public String getBIupload_url() {
        return BIupload_url;
    }

    /**
     * Returns "" in place of null, so callers can use the result without a null check; the three
     * getters below follow the same rule.
     */
    public String getcustomerServiceAppKey() {
        return this.customerServiceAppKey == null ? "" : this.customerServiceAppKey;
    }

    public String getcustomerServiceAppId() {
        return this.customerServiceAppId == null ? "" : this.customerServiceAppId;
    }

    public String getcustomerServiceDomain() {
        return this.customerServiceDomain == null ? "" : this.customerServiceDomain;
    }

    public boolean getEnableCustomerServicePush() {
        return this.enableCustomerServicePush;
    }

    public boolean getEnableGoogleAd() {
        return this.googleADEnable;
    }

    public String getAppsFlyerDevKey() { return this.appsFlyerDevKey == null ? "" : this.appsFlyerDevKey; }

    public String getCrashsightSeverUrl() { return this.crashsightSeverUrl == null ? "" : this.crashsightSeverUrl; }
    public String getCrashsightAppId() { return this.crashsightAppId == null ? "" : this.crashsightAppId; }

    /**
     * Returns the same JSONObject passed to the constructor, not a copy. Later edits to it are
     * visible here, but the fields parsed earlier do not change.
     */
    public JSONObject getJson() {
        return jsonParam;
    }


    @Override
    public String toString() {
        // Lists the raw JSON first, followed by each parsed field in declaration order of the
        // constructor's reads.
        return "Param{" +
                "jsonParam=" + jsonParam +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                ", billing_url='" + billing_url + '\'' +
                ", account_url='" + account_url + '\'' +
                ", BIupload_url='" + BIupload_url + '\'' +
                ", BIAppkey='" + BIAppkey + '\'' +
                ", appId='" + appId + '\'' +
                ", customerServiceAppKey='" + customerServiceAppKey + '\'' +
                ", customerServiceDomain='" + customerServiceDomain + '\'' +
                ", customerServiceAppId='" + customerServiceAppId + '\'' +
                ", enableCustomerServicePush=" + enableCustomerServicePush +
                ", googleADEnable=" + googleADEnable +
                ", appsFlyerDevKey='" + appsFlyerDevKey + '\'' +
                ", crashsightSeverUrl='" + crashsightSeverUrl + '\'' +
                ", crashsightAppId='" + crashsightAppId + '\'' +
                '}';
    }
}
