// Stand-in for Google Mobile Ads' RewardItem (stubs/, not the real SDK).
package com.google.android.gms.ads.reward;

/**
 * Declares no getAmount or getType, which the real interface has.
 */
public interface RewardItem {
}
