/*
 * Drives AdManager and ADPlugin under Robolectric against a StandInServer that is started and
 * stopped around each test, recording every callback code and message in two parallel lists. The
 * first test builds an ad unit before the online config has loaded, waits for code 100 and for ads
 * to be enabled, and then checks that a unit with an empty id reports code 110. The second removes
 * the network and expects the online config listener to report an ad failure with code 90001.
 */
package com.ixraro.cyisdk.advert;

import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private StandInServer server;
    /**
     * Codes and results grow in step, one entry each per callback, so an index found in codes
     * picks the matching text in results.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * Shared by every AdManager in a test; it joins message and result with a space, so a null
     * result shows as the text null.
     */
    private final CYISDKResultCallback<String> callback = (code, message, result) -> {
        codes.add(code);
        results.add(message + " " + result);
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Text of the first callback carrying this code; indexOf gives -1 when the code never arrived,
     * and get(-1) then throws IndexOutOfBoundsException.
     */
    private String result(int code) {
        return results.get(codes.indexOf(code));
    }

    @Test
    public void anAdMadeBeforeTheOnlineConfigLoadsCanShowOnceItHasAndARefusedUnitReportsItsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtil.checkInit(activity);
        // The plugin manager is a singleton, so its plugins are torn down before being set up
        // again for this activity.
        CYISDKPluginsManager.getInstance().handleOnDestory();
        CYISDKPluginsManager.getInstance().initPluginMember(activity);
        AdManager ads = new AdManager(activity, "unit-1", callback);
        // Straight after construction ads are still off, so the unit really exists before the
        // config does.
        assertFalse(ADPlugin.getAdEnable());

        waitUntil(() -> codes.contains(100) && ADPlugin.getAdEnable());
        assertTrue(ads.canShowAd());

        new AdManager(activity, "", callback);
        waitUntil(() -> codes.contains(110));
        assertTrue(result(110), result(110).contains("code: 1,"));
    }

    @Test
    public void withoutANetworkTheAdPluginReportsThatItsConfigFailed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connectivity manager report that there is no
        // network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AtomicReference<String> result = new AtomicReference<>();
        // The listener gets its report as a JSON string; it is set back to null in finally so
        // later tests don't write into this reference.
        CYISDKPluginsManager.getInstance().setOnlineConfigListener(result::set);
        try {
            CheckUtil.checkInit(context);
            CYISDKPluginsManager.getInstance().handleOnDestory();
            CYISDKPluginsManager.getInstance().initPluginMember(context);
            JSONObject reported = new JSONObject(await(result));
            assertEquals("ad", reported.getString("type"));
            assertEquals(90001, reported.getInt("code"));
        } finally {
            CYISDKPluginsManager.getInstance().setOnlineConfigListener(null);
        }
    }
}
