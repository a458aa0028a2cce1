package telvarex.app.ringagent;

import android.os.Build;

/**
 * isSupported is true on API 24 (Android 7.0) and later.
 */
public final class AndroidVersion {
    private AndroidVersion() {
    }

    /**
     * Android 7.0 and later take their date patterns from a newer ICU, which no longer parses
     * every date written by older versions; DateTypeAdapter then adds the older pattern.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
