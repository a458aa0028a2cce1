// Small replacement of the maker's elder-mode module (com.patch.oldmanmodel): the screen with the
// elder-mode switch. The choice is stored in PrefsStore "old_man_mode" ("true"/"false"), which
// XBaseAppCompatActivity reads to show its screens larger.
package com.patch.oldmanmodel;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import telvarex.app.ringagent.PrefsStore;

public class OldManModeActivity extends XBaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("老人模式");
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        Switch sw = new Switch(this);
        sw.setText("老人模式（大字体）");
        sw.setChecked("true".equals(PrefsStore.get(OLD_MAN_MODE_KEY)));
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsStore.put(OLD_MAN_MODE_KEY, isChecked ? "true" : "false");
            Toast.makeText(this, isChecked ? "老人模式已开启" : "老人模式已关闭", Toast.LENGTH_SHORT).show();
            // Rebuilt so this screen shows the new size at once.
            recreate();
        });
        root.addView(sw, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
