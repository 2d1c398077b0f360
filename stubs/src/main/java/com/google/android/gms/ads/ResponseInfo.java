// Stand-in for Google Mobile Ads (AdMob): where a loaded ad came from.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras = new Bundle();

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    /**
     * Always an empty Bundle here, unlike the SDK, which fills it from the ad response.
     */
    public Bundle getResponseExtras() {
        return responseExtras;
    }

    @Override
    public String toString() {
        return "ResponseInfo{adSource=" + loadedAdapterResponseInfo.getAdSourceName() + ", extras=" + responseExtras + "}";
    }
}
