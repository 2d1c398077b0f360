package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * What a bind or unbind report names: the device, the platform's user id and the platform.
 */
public class BindEntity extends BaseEntity {
    private String deviceId;
    private String openOid;
    private String platform;

    public BindEntity(String deviceId, String openOid, String platform) {
        this.deviceId = deviceId;
        this.openOid = openOid;
        this.platform = platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOpenOid() {
        return openOid;
    }

    public String getPlatform() {
        return platform;
    }
}
