// Stand-in for Google Mobile Ads (AdMob): the state of each mediation adapter after initialisation.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
