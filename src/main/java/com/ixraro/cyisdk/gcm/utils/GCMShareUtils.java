/*
 * Holds private preference key names for the push token and a Firebase active flag.
 */
package com.ixraro.cyisdk.gcm.utils;

public class GCMShareUtils {
    private static final String FIREBASE_TOKEN_KEY = "pushToken";
    private static final String FIREBASE_ACTIVE_KEY = "firebase_active";

}
