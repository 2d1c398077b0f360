/*
 * Sends one named analytics event with an optional Bundle of parameters to Firebase Analytics,
 * fetching the instance for the given context on each call.
 */
package com.ixraro.cyisdk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ISDKFirebase {

    //Firebase的打点事件
    public static void FirebaseEvent(Context context, String eventName, Bundle data){
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, data);
    }
}
