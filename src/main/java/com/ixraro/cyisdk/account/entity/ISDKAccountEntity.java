package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * The account server's reply to register and unbind, read with Gson: status 0 is success.
 */
public class ISDKAccountEntity extends BaseEntity {
    private int status;
    private String token;
    private String cnmaster;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getCnmaster() {
        return cnmaster;
    }

    public String getMessage() {
        return message;
    }
}
