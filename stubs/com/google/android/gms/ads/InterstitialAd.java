/*
 * Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), not served here.
 * No network: loadAd marks the ad loaded (nothing is fetched), show shows nothing and clears it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
