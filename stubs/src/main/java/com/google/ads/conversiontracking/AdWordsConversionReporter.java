// Stand-in for the AdWords conversion tracking SDK: there is no AdWords service here, so it records
// the conversions reported to it.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        reports.add(conversionId + " " + label + " " + value + " " + isRepeatable);
    }

    /** The conversions reported, as "id label value repeatable". */
    public static List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
