package telvarex.app.ringagent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities. Its callbacks run when the app comes back to the front: an
 * activity starts after all of them had stopped (not at cold start). It also keeps the open
 * activities so the app can end them all.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface Callback {
        void onActivityReady(Application application, Activity activity);
    }

    private static ActivityLifecycleTracker instance;
    private final Application application;
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * This counts started minus stopped activities; 0 means none is visible.
     */
    private int startedCount;
    /**
     * It starts false, so the first activity of a cold start triggers no callback.
     */
    private boolean inBackground;

    private ActivityLifecycleTracker(Application application) {
        this.application = application;
    }

    public static synchronized ActivityLifecycleTracker getInstance(Application application) {
        // A different Application gets a new tracker registered with it.
        if (instance == null || instance.application != application) {
            instance = new ActivityLifecycleTracker(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Finishes every open activity of the app.
     */
    public void finishAll() {
        // A copy is iterated, so removals in onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the first start after going to the back counts, not activities opened while another
        // is visible.
        if (startedCount == 1 && inBackground) {
            inBackground = false;
            // A copy is iterated, so a callback may add callbacks.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onActivityReady(application, activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A screen being recreated (e.g. rotation) does not send the app to the back.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
