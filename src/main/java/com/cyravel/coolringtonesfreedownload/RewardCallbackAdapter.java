package com.cyravel.coolringtonesfreedownload;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Forwards each reward earned from a rewarded ad to the wrapped callback, passing the reward item
 * through unchanged.
 */
final class RewardCallbackAdapter implements OnUserEarnedRewardListener {
    private final e.i.a.a_2 callback;

    RewardCallbackAdapter(e.i.a.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        callback.a(rewardItem);
    }
}
