// Plain stand-in of the Gdt (Tencent) splash-ad wrapper: no ad to show (see AbstractSplashAd).
package com.android.vy.gdt;

import android.app.Activity;
import android.view.View;

import com.android.vy.AbstractSplashAd;

public class GdtSplashAd extends AbstractSplashAd {
    private static GdtSplashAd instance;

    public GdtSplashAd(Activity activity, View container, SplashAdCallback callback) {
        super(activity, container, callback);
    }

    public static synchronized GdtSplashAd getInstance() {
        if (instance == null) {
            instance = new GdtSplashAd(null, null, null);
        }
        return instance;
    }
}
