package telvarex.app.ringagent;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void setAppContext(Context context) {
        // The application context is held, so this static field never keeps an activity alive. The
        // given context is the fallback when none is returned.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /**
     * This is null until setAppContext has run.
     */
    public static Context getContext() {
        return appContext;
    }

    public static Context get() {
        return getContext();
    }
}
