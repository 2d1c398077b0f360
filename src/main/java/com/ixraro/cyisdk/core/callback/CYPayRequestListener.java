package com.ixraro.cyisdk.core.callback;

/**
 * Follows a payment request: onStart when it is sent, then onSuccess or onFailed.
 */
public interface CYPayRequestListener<T> {
    void onStart();

    void onSuccess(int code, T data);

    void onFailed(int code, String msg);
}
