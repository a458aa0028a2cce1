/*
 * Builds the category screen: a grid of eight channel tiles plus twelve extra channel buttons,
 * each carrying a tag string that is handed to RingListController.openRingList. Grid clicks and
 * button clicks go through the same gate: when the Ys2 switch is on and the user lacks VIP, a
 * locked type opens the jlCategory reward prompt instead of the list. The reward callbacks unlock
 * whatever type was last tapped, held in mCurType, and also the shared CHANNEL_TYPE_KEY. The
 * search field and search button share gotoSearchRing, which is gated the same way under its own
 * key.
 */
package com.ls.vv;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vy.AbstractRewardVideo;
import com.android.vy.JlspUtil;
import com.android.vy.RewardVideo;
import com.android.vy.SplashUI;
import com.happ.vbsq.R;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.RingListController;

/**
 * Fragment - 分类
 */
public class RingChannelFg extends BaseFragmentV4 {
	/**
	 * Shared unlock key; when the C10 switch is on and this key is unlocked, every channel opens
	 * without checking its own key.
	 */
	public static final String CHANNEL_TYPE_KEY = "channel_type_key";
	Context mcContext;
    GridView mGvChannel;
    ChannelAdapter mChannelAdapter;

    /**
     * Written by each grid or button tap before gating and read by the reward callbacks, so a
     * reward unlocks the most recently tapped type.
     */
    private String mCurType;
    /**
     * Both reward players are created only when the Ys2 switch is on, which is also the only case
     * in which the gates use them.
     */
    private RewardVideo jlCategory;
    private RewardVideo jlSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_fragment, container, false);
        show(view);
        return view;
    }

    private void show(View rootView) {
		mcContext = getActivity();
		mGvChannel = (GridView) rootView.findViewById(R.id.gvChannel);
		List<ChannelAdapter.ChannelItem> data = new ArrayList<>();
		// titleAry, titleTag and idAry are matched by index; titleAry drives the loop, so the
		// other two must be at least as long.
		String[] titleAry = new String[] { "最热", "影视",
				"动漫", "搞笑", "短信", "闹钟", "来电", "童声" };
		// The text before "##" is the display name; the whole string is the type passed on and
		// used as the unlock key.
		final String [] titleTag = new String[] {
				"最热铃声##xf_id$$317141"
				, "影视综艺##xf_id$$317169"
				, "动漫游戏##动漫"
				, "搞笑铃声##xf_id$$317145"
				, "短信铃声##xf_id$$317129"
				, "闹钟铃声##xf_id$$317125"
				, "来电铃声##xf_id$$317121"
				, "可爱童声##xf_id$$317177"
		};
		int[] idAry = new int[]{
				R.drawable.flapp_zr
				, R.drawable.flapp_dy
				, R.drawable.flapp_dm
				, R.drawable.flapp_yl
				, R.drawable.flapp_xw
				, R.drawable.flapp_nz
				, R.drawable.flapp_ld
				, R.drawable.flapp_et
		};

		for (int i = 0; i < titleAry.length; i++) {
			data.add(new ChannelAdapter.ChannelItem(idAry[i], titleAry[i]));
		}
		// Arrays.asList(data.toArray()) turns the List<ChannelItem> into the List<Object> the
		// adapter constructor takes.
		mChannelAdapter = new ChannelAdapter(getActivity(), Arrays.asList(data.toArray()), R.layout.channel_grid_item, new int[]{R.id.itemImg,
				R.id.itemTitle});
		mGvChannel.setAdapter(mChannelAdapter);
		mGvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes titleTag directly, relying on the grid holding the
				// items in the order built above.
				mCurType = titleTag[position];
				if(AdSwitchUtils.Sws.Ys2.flag && !OrderBeanV2.hasViP()) {
					// Gate order: the Ys2 switch and the VIP check come first, then the shared key
					// (only when C10 is on), then the per-type key; only when all of these fail
					// does the prompt replace navigation.
					if(!AdSwitchUtils.Sws.C10.flag || !JlspUtil.isUnlock(CHANNEL_TYPE_KEY)) {
						if (!JlspUtil.isUnlock(mCurType)) {
							JlspUtil.popJlMore(getActivity(), 
									jlCategory, "分类解锁", "此分类需要观看广告进行免费解锁，是否立即前往解锁？");
							return;
						}
					}
				}
				gotoVideoListUI(mCurType);
			}
		});

        int[] btnIds = new int[]{
			R.id.btnCh1, R.id.btnCh2
			, R.id.btnCh3, R.id.btnCh4
			, R.id.btnCh5, R.id.btnCh6
			, R.id.btnCh7, R.id.btnCh8
			, R.id.btnCh9, R.id.btnCh10
			, R.id.btnCh11, R.id.btnCh12
		};
		// Must have one entry per id in btnIds (twelve each); the loop indexes both arrays with
		// the same i.
		String[] channelStringAry = new String[]{
			"流行歌曲##xf_id$$317137", "校园##xf_id$$317161"
			, "纯音乐##xf_id$$317157", "怀旧老歌##xf_id$$317141"
			, "电音##xf_id$$317149", "戏曲##戏曲"
			, "田间散步##xf_id$$317193", "快乐旅行##xf_id$$317189"
			, "车载音乐##xf_id$$317197", "广东话##xf_id$$317205"
			, "节日祝福##xf_id$$317173", "派对##xf_id$$317185"
		};
        TextView etC = ((TextView)rootView.findViewById(R.id.tvChannelName));
        etC.setText("其它频道");
        for(int i=0; i<btnIds.length; ++i) {
            final Button btn = (Button) rootView.findViewById(btnIds[i]);
            String channelString = channelStringAry[i];
            // The tag keeps the full string, so the click handler gets the type with its "##"
            // suffix even though only the name is shown.
            btn.setTag(channelString);
            channelString = channelString.split("##")[0];
            btn.setText(channelString);
            // Names longer than four characters drop to 13sp; for example "纯音乐" has three
            // characters and keeps the layout's size.
            if(channelString.length() > 4) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Reads the type back from the tag rather than capturing channelString, which
					// was reassigned to the bare name above.
					mCurType = (String)v.getTag();
					if(AdSwitchUtils.Sws.Ys2.flag && !OrderBeanV2.hasViP()) {
						if(!AdSwitchUtils.Sws.C10.flag || !JlspUtil.isUnlock(CHANNEL_TYPE_KEY)) {
							if (!JlspUtil.isUnlock(mCurType)) {
								JlspUtil.popJlMore(getActivity(),
										jlCategory, "分类解锁", "此分类需要观看广告进行免费解锁，是否立即前往解锁？");

								return;
							}
						}
					}
					gotoVideoListUI(mCurType);
                }
            });
        }

		rootView.findViewById(R.id.etRingName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingChannelFg.this.gotoSearchRing();
			}
		});
		rootView.findViewById(R.id.btnSearchRing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingChannelFg.this.gotoSearchRing();
			}
		});
		if(AdSwitchUtils.Sws.Ys2.flag) {
			jlCategory = new RewardVideo(this.getActivity(), true, new AbstractRewardVideo.XmbRewardVideoADListener() {
				@Override
				public void onReward(Map<String, Object> map) {
					// Stamps the current time on both the tapped type and the shared key, so a
					// later tap can pass the gate on either one.
					if(mCurType != null) {
						JlspUtil.updateCount(mCurType, System.currentTimeMillis());
						JlspUtil.updateCount(CHANNEL_TYPE_KEY, System.currentTimeMillis());
					}
				}

				@Override
				public void onADClose() {
					if(mCurType != null) {
						// The toast shows only if the type actually reports unlocked by the time
						// the ad closes.
						if (JlspUtil.isUnlock(mCurType)) {
							BaseUtils.showToast(getActivity(), "分类解锁成功！");
						}
					}
				}

				@Override
				public void onNotReady() {// 没有广告，直接给奖励
					// Besides starting SplashUI, this path unlocks both keys and shows the success
					// toast without waiting for onADClose.
					Logger.log("onNotReady, user KP as CP");
					SplashUI.startAsCP(getActivity(), true);
					if(mCurType != null) {
						JlspUtil.updateCount(mCurType, System.currentTimeMillis());
						JlspUtil.updateCount(CHANNEL_TYPE_KEY, System.currentTimeMillis());
						BaseUtils.showToast(getActivity(), "分类解锁成功！");
					}
				}

				@Override
				public void onPoppingError() {// 展示广告出错，直接给奖励
					Logger.log("onPoppingError, user KP as CP");
					SplashUI.startAsCP(getActivity(), true);
					if(mCurType != null) {
						JlspUtil.updateCount(mCurType, System.currentTimeMillis());
						JlspUtil.updateCount(CHANNEL_TYPE_KEY, System.currentTimeMillis());
						BaseUtils.showToast(getActivity(), "分类解锁成功！");
					}
				}

			});
			// The key given here must match the one gotoSearchRing checks, or a reward would not
			// unlock search.
			jlSearch = JlspUtil.getJlMore(this.getActivity(), "ring_search_key", "搜索功能解锁成功！");
		}
    }

	/**
	 * Opens RingSearchUI, or, when the Ys2 switch is on, the user lacks VIP and "ring_search_key"
	 * is still locked, shows the jlSearch prompt and returns.
	 */
	public void gotoSearchRing() {
		if(AdSwitchUtils.Sws.Ys2.flag && !OrderBeanV2.hasViP()) {
			if(!JlspUtil.isUnlock("ring_search_key")) {
				JlspUtil.popJlMore(this.getActivity(),
						jlSearch, "搜索功能解锁", "全网搜索功能需要观看广告进行免费解锁，是否立即前往解锁？");
				return;
			}
		}
		BaseUtils.openActivity(this.getActivity(), RingSearchUI.class.getName(), false);
	}

	public void gotoVideoListUI(String type) {
		// Event reporting is wrapped so that any exception it throws still lets the ring list
		// open.
		try {
			AdSwitchUtils.reportEvent(this.getActivity(), "ring_classify", type);
		} catch(Exception e) {
			e.printStackTrace();
		}
		RingListController.openRingList(getActivity(), type);
	}

	/**
	 * Adapter whose layout must contain an ImageView at to[0] and a TextView at to[1]; the from
	 * keys are stored but getView does not read them.
	 */
	public static class ChannelAdapter extends BaseAdapter {
		private Context context;
		private List<Object> items;
		private int layoutId;
		private String[] fromKeys;
		private int[] toViewIds;
		private LayoutInflater inflater;

		public static class ChannelItem {
			public Object icon;
			public String title;

			public ChannelItem(Object icon, String title) {
				this.icon = icon;
				this.title = title;
			}
		}

		public ChannelAdapter(Context context, List<Object> items,
				int layoutId, String[] from, int[] to) {
			this.context = context;
			this.items = items;
			this.layoutId = layoutId;
			this.fromKeys = from;
			this.toViewIds = to;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public ChannelAdapter(Context context, List<Object> items,
				int layoutId, int[] to) {
			// Passes null for the from keys.
			this(context, items, layoutId, null, to);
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
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its two views in a ViewHolder; a recycled
			// row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(toViewIds[0]);
				holder.title = (TextView) convertView.findViewById(toViewIds[1]);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Object item = items.get(position);
			if (item != null && item instanceof ChannelAdapter.ChannelItem) {
				ChannelAdapter.ChannelItem ci = (ChannelAdapter.ChannelItem) item;
				// Only an Integer icon is treated as a drawable resource id; other icon types
				// leave the image view as it is.
				if(ci.icon instanceof Integer) {
					holder.icon.setImageResource(((Integer)ci.icon).intValue());
				}
				holder.title.setText(ci.title);
			}

			return convertView;
		}

		public static class ViewHolder {
			ImageView icon;
			TextView title;
		}
	}
}
