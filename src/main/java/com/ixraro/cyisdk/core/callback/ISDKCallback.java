package com.ixraro.cyisdk.core.callback;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * The result of an SDK call: onSuccess with its data, or onError with the code and message.
 */
public interface ISDKCallback<T> {
    void onSuccess(T data);

    void onError(ISDKException exception);
}
