package com.ixraro.cyisdk.advert.ad;

import java.util.UUID;

/**
 * One loaded ad: an id of its own and the ad network's ad object.
 */
public class AdEntity {
    private final String entityID = UUID.randomUUID().toString();
    private final Object rawAd;

    public AdEntity(Object rawAd) {
        this.rawAd = rawAd;
    }

    public String getEntityID() {
        return entityID;
    }

    public Object getRawAd() {
        return rawAd;
    }
}
