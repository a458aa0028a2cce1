/*
 * Shows the cached ring categories in a grid and opens each category's ring list when it is
 * tapped. When the ad switch is on and the user has no VIP order, a category that is still locked
 * first shows a reward-video prompt instead. Tapping the search field or button goes through the
 * same gate, using the key "ring_search_key". The click handler records the tapped category in
 * mCurCols, and the reward-video callbacks read it later to know which category to unlock. The
 * grid is redrawn on resume and when the fragment becomes visible, so a category unlocked during
 * the ad shows in gold.
 */
package com.ls.vv;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vy.AbstractRewardVideo;
import com.android.vy.JlspUtil;
import com.android.vy.RewardVideo;
import com.android.vy.SplashUI;
import com.happ.vbsq.R;
import com.ls.xf.vo.RingAssemble;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.squareup.picasso.Picasso;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import telvarex.app.ringagent.NetworkUtils;
import telvarex.app.ringagent.RingListController;
import telvarex.app.ringagent.PrefsStore;
import telvarex.app.ringagent.Logger;

/**
 *
 * 分类 列表
 *
 */
public class XfRingChannelFg extends BaseFragmentV4 {
    private static final String TAG = "XfRingChannelFg";
    ChannelAdapter mChannelAdapter;
    /**
     * Categories read from the cache; the click handler looks up taps by grid position in this
     * list, in the same order as the adapter's copy.
     */
    ArrayList<RingAssemble.Data.Cols> mColsAry;
    GridView mGvChannel;
    Context mcContext;

    /**
     * Only created when the ad switch is on; the gate that uses it is also only reached when that
     * switch is on.
     */
    private RewardVideo jlCategory;
    private RewardVideo jlSearch;
    /**
     * Category tapped most recently, kept so the reward-video callbacks can record the unlock
     * against its id.
     */
    private RingAssemble.Data.Cols mCurCols;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.channel_fragment, container, false);
        show(rootView);
        return rootView;
    }

    /**
     * Redraws the grid so that title colours pick up any unlock recorded while an ad was showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mChannelAdapter != null) {
            mChannelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (mChannelAdapter != null) {
                mChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects a RingAssemble to be cached under "rings_category_key" before the view is created.
     */
    private void show(View rootView) {
        mcContext = getActivity();
        mGvChannel = rootView.findViewById(R.id.gvChannel);
        rootView.findViewById(R.id.ll_word_tag).setVisibility(View.GONE);//隐藏 标签

        RingAssemble mRingAssemble = (RingAssemble) PrefsStore.get("rings_category_key");
        Logger.log(TAG, mRingAssemble);
        mColsAry = mRingAssemble.getData().getCols();

        // The adapter gets a fixed-size List<Object> copy of mColsAry. The two ids give the image
        // view and then the title view.
        mChannelAdapter = new ChannelAdapter(getActivity(), Arrays.asList(mColsAry.toArray()), R.layout.channel_grid_item, new int[]{R.id.itemImg, R.id.itemTitle});
        mGvChannel.setAdapter(mChannelAdapter);
        mGvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No request is made while offline. A network error is shown instead.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    BaseUtils.showNetworkError(getActivity());
                    return;
                }
                RingAssemble.Data.Cols cols = mColsAry.get(position);
                mCurCols = cols;
                // The category opens directly when any one of these holds: the ad switch is off,
                // the user has VIP, or the category id is already unlocked.
                if (AdSwitchUtils.Sws.Ys2.flag && !OrderBeanV2.hasViP() && !JlspUtil.isUnlock(mCurCols.getId())) {
                    JlspUtil.popJlMore(getActivity(), jlCategory, "分类解锁", "此分类需要观看广告进行免费解锁，是否立即前往解锁？");
                } else {
                    //获取分类下的  视频list
                    String url = String.format("%s##xf_id$$%s", cols.getName(), cols.getId());
                    // Builds the name and id into one key, for example name "Pop" and id "12" give
                    // "Pop##xf_id$$12".
                    gotoVideoListUI(url);
                }
            }

        });

        // The search field and the search button both lead to the same gated search.
        rootView.findViewById(R.id.etRingName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchRing();
            }
        });
        rootView.findViewById(R.id.btnSearchRing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchRing();
            }
        });

        if (AdSwitchUtils.Sws.Ys2.flag) {
            // All four callbacks act only on mCurCols, so the unlock goes to the category tapped
            // last.
            jlCategory = new RewardVideo(getActivity(), true, new AbstractRewardVideo.XmbRewardVideoADListener() {
                @Override
                public void onReward(Map<String, Object> data) {
                    // The reward time is saved against the category id, and JlspUtil.isUnlock then
                    // reads it.
                    if (mCurCols != null) {
                        JlspUtil.updateCount(mCurCols.getId(), System.currentTimeMillis());
                    }
                }

                @Override
                public void onADClose() {
                    if (mCurCols != null) {
                        if (JlspUtil.isUnlock(mCurCols.getId())) {
                            BaseUtils.showToast(getActivity(), "分类解锁成功！");
                        }
                    }

                }

                // If the video is not ready, a splash ad is started in its place and the category
                // is still recorded as unlocked.
                @Override
                public void onNotReady() {
                    //启动备用 kp 广告
                    Logger.log("onNotReady, user KP as CP");
                    SplashUI.startAsCP(getActivity(), true);
                    if (mCurCols != null) {
                        JlspUtil.updateCount(mCurCols.getId(), System.currentTimeMillis());
                        BaseUtils.showToast(getActivity(), "分类解锁成功！");
                    }
                }

                // A popup error is handled the same way as an ad that is not ready.
                @Override
                public void onPoppingError() {
                    Logger.log("onPoppingError, user KP as CP");
                    SplashUI.startAsCP(getActivity(), true);
                    if (mCurCols != null) {
                        JlspUtil.updateCount(mCurCols.getId(), System.currentTimeMillis());
                        BaseUtils.showToast(getActivity(), "分类解锁成功！");
                    }
                }
            });

            // The search gate's reward video has its unlock key and success message set here.
            jlSearch = JlspUtil.getJlMore(getActivity(), "ring_search_key", "搜索功能解锁成功！");
        }
    }

    /**
     * 前往 搜索
     */
    public void gotoSearchRing() {
        // Same gate as for categories, but it checks the fixed key "ring_search_key" instead of a
        // category id.
        if (AdSwitchUtils.Sws.Ys2.flag && !OrderBeanV2.hasViP() && !JlspUtil.isUnlock("ring_search_key")) {
            JlspUtil.popJlMore(getActivity(), jlSearch, "搜索功能解锁", "全网搜索功能需要观看广告进行免费解锁，是否立即前往解锁？");
        } else {
            BaseUtils.startActivity(getActivity(), RingSearchUI.class.getName(), false);
        }
    }


    /**
     * Logs the category key as an analytics event and then opens the ring list for it. A failed
     * log call is swallowed so that navigation still happens.
     */
    public void gotoVideoListUI(String url) {
        try {
            AdSwitchUtils.recordEvent(getActivity(), "ring_classify", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RingListController.openRingList(getActivity(), url);
    }

    /**
     * 简单的ChannelAdapter
     *
     */
    public static class ChannelAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> items;
        /**
         * 模板View
         */
        private int layoutRes;
        /**
         * 字段
         */
        private String[] fromKeys;
        /**
         * View对应的id
         */
        private int[] toViewIds;

        private LayoutInflater inflater;

        /**
         * Needs at least two entries in toViewIds. Index 0 must be an ImageView and index 1 a
         * TextView in layoutRes.
         */
        public ChannelAdapter(Context context, List<Object> items, int layoutRes, String[] fromKeys, int[] toViewIds) {
            this.mContext = context;
            this.items = items;
            this.layoutRes = layoutRes;
            this.fromKeys = fromKeys;
            this.toViewIds = toViewIds;

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public ChannelAdapter(Context context, List<Object> items, int layoutRes, int[] toViewIds) {
            this(context, items, layoutRes, null, toViewIds);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no id of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = convertView;
            // Inflates the layout and looks up the two views once per recycled row. Later calls
            // reuse the holder stored in the tag.
            if (v == null) {
                v = inflater.inflate(this.layoutRes, parent, false);
                holder = new ViewHolder();
                holder.image = v.findViewById(toViewIds[0]);
                holder.title = v.findViewById(toViewIds[1]);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Only Cols items are bound. A row holding anything else keeps whatever a recycled
            // view last showed.
            Object item = items.get(position);
            if (item != null && item instanceof RingAssemble.Data.Cols) {
                RingAssemble.Data.Cols cols = (RingAssemble.Data.Cols) item;
                Picasso.get().load(cols.getSimg()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.image);
                holder.title.setText(cols.getName());
                ColorStateList defTitleTextColor = mContext.getResources().getColorStateList(R.color.black_white);
                // Unlocked categories get a gold title; all others use the default black/white
                // colour.
                if (JlspUtil.isUnlock(cols.getId())) {
                    defTitleTextColor = mContext.getResources().getColorStateList(R.color.colorGold);
                }
                holder.title.setTextColor(defTitleTextColor);
            }

            return v;
        }

        public static class ViewHolder {
            ImageView image;
            TextView title;
        }
    }

}
