// Plain stand-in of the reward-video SDK wrapper (com.android.vy): the listener the app's unlock
// gates implement, and the video's activity, flag and listener.
package com.android.vy;

import android.app.Activity;

import java.util.Map;

public abstract class AbstractRewardVideo {

    public interface XmbRewardVideoADListener {
        void onReward(Map<String, Object> rewardInfo);

        void onADClose();

        void onNotReady();

        void onPoppingError();
    }

    protected final Activity activity;
    protected final boolean preload;
    protected final XmbRewardVideoADListener listener;

    protected AbstractRewardVideo(Activity activity, boolean preload, XmbRewardVideoADListener listener) {
        this.activity = activity;
        this.preload = preload;
        this.listener = listener;
    }

    public abstract void showAd();
}
