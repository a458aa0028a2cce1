/*
 * Logs a throwable at error level under the "ringagent" tag, with its text and stack trace.
 */
package telvarex.app.ringagent;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "ringagent";

    private LogUtils() {
    }

    public static void logError(final Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
