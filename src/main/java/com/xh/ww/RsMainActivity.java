/*
 * Main screen holding a bottom navigation bar whose tabs each show one fragment in a shared
 * container. onCreate builds the tab list, then adds one bar item per tab in the same order, so a
 * position indexes tabs, fragments and bar items alike. A fragment is added to the container the
 * first time its tab is selected and only hidden or shown after that, with currentFragment
 * tracking the visible one. An options menu entry leads to downloaded rings through the same
 * permission flow as AboutFragment.
 */
package com.xh.ww;

import android.app.ui.PermissionTransferUI;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.happ.vbsq.R;
import com.ls.vv.RingChannelFg;
import com.ls.vv.RingHomeFg;
import com.ls.vv.RingListUI;
import com.ls.vv.RingSearchFg;
import com.ls.vv.XfRingChannelFg;
import com.ls.vv.XfRingHomeFg;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.AutoUpdateUtil;
import com.patch.oldmanmodel.XBaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import telvarex.app.ringagent.BottomTabItem;
import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.NetworkUtils;
import telvarex.app.ringagent.PermissionCallbacks;
import telvarex.app.ringagent.PrefsStore;
import telvarex.app.ringagent.RingListAdapter;
import telvarex.app.ringagent.StartupHelper;
import telvarex.app.ringagent.StatusBarHelper;
import telvarex.app.ringagent.TabItem;
import telvarex.app.ringagent.ThemeHelper;

public class RsMainActivity extends XBaseAppCompatActivity {

    private static final String TAG = RsMainActivity.class.getSimpleName();
    /**
     * Built once in onCreate; has three or four entries depending on the network check there.
     */
    List<TabItem> tabs;
    /**
     * Same length as tabs; an entry stays null until its tab is first selected.
     */
    Fragment[] fragments;
    /**
     * Null until the first showFragment call, which is why hiding it is guarded.
     */
    Fragment currentFragment;
    BottomNavigationBar bottomNavigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate...");

        StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimary);
        StartupHelper.init(getActivity(), false);
        // Set before findViewById, which otherwise would not find the bar.
        setContentView(R.layout.activity_main);
        setElevation();
        hideActionBar();

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        tabs = new ArrayList<>();

        //添加tab
        if(NetworkUtils.isNetworkAvailable(this)) {//首页--有网络
            // A stored "rings_home_key" value selects XfRingHomeFg, otherwise RingHomeFg; the
            // fragment is created now but added only when its tab is first selected.
            tabs.add(new TabItem(
                    ThemeHelper.useTransparentIcon()?R.drawable.xvx_icon_transparent:R.drawable.qh_tab_1,
                    "首页", PrefsStore.get("rings_home_key") != null ? new XfRingHomeFg() : new RingHomeFg()));
        }
        //频道
        tabs.add(new TabItem(
                ThemeHelper.useTransparentIcon()?R.drawable.xvx_icon_transparent:R.drawable.qh_tab_7,
                "频道", PrefsStore.get("rings_category_key") != null ? new XfRingChannelFg() : new RingChannelFg()));
        //搜索
        tabs.add(new TabItem(
                ThemeHelper.useTransparentIcon()?R.drawable.xvx_icon_transparent:R.drawable.qh_tab_6,
                "搜索", new RingSearchFg()));
        //管理
        tabs.add(new TabItem(
                ThemeHelper.useTransparentIcon()?R.drawable.xvx_icon_transparent:R.drawable.qh_tab_5,
                "管理", new AboutFragment()));

        //添加tab
        for (TabItem tab : tabs) {
            // Items are added in list order and all before initialise is called, so bar positions
            // line up with tabs.
            bottomNavigationBar.addItem(
                    new BottomTabItem(tab.iconRes, tab.title)
            );
        }

        // Sized only after every tab has been added.
        fragments = new Fragment[tabs.size()];
        //初始化底部菜单
        bottomNavigationBar.initialise();
        // Set up before selectTab(0) below, so that the first selection reaches showFragment
        // through onTabSelected.
        bottomNavigationBar
                .setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        // The fragment is switched before the titles; the try-catch keeps a
                        // failing action-bar title update from escaping the listener after the
                        // activity title is already set.
                        showFragment(position);
                        setTitle(tabs.get(position).title);
                        try {
                            getSupportActionBar().setTitle(tabs.get(position).title);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabUnselected(int position) {
                        //不处理
                    }

                    @Override
                    public void onTabReselected(int position) {
                        //不处理
                    }
                });

        //显示第一个fragment
        selectTab(0);
        // Passes true, unlike the check from AboutFragment's update row, which passes false.
        AutoUpdateUtil.checkUpdate(getActivity(), true);
    }

    /**
     * Goes through the bar, so the selection listener, and not this method, shows the fragment.
     */
    public void selectTab(int position) {
        bottomNavigationBar.selectTab(position);
    }

    /**
     * 显示指定的fragment
     */
    private void showFragment(int position) {
        //Fragment事物
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //隐藏正在显示的fragment
        if(currentFragment != null) {
            // Hide and show happen in one transaction, so two tabs are never visible together.
            transaction.hide(currentFragment);
        }

        // The ring playing on the XfRingHomeFg tab is stopped on leaving it; reselecting a tab
        // does not reach here because onTabReselected does nothing.
        if(currentFragment instanceof XfRingHomeFg) {
            ((XfRingHomeFg) currentFragment).stopRing();
        }

        //显示目标tab
        if(fragments[position] == null) {
            // The first visit adds the fragment created in onCreate; later visits show the same
            // instance, so its state is kept between tab switches.
            fragments[position] = tabs.get(position).fragment;
            transaction.add(R.id.frag_container, fragments[position]);

        } else {
            transaction.show(fragments[position]);
        }

        // Updated before commit so the next switch hides this fragment.
        currentFragment = fragments[position];
        // Commits even after the activity state is saved, at the cost of this change being lost if
        // that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true below makes the inflated download entry appear.
        getMenuInflater().inflate(R.menu.local_menu_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; the method returns true for every item, handled or
        // not.
        super.onOptionsItemSelected(item);
        if(item.getItemId() == R.id.local_menu_download) {
            // Same permission dialog and MANAGE_EXTERNAL_STORAGE request as AboutFragment's
            // download row; only the granted callback opens the list.
            PermissionTransferUI.requestPermissions(getActivity(),
                    new PermissionTransferUI
                            .PtVO()
                            .setTitle("已下载")
                            .setLayoutResID(R.layout.download_permission_transfer_ui)
                            .setImgLogoID(R.drawable.icon_download)
                            .setContent("\n\n\n\n"
                                    +"缺少存储权限，查看已下载铃声功能暂不可使用~"
                                    +"\n\n\n\n")
                            .setAskMsgTemplate("温馨提醒：查看已下载铃声功能需要存储权限用于读取本地缓存的铃声，然后进行加载铃声列表，因此需要您授权${per_list}哦~")
                            .setCancel("返回")
                            .setOk("启用"),
                    new String[]{
                            //MANAGE_EXTERNAL_STORAGE
                            "android.permission.MANAGE_EXTERNAL_STORAGE"
                    }, new PermissionCallbacks.GrantedCallback() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            gotoDownloadedUI(getActivity());
                        }
                    });

        } else if(item.getItemId() == android.R.id.home) {
            // The up/home button closes this activity.
            finish();
        }
        return true;
    }

    /**
     * Builds the same title and extras as AboutFragment.gotoDownloadedUI: label, "##" and the
     * download folder path, with menu_key 100.
     */
    public void gotoDownloadedUI(Context context) {
        final String title = "下载管理##"+RingListAdapter.getDownloadDir(context).getAbsolutePath();
        Intent intent = new Intent(context, RingListUI.class);
        intent.putExtra("type_key", title);
        intent.putExtra("menu_key", 100);
        BaseUtils.startActivity(context, intent);
    }
}
