package com.ixraro.cyisdk.pay.util;

import android.util.Base64;

/**
 * Standard Base64 on one line, as the billing server reads a purchase receipt.
 */
public class ISDKBase64 {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
