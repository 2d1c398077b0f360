/*
 * Shows the banner through BannerManager in a dialog and checks the loaded image. A click must
 * report BANNER_CLICKED with the store link, open that link with ACTION_VIEW and dismiss the
 * dialog. MBIServiceManager is set up first so that the showing and the click are sent to the
 * StandInServer, whose recorded MBI entries logged searches.
 */
package com.ixraro.cyisdk.banner;

import static com.ixraro.cyisdk.TestSupport.await;
import static com.ixraro.cyisdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.PluginRoutes;
import standin.backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Store link the banner is expected to carry; it appears in the click callback, in the opened
     * intent and in both MBI records.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.ixraro.cyisdk.account";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBannerIsShownAndAClickOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUtil.checkInit(activity);
        // MBI is set up with the app key and URL from AppInfoUtil so that its records reach the
        // server.
        MBIServiceManager.getInstance().init(activity, "g", true, AppInfoUtil.getBIAppKey(), AppInfoUtil.getMBIUrl(), null);
        AtomicReference<String> outcome = new AtomicReference<>();
        BannerManager.getInstance().show(activity, (code, msg) -> outcome.set(code + " " + msg));
        // The dialog only appears after the banner has loaded, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image view is the first child of the dialog's content view, and its drawable must be
        // 100 pixels tall.
        ImageView banner = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(100, banner.getDrawable().getIntrinsicHeight());

        banner.performClick();
        // The callback joins code and message with a space.
        assertEquals(BannerManager.BANNER_CLICKED + " " + LINK, await(outcome));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
        assertFalse(dialog.isShowing());

        // MBI records the showing and the click.
        waitUntil(() -> logged("banner.log") && logged("bannerbut.log"));
    }

    /**
     * True once the server holds an MBI entry with this log name and the banner link. The list is
     * locked while it is read, because other threads may add to it during the loop.
     */
    private boolean logged(String log) {
        synchronized (PluginRoutes.of(server).mbiRecords) {
            for (JSONObject record : PluginRoutes.of(server).mbiRecords) {
                if (record.optString("log").equals(log) && LINK.equals(record.optString("link"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
