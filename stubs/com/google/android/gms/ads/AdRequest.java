/*
 * Stand-in for AdRequest of Google's ads SDK, which no registry serves: a request with nothing in
 * it, for the stand-in InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
