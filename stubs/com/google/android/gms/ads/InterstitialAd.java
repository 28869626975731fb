// Stand-in for play-services-ads' interstitial (not served here). It never loads an ad:
// isLoaded() is false and loadAd reports nothing to the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, whereas the library's interstitial shows a loaded ad full screen.
     */
    public void show() {
    }
}
