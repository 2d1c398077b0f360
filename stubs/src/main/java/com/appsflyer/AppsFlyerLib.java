// Stand-in for the AppsFlyer SDK: there is no AppsFlyer service here, so it records what it is
// given (the events, the customer user id, the uninstall tokens); events need the SDK to have been
// started with a dev key.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /** The request came before the SDK was started with a dev key. */
    private static final int ERROR_NOT_STARTED = -1;

    private final List<Map.Entry<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> uninstallTokens = Collections.synchronizedList(new ArrayList<>());
    private volatile String devKey;
    private volatile String uninstallToken;
    private volatile boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(ERROR_NOT_STARTED, "no dev key");
            return;
        }
        this.devKey = devKey;
        listener.onSuccess();
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(ERROR_NOT_STARTED, "the SDK has not been started");
            return;
        }
        events.add(new AbstractMap.SimpleEntry<>(eventName, new HashMap<>(eventValues)));
        listener.onSuccess();
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        uninstallTokens.add(token);
    }

    /** The events recorded: name and values. */
    public List<Map.Entry<String, Map<String, Object>>> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public String getUninstallToken() {
        return uninstallToken;
    }

    /** Every uninstall token given, in order. */
    public List<String> getUninstallTokens() {
        return new ArrayList<>(uninstallTokens);
    }
}
