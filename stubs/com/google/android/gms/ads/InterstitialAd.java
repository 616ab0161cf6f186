/*
 * Stand-in for InterstitialAd of Google's ads SDK, which no registry serves. No network and no ad:
 * loadAd finishes later on the main thread, as a network load would, and show() only logs the
 * ad unit and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "Interstitial ad shown for " + adUnitId);
        loaded = false;
    }
}
