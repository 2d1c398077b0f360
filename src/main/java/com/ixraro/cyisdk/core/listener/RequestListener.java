package com.ixraro.cyisdk.core.listener;

/**
 * The outcome of a server request: onSuccess with the status and the parsed data, or onFailed
 * with an error code and its message.
 */
public interface RequestListener<T> {
    void onSuccess(int code, T data);

    void onFailed(int code, String msg);
}
