/*
 * Checks that a purchase whose price cannot be read as a number logs nothing with AppsFlyerLib, by
 * counting the logged events before and after it.
 */
package com.ixraro.cyisdk.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.ixraro.cyisdk.core.utils.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    @Test
    public void aPurchaseWithAPriceThatIsNoNumberSendsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        CheckUtil.checkInit(context);
        new CYAppsFlyer(context, null).initPlugin();
        int before = AppsFlyerLib.getInstance().getLoggedEvents().size();

        CYAppsFlyer.appsflyerEventPurchaseCompletion(context, "nine", new HashMap<>());
        CYAppsFlyer.appsflyerCustomEvent(context, "after", new HashMap<>());

        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals(before + 1, events.size());
        // Counting from before leaves out events logged during init; index before holds the first
        // new event, and it must be the custom one.
        assertEquals("after", events.get(before).getKey());
    }
}
