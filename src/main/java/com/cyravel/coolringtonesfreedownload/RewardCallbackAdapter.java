/*
 * Adapts a Kotlin function to the Mobile Ads reward listener, so a lambda can be used where
 * OnUserEarnedRewardListener is expected.
 */
package com.cyravel.coolringtonesfreedownload;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

final class RewardCallbackAdapter implements OnUserEarnedRewardListener {
    private final kotlin.jvm.functions.Function1<RewardItem, kotlin.Unit> callback;

    RewardCallbackAdapter(kotlin.jvm.functions.Function1<RewardItem, kotlin.Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // The Unit result is discarded; the callback's side effects are its only output.
        callback.invoke(rewardItem);
    }
}
