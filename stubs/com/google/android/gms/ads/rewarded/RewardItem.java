// Stand-in for the Google Mobile Ads SDK, which is not part of this build: the reward that a
// rewarded ad hands out. The app only passes it on.
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the SDK's, declares no members.
 */
public interface RewardItem {
}
