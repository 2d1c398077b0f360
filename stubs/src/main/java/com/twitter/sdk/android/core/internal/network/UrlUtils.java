// Stand-in for Twitter Kit's UrlUtils: URL-encodes text as UTF-8 (null gives "").
package com.twitter.sdk.android.core.internal.network;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String urlEncode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
