package com.ixraro.cyisdk.game.unity;

/**
 * Unity implements this to receive every result of the SDK, as the JSON text
 * {"code": ResultCode code, "message": ResultCode message, "data": ...}.
 */
public interface OnSdkResultListener {
    void onResult(String result);
}
