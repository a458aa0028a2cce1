// Plain stand-in of the maker's ad-service module (com.normedex.vvv.utils): its remote switches
// with fixed values that keep every gate in force (Ys1 and Ys2 on, C10 off, both ad networks on;
// a test may change them), its id values, and its event calls. The ad service's event server is
// not rebuilt here, so events and saved values are only recorded locally (Logger, PrefsStore).
package com.normedex.vvv.utils;

import android.content.Context;

import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.PrefsStore;

public class AdSwitchUtils {
    private static final String TAG = "AdSwitchUtils";

    public enum Sws {
        Ys1(true), Ys2(true), C10(false);

        public boolean flag;

        Sws(boolean flag) {
            this.flag = flag;
        }
    }

    public enum Ads {
        Csj(true), Qq(true);

        public boolean flag;

        Ads(boolean flag) {
            this.flag = flag;
        }
    }

    public enum Vs {
        xmb_app_id(""), app_id("");

        public String value;

        Vs(String value) {
            this.value = value;
        }
    }

    public static void reportEvent(Context context, String event, String value) {
        Logger.info(TAG, new Object[]{"event", event, value});
    }

    public static void recordEvent(Context context, String event, String value) {
        reportEvent(context, event, value);
    }

    public static void recordEvent(Context context, String event) {
        reportEvent(context, event, "");
    }

    public static void saveValue(Context context, String key, String value) {
        PrefsStore.put("ad_value_" + key, value);
        reportEvent(context, key, value);
    }
}
