/*
 * A search tab fragment that reads a keyword from its text field and opens a ring list for it
 * through RingListController. The search button and the keyboard's search action both call
 * search().
 */
package com.ls.vv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.happ.vbsq.R;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;

import telvarex.app.ringagent.RingListController;

/**
 * Fragment - 搜索: a keyword (title or singer) opens its ring list.
 */
public class RingSearchFg extends BaseFragmentV4 {
    /**
     * Set in onCreateView and read at each search.
     */
    EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the view to the container.
        View rootView = inflater.inflate(R.layout.ring_search_ui, container, false);
        etSearch = rootView.findViewById(R.id.et_search);
        rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                search();
                return true;
            }
        });
        return rootView;
    }

    /**
     * An empty keyword is refused with a message and opens nothing.
     */
    public void search() {
        // Trimmed, so a keyword of only spaces counts as empty.
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            BaseUtils.toast(getActivity(), "请输入要搜索的铃声名称或歌手");
            return;
        }
        // The keyword serves as both label and path of the "label##path" key, e.g. "rain" becomes
        // "rain##rain".
        RingListController.openRingList(getActivity(), keyword + "##" + keyword);
    }
}
