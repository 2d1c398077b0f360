package com.ixraro.cyisdk.core.callback;

/**
 * Called once for each message that arrives, such as a push message.
 */
public interface ISDKStringCallback<T> {
    void finish(T result);
}
