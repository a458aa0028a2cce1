/*
 * Splash activity that loads a launch ad and then opens the main screen, finishes, or stays,
 * depending on how it was started. With the Csj switch on, a CsjSplashAd is the main ad and a
 * GdtSplashAd becomes a reserve if the Qq switch is also on; otherwise a GdtSplashAd is the main
 * ad. Ad callbacks reach gotoNext, which works with canJump and the onPause/onResume pair to delay
 * leaving until the activity is resumed. startAsCP opens this screen for result, which JlspUtil
 * uses when a rewarded video cannot be shown.
 */
package com.android.vy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.OpenAdSDK.R;
import com.android.vy.csj.CsjSplashAd;
import com.android.vy.gdt.GdtSplashAd;
import com.normedex.sdk.ui.BaseAppCompatActivity;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;

import telvarex.app.ringagent.NetworkUtils;
import telvarex.app.ringagent.FileNameUtils;
import telvarex.app.ringagent.ActivityRouter;
import telvarex.app.ringagent.ClassUtils;
import telvarex.app.ringagent.StartupHelper;
import telvarex.app.ringagent.ActivityLauncher;
import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.AppContextHolder;

public class SplashUI extends BaseAppCompatActivity {
    private final static String TAG = SplashUI.class.getSimpleName();
    public static final int START_AS_CP_REQUEST_CODE = 0x410;

    /**
     * Whether this activity finishes instead of opening the main UI
     */
    private boolean mIsAutoFinish = false;
    /**
     * Read from the isStartAsCP extra; when true and auto_finish is false, gotoMainUI returns
     * without opening anything or finishing.
     */
    private boolean isStartAsCP;

    /**
     * Can jump to next when activity enter resume state
     */
    private boolean canJump;
    /**
     * Main ad, loaded at the end of onCreate. resSplashAd stays null unless both the Csj and Qq
     * switches are on.
     */
    AbstractSplashAd mainSplashAd;
    AbstractSplashAd resSplashAd;

    /**
     * Tags the intent with isStartAsCP and launches for result with START_AS_CP_REQUEST_CODE, so
     * the caller can tell this screen's return apart.
     */
    public static void startAsCP(Activity activity, boolean isAutoFinish) {
        Intent intent = new Intent(activity, SplashUI.class);
        intent.putExtra("isStartAsCP", true);
        intent.putExtra("auto_finish", isAutoFinish);
        ActivityLauncher.startActivityForResult(activity, intent, START_AS_CP_REQUEST_CODE);
    }

    /**
     * Plain launch without the CP flag; any exception is logged and swallowed.
     */
    public static void start(Context ctx, boolean isAutoFinish) {
        try {
            Intent intent = new Intent(ctx, SplashUI.class);
            intent.putExtra("auto_finish", isAutoFinish);
            BaseUtils.start(ctx, intent);
        } catch (Exception e) {
            Logger.e(TAG, FileNameUtils.stackTraceToString(e));
            e.printStackTrace();
        }
    }

    public static void preInit() {
        preInitGdt(AppContextHolder.getContext());
    }

    /**
     * Preinitializes the splash singleton of each enabled network; both run when both switches are
     * on.
     */
    public static void preInitGdt(Context context) {
        if(AdSwitchUtils.Ads.Csj.flag) {
            CsjSplashAd.getInstance().preInit(context);
        }
        if(AdSwitchUtils.Ads.Qq.flag) {
            GdtSplashAd.getInstance().preInit(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsAutoFinish = getIntent().getBooleanExtra("auto_finish", false);
        isStartAsCP = getIntent().getBooleanExtra("isStartAsCP", false);
        // Preinit is repeated here, with the activity as context, before the ads are built.
        preInitGdt(getActivity());
        StartupHelper.init(this, false);

        if (mIsAutoFinish) {
            BaseUtils.toast("回到APP，进入定时闪屏>>");
        }
        setFullScreen();
        setContentView(R.layout.splash_ui);
        hideActionBar();

        View decorView = this.getWindow().getDecorView();
        if(AdSwitchUtils.Ads.Csj.flag) {
            mainSplashAd = new CsjSplashAd(this, decorView, new AbstractSplashAd.SplashAdCallback() {
                @Override
                public void next() {
                    gotoNext();
                }
                @Override
                public void nextReserve() {
                    // Falls back to the reserve ad only if one exists and the network is
                    // reachable; otherwise it goes straight to gotoMainUI.
                    if(resSplashAd != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                        resSplashAd.loadMyAd();
                    } else {
                        gotoMainUI();
                    }
                }
                @Override
                public void nextMainUI() {
                    gotoMainUI();
                }
            });
            if(AdSwitchUtils.Ads.Qq.flag) {
                resSplashAd = new GdtSplashAd(this, decorView, new AbstractSplashAd.SplashAdCallback() {
                    @Override
                    public void next() {
                        gotoNext();
                    }
                    @Override
                    public void nextMainUI() {
                        gotoMainUI();
                    }
                });
            }
        } else {
            // Chosen whenever the Csj switch is off, without checking the Qq switch; no reserve ad
            // is created on this path.
            mainSplashAd = new GdtSplashAd(this, decorView, new AbstractSplashAd.SplashAdCallback() {
                @Override
                public void next() {
                    gotoNext();
                }

                @Override
                public void nextMainUI() {
                    gotoMainUI();
                }
            });
        }
        mainSplashAd.loadMyAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //don't respond when click home/back key
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back and home are consumed, so the key press doesn't leave the splash screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order, so auto_finish wins over the CP flag: startAsCP(activity, true)
     * finishes and returns to the caller, while a CP start without auto_finish stays on this
     * screen.
     */
    public void gotoMainUI() {
        if (mIsAutoFinish) {
            finish();
            return;
        }

        if (isStartAsCP) { // startAsCP时不跳转到主界面
            return;
        }

        // The main screen is resolved by name from the main_activity string resource. If that
        // yields nothing, TransferUI is started only when its class exists; otherwise nothing
        // happens.
        String mainActivityName = ActivityRouter.resolveActivity(this, R.string.main_activity);
        if (FileNameUtils.isValid(mainActivityName)) {
            BaseUtils.start(this, mainActivityName, 0);
        } else if (ClassUtils.exists("android.app.ui.TransferUI")) {
            BaseUtils.start(this, "android.app.ui.TransferUI", 0);
        }
    }

    /**
     * Two-step handshake: a call made while canJump is false, such as an ad finishing before the
     * first resume or while paused, only arms canJump. The next call, from onResume or a later ad
     * callback, actually leaves.
     */
    private void gotoNext() {
        if (canJump) {
            gotoMainUI();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause means an ad finishing in the background only arms canJump
        // instead of starting another screen.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the ad finished while paused, leave now. Otherwise arm canJump so a later ad callback
        // in the resumed state leaves at once.
        if (this.canJump) {
            this.gotoNext();
        }
        this.canJump = true;
    }

}
