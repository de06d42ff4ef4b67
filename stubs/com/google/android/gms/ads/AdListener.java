// Stand-in for Google Mobile Ads' AdListener (stubs/, not the real SDK).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
