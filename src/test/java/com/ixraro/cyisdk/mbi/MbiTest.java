/*
 * Checks that MBI log records survive a failed upload. MBILogManager writes records through a
 * background queue, and MBIServiceManager uploads them and reports each upload's outcome to a
 * callback. Setup starts the server and runs InitUtil.init on a fresh activity. The init helper
 * then wires the upload callback, using the app key and URL from AppInfoUtil. drain waits for the
 * queue to finish, and records returns what the server received for one log file, filtered by one
 * field value.
 */
package com.ixraro.cyisdk.mbi;

import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixraro.cyisdk.TestSupport;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.PluginRoutes;
import standin.backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MbiTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The init result is ignored, since both callbacks are empty.
        InitUtil.init(activity, new CYISDKCallback<String>() {
            @Override
            public void onSuccess(String deviceId) {
            }

            @Override
            public void onFailuer(ISDKException exception) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(ISDKCallback<String> uploadCallback) {
        // "g" and true are passed as they stand. The upload callback is the test's only view of
        // how each upload ended.
        MBIServiceManager.getInstance().init(activity, "g", true, AppInfoUtil.getBIAppKey(), AppInfoUtil.getMBIUrl(), uploadCallback);
    }

    private List<JSONObject> records(String log, String field, String value) {
        return TestSupport.mbiRecords(server, log, field, value);
    }

    /** Waits until the background queue has written and uploaded all that was given to it. */
    private static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // Relies on the queue running its tasks in order: once this marker has run, every earlier
        // write and upload has finished.
        QueueWorkUtil.runInBack(() -> done.set(true), true);
        waitUntil(done::get);
    }

    @Test
    public void recordsThatAnUploadCouldNotDeliverGoWithTheNextOnce() throws Exception {
        List<String> uploads = new ArrayList<>();
        // Every upload fails with status 503 until the plugin routes are registered below.
        server.route("POST", "/mbi/upload", request -> StandInServer.Reply.error(503, "busy"));
        init(new ISDKCallback<String>() {
            @Override
            public void onSuccess(String zipName) {
                uploads.add(zipName);
            }

            @Override
            public void onError(ISDKException e) {
                uploads.add("error " + e.getErrCode());
            }
        });
        MBILogManager.printSwitchLog(activity, "facebook", "cy-retry", "1");
        drain();
        // The failed upload delivered nothing, and the last report the callback received is the
        // 503 error.
        assertTrue(records("changeplatid.log", "cyid", "cy-retry").isEmpty());
        assertEquals("error 503", uploads.get(uploads.size() - 1));

        // With the plugin routes registered, the next upload is expected to reach the server and
        // succeed.
        PluginRoutes.register(server);
        MBILogManager.printRechargeButLog(activity, 1, 9.99f, "cy-retry");
        MBILogManager.printGameEventLog(activity, "after");
        drain();
        // Exactly one changeplatid record arrives: the held-back record went out with this upload
        // and was not sent twice.
        assertEquals(1, records("changeplatid.log", "cyid", "cy-retry").size());
        assertEquals(9.99, records("rechargebut.log", "cyid", "cy-retry").get(0).getDouble("amount"), 0);
        // The game event logged after the failure arrives in the same delivery as the held-back
        // records.
        assertEquals(1, records("gameevent.log", "depict", "after").size());
        // A successful upload reports a zip name made of "MBI001", digits and ".zip", for example
        // "MBI00142.zip".
        assertTrue(uploads.get(uploads.size() - 1).matches("MBI001\\d+\\.zip"));
    }
}
