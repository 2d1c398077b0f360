// Stand-in for Google Mobile Ads (AdMob): a request for an ad (the stand-in takes no targeting).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
