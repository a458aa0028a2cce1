package com.ls.vv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.happ.vbsq.R;
import com.patch.oldmanmodel.XBaseAppCompatActivity;

import telvarex.app.ringagent.RingListController;

/**
 * A ring list: extra "type_key" is "label##path" (a catalogue column "xf_id$$ID", a keyword, or
 * the download folder with "menu_key" 100); the label is the title, RingListController does
 * the rest.
 */
public class RingListUI extends XBaseAppCompatActivity {
    /**
     * This is set in onCreate and released in onDestroy.
     */
    RingListController mRingListController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_list_ui);
        String key = getIntent().getStringExtra("type_key");
        if (!TextUtils.isEmpty(key)) {
            // With -1, split keeps trailing empty parts. A key without "##" becomes the title as a
            // whole, and "Pop##xf_id$$12" gives the title "Pop".
            setTitle(key.split("##", -1)[0]);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRingListController = new RingListController(this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the superclass tears the activity down.
        mRingListController.release();
        super.onDestroy();
    }
}
