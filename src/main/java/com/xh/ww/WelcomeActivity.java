/*
 * Welcome screen whose initSdk calls SplashUI.preInitGdt with the application context, then
 * RingApi.initApi.
 */
package com.xh.ww;

import com.android.vy.SplashUI;

import telvarex.app.ringagent.RingApi;

public class WelcomeActivity extends android.app.ui.WelcomeActivity {

    @Override
    public void initSdk() {
        SplashUI.preInitGdt(getApplicationContext());
        RingApi.initApi();
    }
}
