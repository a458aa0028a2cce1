/*
 * Shows the home screen: a SliderLayout of six banners, each built from matching entries of idAry,
 * titleAry and titleTag. Tapping a banner reads the index saved in its bundle and opens the ring
 * list for the matching titleTag entry. A RingListController is created against the root view, and
 * stopRing and onDestroy forward stop and release calls to it. Auto-cycling stops in onPause and
 * resumes in onResume.
 */
package com.ls.vv;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.happ.vbsq.R;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.squareup.picasso.Picasso;

import telvarex.app.ringagent.RingListController;
import telvarex.app.ringagent.RingSliderView;

/**
 * Fragment - 首页
 */
public class RingHomeFg extends BaseFragmentV4 implements BaseSliderView.OnSliderClickListener {
    RingListController mRingListController;
    final int[] idAry = new int[]{R.drawable.cid_001, R.drawable.cid_002,
            R.drawable.cid_003, R.drawable.cid_004, R.drawable.cid_005, R.drawable.cid_006};

    final String[] titleAry = {"抖音神曲，超级好听的声音", "微博热搜，每天都有新鲜感", "甜蜜情歌，告白你爱的气球",
		"迎来平安夜的烛光，送去圣诞节的礼物", "辞旧迎新美好时刻，喜庆爆竹响声震天", "欧美流行热歌，百听不厌"};
    /**
     * Index i here matches banner i; the part before "##" is a name and the whole string is the
     * type opened.
     */
    final String[] titleTag = {"抖音神曲##xf_id$$317133", "微博热搜##xf_id$$317137", "经典情歌##xf_id$$317165",
		"圣诞铃声##圣诞", "春节祝福##祝福", "欧美热歌##xf_id$$317209"};

    private SliderLayout slider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_fragment, container, false);
		this.initData(rootView);
		this.show(rootView);
		return rootView;
	}

	@SuppressLint("InflateParams")
	private void show(View rootView) {
		slider = (SliderLayout)rootView.findViewById(R.id.slider);

		// The titleAry length sets the banner count, so idAry and titleTag need at least as many
		// entries.
		for (int i = 0; i < titleAry.length; i++) {
            RingSliderView bannerView = new RingSliderView(getActivity());
            bannerView.setPicasso(Picasso.get());
            bannerView
                    .description(titleAry[i])
					.image(idAry[i])
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
					.setOnSliderClickListener(RingHomeFg.this);
			// add your extra information
			bannerView.bundle(new Bundle());
			// The index is stored as a string and parsed back in onSliderClick.
			bannerView.getBundle().putString("position", i+"");
			slider.addSlider(bannerView);
		}
		//set indicator position
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
		//set preset transformer for slider
		slider.setPresetTransformer(SliderLayout.Transformer.Default);
		// The slider advances automatically every 3000 ms.
		slider.setDuration(3000);
	}

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A click that BaseUtils.isFastClick flags is ignored.
        if (BaseUtils.isFastClick(getActivity())) {
            return;
        }
        String pos = null;
        try {
            Bundle bundle = slider.getBundle();
            pos = bundle.getString("position");
            int position = Integer.parseInt(pos);
            // The modulo keeps the index inside titleTag; for example, the stored "5" gives
            // titleTag[5], the "欧美热歌" type.
            RingListController.openRingList(getActivity(), titleTag[position%titleTag.length]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void initData(View rootView) {
		// stopRing and onDestroy use this controller, so both need onCreateView to have run first.
		mRingListController = new RingListController(getActivity(), rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// slider is assigned only in onCreateView, hence the null check here and in onResume.
		if(slider != null)
			slider.stopAutoCycle();
	}

    public void stopRing() {
        mRingListController.stop();
    }

	@Override
	public void onDestroy() {
        // Playback is stopped and the player freed before the fragment's own teardown.
        mRingListController.release();
        super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(slider != null)
			slider.startAutoCycle();
	}

}
