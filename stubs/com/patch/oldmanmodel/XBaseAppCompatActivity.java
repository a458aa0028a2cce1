// Small replacement of the maker's elder-mode module (com.patch.oldmanmodel): the base activity of
// the main screen. When elder mode is on (PrefsStore "old_man_mode" holds "true", set by
// OldManModeActivity) the screen is shown with a larger font scale.
package com.patch.oldmanmodel;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.ActionBar;

import com.normedex.sdk.ui.BaseAppCompatActivity;

import telvarex.app.ringagent.PrefsStore;

public class XBaseAppCompatActivity extends BaseAppCompatActivity {
    public static final String OLD_MAN_MODE_KEY = "old_man_mode";
    public static final float OLD_MAN_FONT_SCALE = 1.3f;

    @Override
    protected void attachBaseContext(Context base) {
        if ("true".equals(PrefsStore.get(OLD_MAN_MODE_KEY))) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.fontScale = OLD_MAN_FONT_SCALE;
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    public void setElevation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
    }
}
