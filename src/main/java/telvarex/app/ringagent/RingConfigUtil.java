/*
 * Gives null-tolerant shortcuts to the ring config: when RingConfig.get finds no config, the
 * enabled check returns false and the name lookup returns null.
 */
package telvarex.app.ringagent;

import android.content.Context;

/**
 * 彩铃
 */
public class RingConfigUtil {

    public static boolean isRingEnabled(Context context) {
        RingConfig config = RingConfig.get(context);
        return config == null? false: RingConfig.isEnabled();
    }

    public static String getRingName(Context context){
        RingConfig config = RingConfig.get(context);
        if (config == null) {
            return null;
        } else {
            return config.getName();
        }
    }
}
