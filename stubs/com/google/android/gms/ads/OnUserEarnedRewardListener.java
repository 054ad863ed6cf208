// Stand-in for the Google Mobile Ads SDK, which is not part of this build: the listener that a
// rewarded ad calls when the user earns its reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
