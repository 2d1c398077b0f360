// Stand-in for Google Mobile Ads (AdMob): one mediation adapter's state (the stand-in has none).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
