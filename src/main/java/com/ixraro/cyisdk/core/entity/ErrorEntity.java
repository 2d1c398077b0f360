package com.ixraro.cyisdk.core.entity;

/**
 * The error body of a refused server request: {"client_message": ...}.
 */
public class ErrorEntity extends BaseEntity {
    private String client_message;

    public String getClient_message() {
        return client_message;
    }
}
