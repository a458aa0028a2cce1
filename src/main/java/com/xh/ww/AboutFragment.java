/*
 * Builds the management tab's screen, a list of rows that each open one feature: feedback, policy
 * pages, update check, an about dialog, app exit, system sound settings, downloaded rings, info
 * lists, elder mode and membership. The fragment itself is the one click listener for every row,
 * so init wires the rows and onClick picks the action by view id. The version label and the filing
 * line get their own handlers. Viewing downloaded rings first goes through a storage permission
 * flow, and only its granted callback reaches gotoDownloadedUI.
 */
package com.xh.ww;

import android.app.ui.FeedbackUIV2;
import android.app.ui.PermissionTransferUI;
import android.app.ui.WebHtmlActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.happ.vbsq.R;
import com.ls.vv.RingListUI;
import com.normedex.sdk.ui.BaseFragmentV4;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.sdk.utils.AutoUpdateUtil;
import com.patch.oldmanmodel.OldManModeActivity;
import com.xh.util.AppConfigVO;
import com.xvx.sdk.payment.utils.PayUtils;

import java.util.List;

import telvarex.app.ringagent.FileNameUtils;
import telvarex.app.ringagent.PermissionCallbacks;
import telvarex.app.ringagent.RingListAdapter;
import telvarex.app.ringagent.RingListController;
import telvarex.app.ringagent.StorageUtil;

/**
 * Implements View.OnClickListener so that init can pass this one object to every row instead of
 * creating a listener per row.
 */
public class AboutFragment extends BaseFragmentV4 implements View.OnClickListener {

    /**
     * Filled in init with the app name and version; a long press on it is handed to BaseUtils.
     */
    private TextView tv_version;
    private TextView tv_app_filings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_about_rs, container, false);
        // Runs before the view is returned, so listeners and texts are in place by the time the
        // view is shown.
        init(contentView);
        return contentView;
    }

    /**
     * Registers this fragment on twelve rows; each of those ids has a matching branch in onClick,
     * so a row added here without a branch there would do nothing when tapped.
     */
    private void init(View contentView) {
        contentView.findViewById(R.id.item_download).setOnClickListener(this);
        contentView.findViewById(R.id.item_feed_back).setOnClickListener(this);
        contentView.findViewById(R.id.item_warning).setOnClickListener(this);
        contentView.findViewById(R.id.item_agreement_title).setOnClickListener(this);
        contentView.findViewById(R.id.item_update).setOnClickListener(this);
        contentView.findViewById(R.id.item_about).setOnClickListener(this);
        contentView.findViewById(R.id.item_personal_info_list_title).setOnClickListener(this);
        contentView.findViewById(R.id.item_third_info_list_title).setOnClickListener(this);
        contentView.findViewById(R.id.item_care).setOnClickListener(this);
        contentView.findViewById(R.id.item_vip).setOnClickListener(this);
        contentView.findViewById(R.id.item_exit).setOnClickListener(this);
        contentView.findViewById(R.id.item_setting).setOnClickListener(this);

        tv_version = contentView.findViewById(R.id.tv_version);
        // Two lines: the app name, then "V" and the version name, so a version name of 2.1 is
        // shown as "V2.1".
        tv_version.setText(getString(R.string.app_name)+"\nV"+StorageUtil.getVersionName());
        tv_version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseUtils.handleVersionLongClick(getActivity());
                // Returning false leaves the long press unconsumed, so the view's default
                // long-press handling still runs after BaseUtils gets the activity.
                return false;
            }
        });
        tv_app_filings = (TextView)contentView.findViewById(R.id.tv_app_filings);
        tv_app_filings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address comes from a string resource and is passed with a fixed fallback to
                // getUrlOrDefault; the result is opened as an ACTION_VIEW intent so the system
                // picks the app that shows it.
                String tempUrl = getString(R.string.app_filings_url);
                String url = FileNameUtils.getUrlOrDefault(tempUrl, "https://beian.miit.gov.cn");
                BaseUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are compared in an if/else chain; an id not listed falls through every branch
        // and the click is ignored.
        int id = v.getId();

        if(id == R.id.item_feed_back) {//反馈与举报
            FeedbackUIV2.start(getActivity(), "用户反馈");

        } else if(id == R.id.item_warning) {//隐私政策
            WebHtmlActivity.openAssetHtml(getActivity(), getString(R.string.privacy_policy_title),
                    getString(R.string.xmta_assets_html_file_name_privacy_policy));

        } else if(id == R.id.item_agreement_title) {//用户协议
            WebHtmlActivity.openAssetHtml(getActivity(), getString(R.string.user_agreement_title),
                    getString(R.string.xmta_assets_html_file_name_user_agreement));

        } else if(id == R.id.item_update) {//检查更新
            // Passes false, unlike the check in RsMainActivity.onCreate, which runs on its own at
            // startup and passes true.
            AutoUpdateUtil.checkUpdate(getActivity(), false);

        } else if(id == R.id.item_about) {//关于我们
            // Three lines, the app name, package name and version name, each ending in a newline,
            // become the dialog message; the only button has a null listener, so tapping it just
            // closes the dialog.
            StringBuffer buffer = new StringBuffer();
            buffer.append("APP名称："+StorageUtil.getAppName(getActivity())).append("\n");
            buffer.append("APP包名："+getActivity().getPackageName()).append("\n");
            buffer.append("APP版本："+StorageUtil.getVersionName(getActivity())).append("\n");
            new AlertDialog.Builder(getActivity())
                    .setTitle("关于我们")
                    .setMessage(buffer.toString())
                    .setNegativeButton("确定", null)
                    .show();

        } else if(id == R.id.item_exit) {//退出APP
            BaseUtils.exitApp(getActivity());

        } else if(id == R.id.item_setting) {//手机系统设置
            RingListController.openSoundSettings(getActivity());

        } else if(id == R.id.item_download) {//已下载铃声
            // Gives PermissionTransferUI the dialog text, layout and logo, the one permission to
            // ask for, and a callback; ${per_list} stays a literal in the template string here.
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
                            // getActivity() is read when the permission is granted, not when the
                            // row was tapped.
                            gotoDownloadedUI(getActivity());
                        }
                    });

        } else if(id == R.id.item_personal_info_list_title) {//个人信息清单
            // The config object is fetched on each tap, so the list address reflects its state at
            // that moment; the third-party list below works the same way.
            WebHtmlActivity.openUrl(getActivity(), true, getString(R.string.personal_info_list_title),
                    AppConfigVO.getAppConfigByVIP().getUser_list_url());

        } else if(id == R.id.item_third_info_list_title) {//第三方SDK清单
            WebHtmlActivity.openUrl(getActivity(), true, getString(R.string.third_info_list_title),
                    AppConfigVO.getAppConfigByVIP().getThird_list_url());

        } else if(id == R.id.item_care) {//老人模式
            BaseUtils.startActivity(OldManModeActivity.class);

        } else if(id == R.id.item_vip) {//会员信息
            PayUtils.gotoPersonalDataUI(getActivity());
        }
    }

    /**
     * Public so the permission callback above can call it. The list title joins a fixed label,
     * "##" and the download folder's absolute path; a folder of /sdcard/rings gives
     * "下载管理##/sdcard/rings". menu_key is 100, the same extras RsMainActivity.gotoDownloadedUI
     * sends.
     */
    public void gotoDownloadedUI(Context context) {
        final String title = "下载管理##"+RingListAdapter.getDownloadDir(context).getAbsolutePath();
        Intent intent = new Intent(context, RingListUI.class);
        intent.putExtra("type_key", title);
        intent.putExtra("menu_key", 100);
        BaseUtils.startActivity(context, intent);
    }
}
