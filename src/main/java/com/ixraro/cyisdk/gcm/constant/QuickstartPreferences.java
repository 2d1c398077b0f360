/*
 * Holds the string keys and one integer code shared by the push code; PUSH_TOKEN and
 * FIREBASE_ACTIVE_KEY name the SharedPreferences entries that the token helper reads and writes.
 */
package com.ixraro.cyisdk.gcm.constant;

public class QuickstartPreferences{

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String GCMSENDID = "google.sendId";
    public static final String PUSH_TOKEN = "pushToken";
    public static final String MESSAGEID = "messageId";
    public static final String NEEDREPLY = "needReply";

    public static final String FIREBASE_ACTIVE_KEY = "firebase_active";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

}
