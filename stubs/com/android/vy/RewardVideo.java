// Plain stand-in of the reward-video ad: no ad is ever ready, so showAd() reports onNotReady()
// and the app's own fallback runs.
package com.android.vy;

import android.app.Activity;

import telvarex.app.ringagent.Logger;

public class RewardVideo extends AbstractRewardVideo {

    public RewardVideo(Activity activity, boolean preload, XmbRewardVideoADListener listener) {
        super(activity, preload, listener);
    }

    @Override
    public void showAd() {
        Logger.log("RewardVideo", "no reward video ready");
        listener.onNotReady();
    }
}
