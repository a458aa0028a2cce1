package telvarex.app.ringagent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The 彩铃 settings, kept in the shared preferences "ring_config" (keys "name" and "enabled").
 * get loads them and sets the static flag; without a stored name there is no config.
 */
public class RingConfig {
    /**
     * Static and set only by get. It is false until a config with a stored name has been loaded,
     * and then holds the last loaded value.
     */
    private static boolean enabled;

    private final String name;

    private RingConfig(String name) {
        this.name = name;
    }

    public static RingConfig get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ring_config", Context.MODE_PRIVATE);
        String name = prefs.getString("name", null);
        if (name == null) {
            return null;
        }
        // A stored name without an "enabled" key counts as disabled.
        enabled = prefs.getBoolean("enabled", false);
        return new RingConfig(name);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }
}
