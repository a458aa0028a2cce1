// Small replacement of the maker's SDK module (com.normedex.sdk.ui): the app's helper calls
// (toasts, starting screens, click guard, background loads, clipboard, share, exit). Aliases of
// one call hand on to the same method.
package com.normedex.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import telvarex.app.ringagent.ActivityLifecycleTracker;
import telvarex.app.ringagent.AppContextHolder;
import telvarex.app.ringagent.LoadCallback;

public class BaseUtils {
    private static final long FAST_CLICK_INTERVAL_MS = 500;
    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BaseUtils-load");
        thread.setDaemon(true);
        return thread;
    });
    private static long lastClickTime;

    // ---- toasts (all hand on to showToast(Context, Object)) ----

    public static void showToast(Context context, Object message) {
        final Context ctx = context != null ? context : AppContextHolder.getContext();
        runOnMain(() -> Toast.makeText(ctx, String.valueOf(message), Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String message) {
        showToast(null, message);
    }

    public static void toast(String message) {
        showToast(null, message);
    }

    public static void toast(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showNetworkError(Context context) {
        showToast(context, "网络连接不可用，请检查网络后重试");
    }

    // ---- starting screens (all hand on to start(Context, Intent)) ----

    public static void start(Context context, Intent intent) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    public static void open(Context context, Intent intent) {
        start(context, intent);
    }

    public static void startActivity(Intent intent) {
        start(null, intent);
    }

    public static void startActivity(Class<?> activityClass) {
        Context context = AppContextHolder.getContext();
        start(context, new Intent(context, activityClass));
    }

    /**
     * Opens the activity with the given class name and flags; an activity that calls it closes.
     */
    public static void start(Context context, String className, int flags) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        Intent intent = new Intent().setClassName(context, className);
        intent.addFlags(flags);
        start(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the activity with the given class name; with finishCurrent the caller closes.
     */
    public static void openActivity(Activity activity, String className, boolean finishCurrent) {
        start(activity, new Intent().setClassName(activity, className));
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static void startActivity(Activity activity, String className, boolean finishCurrent) {
        openActivity(activity, className, finishCurrent);
    }

    // ---- click guard (isBlocked hands on to isFastClick) ----

    /**
     * True when this click follows the previous one within 500 ms; such clicks are to be ignored.
     */
    public static synchronized boolean isFastClick(Context context) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isBlocked(Context context) {
        return isFastClick(context);
    }

    // ---- background load ----

    /**
     * Runs callback.load() off the main thread, then callback.onFinish() on the main thread.
     */
    public static void load(final LoadCallback callback) {
        LOADER.execute(() -> {
            try {
                callback.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(callback::onFinish);
        });
    }

    // ---- app state ----

    public static boolean isLogEnabled(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isLogEnabled(AppContextHolder.getContext());
    }

    /**
     * The app has no sign-in, so no action waits for one.
     */
    public static boolean needLogin(Context context) {
        return false;
    }

    /**
     * Lists number their rows ("1.title").
     */
    public static boolean isShowNumber(Context context) {
        return true;
    }

    /**
     * Shows the package and the full version (name and code).
     */
    public static void handleVersionLongClick(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            showToast(activity, activity.getPackageName() + "\nV" + info.versionName + "(" + info.versionCode + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends every open activity of the app.
     */
    public static void exitApp(Activity activity) {
        ActivityLifecycleTracker.getInstance(activity.getApplication()).finishAll();
        activity.finish();
    }

    // ---- clipboard and share ----

    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            showToast(context, "复制成功");
        }
    }

    /**
     * Shares plain text; with useChooser the user picks the app from a chooser.
     */
    public static void shareText(Activity activity, String text, boolean useChooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, useChooser ? Intent.createChooser(intent, "分享到") : intent);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
