// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
