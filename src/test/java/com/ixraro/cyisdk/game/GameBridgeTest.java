/*
 * Checks what the game reads back through GameBridge's static getters after the base class has run
 * initSDK, and that getHost answers with the server list held in the StandInServer settings.
 */
package com.ixraro.cyisdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.game.unity.GameBridge;

import org.json.JSONObject;
import org.junit.Test;

/** The start of the SDK and its environment, as the game reads them. */
public class GameBridgeTest extends GameBridgeTestBase {

    @Test
    public void initSDKGivesTheEnvironment() {
        // These values are read only after setup has run initSDK("testgame") and taken its first
        // result.
        assertEquals("1700000001", GameBridge.getAppkey());
        assertEquals("4002", GameBridge.getChannelId());
        assertEquals(SystemUtils.getDeviceId(activity), GameBridge.getDeviceId());
        assertFalse(GameBridge.getDeviceId().isEmpty());
        assertEquals("4002", GameBridge.getMediaChannelId());
        assertEquals("1.3.1_four", GameBridge.getSDKVersion());
        assertEquals(0, GameBridge.getMode());
        assertFalse(GameBridge.isLog());
        assertFalse(GameBridge.getIp().isEmpty());
    }

    @Test
    public void getHostAnswersTheServerList() throws Exception {
        // The answer is not a return value. It comes through the listener, and next(1101) waits
        // for the next result and fails unless that result's code is 1101.
        GameBridge.getHost();
        JSONObject data = next(1101).getJSONObject("data");
        assertEquals("android", data.getString("os"));
        // Both arrays are compared as JSON text, so the servers must match the settings in content
        // and in order.
        assertEquals(server.settings().getJSONArray("serverList").toString(), data.getJSONArray("servers").toString());
    }
}
