// Stand-in for the Facebook Audience Network interstitial: no ad service is reached and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Loaded at once, unlike the real asynchronous load.
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
    }
}
