package com.ixraro.cyisdk.account.ui_manager.util;

import com.ixraro.cyisdk.core.exception.ISDKException;

/**
 * The result of an account screen request: a status code with its message, or the error.
 */
public interface NewAccountCallback {
    void onSuccess(int code, String msg);

    void onError(ISDKException e);
}
