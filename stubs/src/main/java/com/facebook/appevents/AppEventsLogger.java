// Stand-in for the Facebook SDK's AppEventsLogger: records each event it logs in
// standin.signin.SignInState.appEvents (_eventName, _valueToSum when given, and the parameters).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import standin.signin.SignInState;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * The context is ignored here.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        record(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    /**
     * Nothing is batched, flushed or sent anywhere, unlike the SDK.
     */
    private static void record(String eventName, Double valueToSum, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        if (valueToSum != null) {
            event.putDouble("_valueToSum", valueToSum);
        }
        SignInState.appEvents.add(event);
    }
}
