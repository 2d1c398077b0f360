package com.ixraro.cyisdk.core.exception;

/**
 * An SDK error: the error code and its message, handed to ISDKCallback.onError.
 */
public class ISDKException extends Exception {
    private final int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "ISDKException{errCode=" + errCode + ", message=" + getMessage() + "}";
    }
}
