package telvarex.app.ringagent;

import android.app.Activity;

/**
 * Start-up work of a screen: makes sure the app context is held, e.g. when the system recreates
 * the screen; with force it is taken from this screen's application again.
 */
public class StartupHelper {

    public static void init(Activity activity, boolean force) {
        // Without force, a context already held is kept, so the first one set stays in place.
        if (force || AppContextHolder.getContext() == null) {
            AppContextHolder.setAppContext(activity.getApplicationContext());
        }
    }
}
