package com.ixraro.cyisdk.core.callback;

/**
 * One result of a plugin operation: its code, a message and the data that goes with them.
 */
public interface CYISDKResultCallback<T> {
    void onResult(int code, String message, T result);
}
