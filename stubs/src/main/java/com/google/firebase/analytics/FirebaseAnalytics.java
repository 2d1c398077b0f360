// Stand-in for Firebase Analytics: records the events it is given while collection is on, as
// there is no analytics service here to send them to.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(name + " " + params);
        }
    }

    /** The events recorded, as "name Bundle[...]". */
    public List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
