package com.ixraro.cyisdk.core.callback;

/**
 * Reports how a message shown to the player, such as a banner, ended: a code and a text.
 */
public interface ISDKMsgCallback {
    void onResult(int code, String msg);
}
