/*
 * Installs itself once as the default uncaught-exception handler, wrapping whichever handler was
 * there before. Each crash updates a count, the last message and its time in preferences, then
 * goes on to that earlier handler.
 */
package telvarex.app.ringagent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tracks uncaught exceptions: counts them and keeps the last one in the "error_tracker"
 * preferences, then hands the exception on to the previous handler.
 */
public class ErrorTracker implements Thread.UncaughtExceptionHandler {
    private static ErrorTracker instance;
    private final Thread.UncaughtExceptionHandler previous;
    private Context context;

    private ErrorTracker(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void install(Context context) {
        if (instance == null) {
            instance = new ErrorTracker(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        // Replaced on every call, even when the handler was already installed, so the latest
        // context is the one used for preferences.
        instance.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        SharedPreferences prefs = context.getSharedPreferences("error_tracker", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the record is on disk before the previous handler,
        // which may end the process, runs.
        prefs.edit()
                .putInt("count", prefs.getInt("count", 0) + 1)
                .putString("last", String.valueOf(throwable))
                .putLong("last_time", System.currentTimeMillis())
                .commit();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
