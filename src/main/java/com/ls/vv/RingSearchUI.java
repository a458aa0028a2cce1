/*
 * An activity with an up arrow that shows RingSearchFg in its content view; tapping the arrow
 * finishes it.
 */
package com.ls.vv;

import android.os.Bundle;
import android.view.MenuItem;

import com.patch.oldmanmodel.XBaseAppCompatActivity;

/**
 * The search screen: hosts the search tab's fragment.
 */
public class RingSearchUI extends XBaseAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("搜索");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RingSearchFg()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled above.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
