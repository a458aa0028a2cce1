/*
 * Application class based on CrashApp: at creation it registers a lifecycle callback that starts
 * SplashUI with each activity reported ready and true, and it pre-initialises SplashUI only when
 * StorageUtil.shouldPreInit agrees. attachBaseContext installs MultiDex.
 */
package com.xh.ww;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.vy.SplashUI;
import com.normedex.crash.utils.CrashApp;

import telvarex.app.ringagent.ActivityLifecycleTracker;
import telvarex.app.ringagent.StorageUtil;

public class MyApplication extends CrashApp {
    @Override
    public void onCreate() {
        // The CrashApp setup runs first, before the tracker callback and splash pre-init are
        // added.
        super.onCreate();
        ActivityLifecycleTracker.getInstance(this)
                    .addCallback(new ActivityLifecycleTracker.Callback() {
                        @Override
                        public void onActivityReady(Application application, Activity activity) {
                            SplashUI.start(activity, true);
                        }
                    });

        if (StorageUtil.shouldPreInit()) {
            SplashUI.preInit();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so that classes in secondary dex
        // files can be loaded later.
        MultiDex.install(this);
    }
}
