// Stand-in for the Facebook SDK's internal Utility: parseUrlQueryString splits the text it is given
// on '&' and '=' (it does not look for a '?') and URL-decodes each key and value; null gives an
// empty Bundle.
package com.facebook.internal;

import android.os.Bundle;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class Utility {
    private Utility() {
    }

    public static Bundle parseUrlQueryString(String queryString) {
        Bundle params = new Bundle();
        if (queryString == null || queryString.isEmpty()) {
            return params;
        }
        for (String parameter : queryString.split("&")) {
            String[] keyValue = parameter.split("=");
            try {
                if (keyValue.length == 2) {
                    params.putString(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                } else if (keyValue.length == 1) {
                    params.putString(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), "");
                }
            } catch (IllegalArgumentException e) {
                // A malformed escape leaves that parameter out.
            }
        }
        return params;
    }
}
