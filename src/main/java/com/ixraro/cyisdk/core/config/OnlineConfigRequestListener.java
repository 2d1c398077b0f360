package com.ixraro.cyisdk.core.config;

/**
 * Receives a plugin's online configuration result as JSON text, e.g. {"type":"ad","code","message"}.
 */
public interface OnlineConfigRequestListener {
    void onlineConfigResult(String json);
}
