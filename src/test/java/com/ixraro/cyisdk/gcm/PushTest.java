/*
 * Covers the push-token path. FirebaseReceiveMsgListenerService.onNewToken saves the token in the
 * default shared preferences and registers it with the server, and CYISDKPluginsManager passes
 * tokens on to AppsFlyer as the uninstall token. The first test checks that a token arriving while
 * the plugins are destroyed is handed to AppsFlyer once they are initialized again. The second
 * checks that repeated destroy and init cycles still deliver the next token exactly once.
 */
package com.ixraro.cyisdk.gcm;

import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.service.FirebaseReceiveMsgListenerService;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.PluginRoutes;
import standin.backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Context context;
    private StandInServer server;
    private FirebaseReceiveMsgListenerService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Building the service through Robolectric runs its onCreate before the test calls
        // onNewToken.
        service = Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This is the file Android uses for default shared preferences: the package name followed by
     * "_preferences".
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void aNewTokenIsSavedRegisteredAndReplayedToAppsFlyerOnceItLoads() throws Exception {
        // The plugins are destroyed and AppsFlyer's token is cleared first. The final assertion
        // can then pass only if the saved token is passed on when the plugins load.
        CYISDKPluginsManager.getInstance().handleOnDestory();
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, null);

        service.onNewToken("refreshed");
        List<JSONObject> registrations = PluginRoutes.of(server).pushRegistrations;
        // Registration reaches the server asynchronously, so the test waits until at least one
        // registration is recorded.
        waitUntil(() -> !registrations.isEmpty());
        String token = prefs().getString("pushToken", "");
        assertFalse(token.isEmpty());
        // The token sent to the server must be the exact one saved in preferences, with the app
        // key beside it.
        assertEquals(token, registrations.get(0).getString("token"));
        assertEquals("1700000001", registrations.get(0).getString("appKey"));
        assertTrue(GcmTokenHelper.getActiveStatus(context));

        // Loading the plugins again must hand the saved token to AppsFlyer.
        CYISDKPluginsManager.getInstance().initPluginMember(context);
        assertEquals(token, AppsFlyerLib.getInstance().getUninstallToken());
    }

    @Test
    public void afterTheGameIsDestroyedAndStartedAgainAppsFlyerGetsANewTokenOnce() {
        CheckUtil.checkInit(context);
        CYISDKPluginsManager plugins = CYISDKPluginsManager.getInstance();
        plugins.handleOnDestory();
        plugins.initPluginMember(context);
        plugins.handleOnDestory();
        plugins.initPluginMember(context);
        // Earlier cycles may already have delivered tokens, so only the entries added after this
        // count are checked.
        int before = AppsFlyerLib.getInstance().getUninstallTokens().size();

        plugins.firebaseOnNewToken("again");
        List<String> tokens = AppsFlyerLib.getInstance().getUninstallTokens();
        // Exactly one new entry, "again", must appear: two destroy and init cycles must not make
        // the token arrive twice.
        assertEquals(Collections.singletonList("again"), tokens.subList(before, tokens.size()));
    }
}
