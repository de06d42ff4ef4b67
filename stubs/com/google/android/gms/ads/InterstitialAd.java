// Stand-in for Google Mobile Ads' InterstitialAd (stubs/, not the real SDK): no ad ever loads, so
// isLoaded() is false and every action an ad gates runs at once. loadAd calls no listener back.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
