package com.ixraro.cyisdk.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;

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
    public void aPurchaseIsSentWithItsExactRevenueAndABadPriceSendsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        CheckUtil.checkInit(context);
        SPUtils.setCYIDSP(context, "cy-42");
        new CYAppsFlyer(context, null).initPlugin();
        int before = AppsFlyerLib.getInstance().getLoggedEvents().size();

        CYAppsFlyer.appsflyerEventPurchaseCompletion(context, "9.99", new HashMap<>());
        CYAppsFlyer.appsflyerEventPurchaseCompletion(context, "nine", new HashMap<>());

        List<Map.Entry<String, Map<String, Object>>> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals(before + 1, events.size());
        Map.Entry<String, Map<String, Object>> purchase = events.get(before);
        assertEquals("af_purchase", purchase.getKey());
        assertEquals(9.99, purchase.getValue().get("af_revenue"));
        assertEquals("cy-42", purchase.getValue().get("cyid"));
    }
}
