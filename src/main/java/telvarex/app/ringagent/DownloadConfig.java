package telvarex.app.ringagent;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The free download and play counts, kept as JSON in PrefsStore under "download_config",
 * e.g. {"max_download_count":3,"max_play_count":5}. Null when none is stored; the callers then
 * use their own defaults.
 */
public class DownloadConfig {
    private static final String KEY = "download_config";

    private int max_download_count;
    private int max_play_count;

    public static DownloadConfig get(Context context) {
        Object value = PrefsStore.get(KEY);
        // A missing, non-string or empty value gives null.
        if (!(value instanceof String) || TextUtils.isEmpty((String) value)) {
            return null;
        }
        // Keys match the field names, and a missing key leaves its count at 0. Malformed JSON
        // makes Gson throw.
        return new Gson().fromJson((String) value, DownloadConfig.class);
    }

    public static DownloadConfig getConfig(Context context) {
        return get(context);
    }

    public int getMax_download_count() {
        return max_download_count;
    }

    public int getMax_play_count() {
        return max_play_count;
    }
}
