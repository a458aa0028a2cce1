// Plain stand-in of the splash-ad SDK wrappers (com.android.vy): there is no ad to show, so
// loading an ad goes straight on through the callback (the fallback network first, and from the
// fallback on to the next screen).
package com.android.vy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import telvarex.app.ringagent.Logger;

public abstract class AbstractSplashAd {

    public interface SplashAdCallback {
        /** The ad is over: go on to the next screen. */
        void next();

        /** This network had no ad: try the fallback network; without one, go on. */
        default void nextReserve() {
            next();
        }

        /** Go to the main screen at once. */
        void nextMainUI();
    }

    protected final Activity activity;
    protected final View container;
    protected final SplashAdCallback callback;
    private boolean preInited;

    protected AbstractSplashAd(Activity activity, View container, SplashAdCallback callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    public void preInit(Context context) {
        if (!preInited) {
            preInited = true;
            Logger.log(getClass().getSimpleName(), "preInit: no ad SDK");
        }
    }

    public void loadMyAd() {
        Logger.log(getClass().getSimpleName(), "no splash ad to show");
        callback.nextReserve();
    }
}
