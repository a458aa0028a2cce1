/*
 * Builds the home screen, with a banner slider taken from the cached "rings_home_key" data and a
 * ring list driven by RingListController. When offline, the top banner area is removed and no
 * slides are added. Each slide stores its index in its bundle, and a tap turns that index back
 * into a category key. The slider's auto-cycle stops in onPause and starts again in onResume. The
 * list controller is released in onDestroy.
 */
package com.ls.vv;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.happ.vbsq.R;
import com.ls.xf.vo.RingAssemble;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import telvarex.app.ringagent.NetworkUtils;
import telvarex.app.ringagent.RingSliderView;
import telvarex.app.ringagent.RingListController;
import telvarex.app.ringagent.PrefsStore;

/**
 *
 * 首页
 */
public class XfRingHomeFg extends BaseFragmentV4 implements BaseSliderView.OnSliderClickListener {


    SliderLayout slider;


    /**
     * Created in initData before show runs, and reached later through stopRing and onDestroy.
     */
    RingListController mRingListController;

    ArrayList<RingAssemble.Data.Cols.ColsInfo> mCols = new ArrayList<>();
    ArrayList<RingAssemble.Data.Cols.Wks> mWks = new ArrayList<>();

    /**
     * The list controller is set up before the banner so that it exists even when show returns
     * early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        initData(rootView);
        show(rootView);
        return rootView;
    }

    @SuppressLint("InflateParams")
    private void show(View rootView) {
        try {
            slider = rootView.findViewById(R.id.slider);
            // slider is assigned before this check, so the pause and resume hooks still work on an
            // empty slider.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                RelativeLayout vgTop = rootView.findViewById(R.id.vg_top);
                vgTop.removeAllViews();
                vgTop.setVisibility(View.GONE);
                return;
            }

            RingAssemble bannerObj = (RingAssemble) PrefsStore.get("rings_home_key");
            if (bannerObj != null) {
                // The first cached column supplies the banner entries, and the second supplies
                // mWks. Without cached data both lists stay empty and no slides are added.
                mCols = bannerObj.getData().getCols().get(0).getCols();
                mWks = bannerObj.getData().getCols().get(1).getWks();
            }

            int len = mCols.size();
            for (int i = 0; i < len; i++) {
                RingSliderView textSliderView = new RingSliderView(getActivity());
                textSliderView.setPicasso(Picasso.get());
                // The caption joins the id and name, for example id 3 and name "Hot" give "3.Hot".
                textSliderView.description(String.format("%s.%s", mCols.get(i).getId(), mCols.get(i).getName()))
                        .image(mCols.get(i).getSimg())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // Each slide carries its index as a string, because the click callback only gets
                // the slide view back.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("position", i + "");
                slider.addSlider(textSliderView);
            }
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            // Each slide stays for 3000 ms before the next one.
            slider.setDuration(3000);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Taps are ignored while BaseUtils reports the activity as blocked.
        if (BaseUtils.isBlocked(getActivity()))
            return;

        try {
            int pos = Integer.parseInt(slider.getBundle().getString("position"));
            // Uses the entry's target id rather than its own id, in the same "name##xf_id$$id"
            // form as the category grid.
            String url = String.format("%s##xf_id$$%s", mCols.get(pos).getName(), mCols.get(pos).getTargetid());
            RingListController.openRingList(getActivity(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化数据
     */
    public void initData(View rootView) {
        mRingListController = new RingListController(getActivity(), rootView);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != slider) {
            slider.stopAutoCycle();
        }
    }

    @Override
    public void onDestroy() {
        // Stops playback and frees the player before teardown; mRingListController is set in
        // onCreateView, so this assumes the view was created.
        mRingListController.release();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != slider) {
            slider.startAutoCycle();
        }
    }

    /**
     * Stops playback in the ring list without releasing it, unlike onDestroy.
     */
    public void stopRing() {
        mRingListController.stop();
    }


}
