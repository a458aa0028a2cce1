/*
 * An Application subclass whose onCreate runs setup, which in order stores the context in a static
 * field and then starts crash reporting, a StrictMode VM policy, SDK logging, crash and error
 * hooks, a shared ThreadPools and DialogX defaults. initSdk picks a log tag from two AdSwitchUtils
 * values and TAG through FileNameUtils.select, and configureSdk applies it with a flag from
 * BaseUtils. The static execute methods hand Runnables to one of three executors of a ThreadPools
 * that is created on demand, so they also work before setup has run.
 */
package com.normedex.crash.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.kongzue.dialogx.DialogX;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;

import telvarex.app.ringagent.AppContextHolder;
import telvarex.app.ringagent.CrashReporter;
import telvarex.app.ringagent.DialogStyles;
import telvarex.app.ringagent.ErrorTracker;
import telvarex.app.ringagent.FileNameUtils;
import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.ThreadPools;

@SuppressLint("StaticFieldLeak")
public class CrashApp extends Application {
    public static Context appContext;
    private static final String TAG = CrashApp.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        CrashApp.setup(this);
    }

    public static void setup(Application context) {
        // Assigned first because CrashReporter.init on the next line is passed this static field.
        appContext = context;
        CrashReporter.init(appContext);
        enableStrictMode();
        AppContextHolder.setAppContext(context);
        initSdk(context);
        CustomOnCrash.install(context);
        // Created here only if an execute method has not already created it.
        if (executors == null) {
            executors = new ThreadPools();
        }
        ErrorTracker.install(context);
        DialogX.init(context);
        DialogX.DEBUGMODE = BaseUtils.isDebug();
        DialogX.globalStyle = DialogStyles.create();
        DialogX.globalTheme = DialogX.THEME.LIGHT;

    }

    public static void initSdk(Context context) {
        String data = FileNameUtils.select(AdSwitchUtils.Vs.xmb_app_id.value, AdSwitchUtils.Vs.app_id.value);
        String tag = FileNameUtils.select(data, TAG);
        configureSdk(context, tag);
    }

    public static void configureSdk(Context context, String tag) {
        boolean debug = BaseUtils.isLogEnabled(context);
        configure(tag, debug);
    }

    public static void configure(
            String tag,
            boolean enable) {
        Logger.LoggerConfig config = Logger.getConfig();
        config.setTag(tag);
        config.setDebug(enable);
        // The single enable flag switches debug, file and console logging together.
        config.setFileLogging(enable);
        config.setConsoleLogging(enable);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void enableStrictMode() {
        // Any exception while building or installing the policy is printed and ignored, so the
        // rest of setup still runs.
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // detectFileUriExposure exists only from API level 18, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ThreadPools executors;

    /**
     * Creates the ThreadPools on first use if setup has not run yet; executeSerial and
     * executeParallel do the same.
     */
    public static void executeBackground(Runnable runnable) {
        if (executors == null) {
            executors = new ThreadPools();
        }
        executors.getBackgroundExecutor().execute(runnable);
    }

    public static void executeSerial(Runnable runnable) {
        if (executors == null) {
            executors = new ThreadPools();
        }
        executors.getSerialExecutor().execute(runnable);
    }

    public static void executeParallel(Runnable runnable) {
        if (executors == null) {
            executors = new ThreadPools();
        }
        executors.getParallelExecutor().execute(runnable);
    }
}
