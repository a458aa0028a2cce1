// Plain stand-in of the Csj (Pangle) splash-ad wrapper: no ad to show (see AbstractSplashAd).
package com.android.vy.csj;

import android.app.Activity;
import android.view.View;

import com.android.vy.AbstractSplashAd;

public class CsjSplashAd extends AbstractSplashAd {
    private static CsjSplashAd instance;

    public CsjSplashAd(Activity activity, View container, SplashAdCallback callback) {
        super(activity, container, callback);
    }

    public static synchronized CsjSplashAd getInstance() {
        if (instance == null) {
            instance = new CsjSplashAd(null, null, null);
        }
        return instance;
    }
}
