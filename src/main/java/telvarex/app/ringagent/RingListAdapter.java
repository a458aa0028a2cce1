/*
 * Drives a list whose rows hold either local File objects or online RingDetail.Data entries, and
 * getView binds each row by its type. A local-file row's button checks the WRITE_SETTINGS
 * permission and then opens a dialog that sets the file as a ringtone. An online row's button goes
 * through tryDownload, which picks between VIP, a free daily quota, the VIP purchase page and a
 * reward video. It then calls requestStoragePermission, which on grant calls download, and
 * download saves under getDownloadDir. The two positions set by setPositions only change how rows
 * look on their next getView call.
 */
package telvarex.app.ringagent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ui.OnlineWebUI;
import android.app.ui.PermissionTransferUI;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vy.JlspUtil;
import com.android.vy.RewardVideo;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.ls.xf.vo.RingDetail;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xvx.sdk.payment.utils.PayUtils;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 铃声列表适配器：本地铃声文件与在线铃声
 */
public class RingListAdapter extends BaseAdapter{
    private Activity activity;
    private List<Object> items;
    private LayoutInflater inflater;                    //通过LayoutInflater来找到并返回一个view
    /**
     * Both values are -1 when unset. The row at selectedPosition is drawn in red, and it shows its
     * progress bar only while loadingPosition is zero or more.
     */
    private int loadingPosition = -1, selectedPosition = -1;    //加载状态下，被选中数据索引
    /**
     * Created once per adapter and handed to popJlDownload when tryDownload chooses the
     * reward-video path.
     */
    private RewardVideo rewardVideo;

    public RingListAdapter(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        rewardVideo = JlspUtil.getJlDownload(activity);
    }

    /**
     * Only stores the values; rows already on screen keep their old colors and progress state
     * until getView binds them again.
     */
    public void setPositions(int loadingPosition, int selectedPosition) {
        this.loadingPosition = loadingPosition;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and id 0 below; getView reads row data straight from the
        // items list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //通过LayoutInflater来找到并返回一个view
        final ViewHolder holder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.dp, null);
            holder = new ViewHolder();
            holder.itemView = convertView.findViewById(R.id.ni);
            holder.titleText = convertView.findViewById(R.id.rh);
            holder.infoText = convertView.findViewById(R.id.ra);
            holder.progressBar = convertView.findViewById(R.id.n5);
            holder.downloadButton = convertView.findViewById(R.id.fj);
            holder.vipBadge = convertView.findViewById(R.id.o3);
            // Hidden by default; online rows decide its visibility again on each bind because
            // recycled views carry over the last state.
            holder.vipBadge.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception during binding is printed, and the row is returned with whatever was set
        // before the failure.
        try {
            if (position == selectedPosition) { //若选中
                holder.titleText.setTextColor(Color.RED);
                holder.infoText.setTextColor(0xafff0000);
                holder.progressBar.setVisibility(loadingPosition >= 0? View.VISIBLE: View.GONE);
            } else {
                holder.titleText.setTextColor(0xff333333);
                holder.infoText.setTextColor(0xff737373);
                holder.progressBar.setVisibility(View.GONE);
            }
            final Object data = items.get(position);
            if (data instanceof File) {
                final File file = (File) data;
                final String fileName = file.getName();
                String title;
                // With numbering on, position 0 holding "a.mp3" is titled "1.a.mp3".
                if (BaseUtils.isShowNumber(activity))  {
                    int number = position + 1;
                    title = number + "." + fileName;
                } else {
                    title = fileName;
                }
                holder.titleText.setText(title);
                holder.infoText.setText(DateFormatter.format(new Date(file.lastModified()), "yyyy/MM/dd HH:mm:ss") + " | " + FileInfoUtils.formatSize(file.length()));
                // Shadows the items field; the first three entries set a ringtone type and the
                // last one opens the sound settings.
                final String[] items = new String[]{"设置为【来电铃声】", "设置为【通知铃声】", "设置为【闹钟铃声】", "查看已设置铃声"};
                holder.downloadButton.setImageResource(R.drawable.ad);
                //本地文件：设置铃声的点击事件
                holder.downloadButton.setOnClickListener(v -> {
                    // The dialog opens only for code 1 (permission held); code 0 means a
                    // permission prompt was shown instead.
                    int code = checkRingPermission(activity);
                    if (code == 1) {
                        new AlertDialog.Builder(activity)
                                .setTitle(fileName)
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only indexes 0 to 2 reach the types array, so 0 maps to
                                        // 1, 1 to 4 and 2 to 2; index 3 opens the sound settings.
                                        if (which < items.length - 1) {
                                            int[] types = new int[]{1, 4, 2, 3, 5};
                                            RingDownloader.setRingtone(activity, file, types[which % types.length]);
                                        } else {
                                            RingListController.openSoundSettings(activity);
                                        }
                                    }
                                }).setNegativeButton("点错了，返回列表", null).show();
                    }
                });
            } else if (data instanceof RingDetail.Data) {
                final RingDetail.Data ring = (RingDetail.Data) data;
                String title = "";
                if (BaseUtils.isShowNumber(activity))  {
                    int number = position + 1;
                    title = number + "."+ring.getTitle();
                } else {
                    title = ring.getTitle();
                }
                holder.titleText.setText(title);
                // These defaults stay in place if any of the ring's getters below throws.
                String singer = "佚名";
                String duration = "25" + "\"";
                String before = "";

                try {
                    singer = ring.getSinger();
                    duration = ring.getDuration() + "\"";
                    // The random fallback lies between 1200 and 101199 and is kept only when the
                    // listen count fails to parse. For example, "abc" keeps the random value,
                    // while "80" parses to 80, which is 100 or less, so no count is shown.
                    int count = 1200 + new Random().nextInt(100000);
                    try {
                        count = Integer.parseInt(ring.getListencount());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (count > 100) {
                        before = FileInfoUtils.formatCount(count, "");
                    }
                } catch (Exception e) {

                }
                // Empty singer names and ones containing the placeholder words are replaced with a
                // fixed anonymous label.
                if (TextUtils.isEmpty(singer)) {
                    singer = "无名";
                } else if (singer.contains("未命名")) {
                    singer = "佚名";
                } else if (singer.contains("网友")) {
                    singer = "佚名";
                }
                String info;
                // With a count the text reads duration, count, singer, separated by full-width
                // spaces, for example 25", then the formatted count, then the singer; without a
                // count the middle part is dropped.
                if (TextUtils.isEmpty(before)) {
                    info = duration+"　" + singer;
                } else {
                    info = duration+"　"+before+"　" + singer;
                }

                holder.infoText.setText(info);

                //在线铃声：下载的点击事件
                holder.downloadButton.setOnClickListener(v -> {
                    System.out.println(">>>下载："+ring.toString());
                    tryDownload(activity, ring);
                });

                // Reset on every bind so that a recycled row does not keep the badge from another
                // row.
                if (OrderBeanV2.hasPay()) {
                    holder.vipBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.vipBadge.setVisibility(View.GONE);
                }

                //彩铃设置VIP处
                holder.vipBadge.setOnClickListener(v -> {
                    try {
                        final String id = ring.getId();
                        final String ringTitle = ring.getTitle();
                        String name = String.format("彩铃-%s", ringTitle);
                        OnlineWebUI.start(activity, RingApi.getUrl(id), name);
                        try {   //上报彩铃点击（铃声ID与标题）
                            String content = String.format("彩铃##%s.%s", id, ringTitle);
                            AdSwitchUtils.reportEvent(activity, "ring_color", content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
    /**
     * 视图模型
     */
    public class ViewHolder{
        View itemView;
        TextView titleText;
        TextView infoText;
        ProgressBar progressBar;
        ImageView downloadButton;
        ImageView vipBadge;
    }

    /**
     * 获取默认文件保存目录
     */
    public static File getDownloadDir(Context context) {
        if (context == null) {
            context = AppContextHolder.get();
        }
        String storageDirName = StorageUtil.getStorageDirName(context);
        File downloadDir = new File(context.getFilesDir(), storageDirName);
        //有权限时，将保存路径指向外部存储根目录
        if (StorageUtil.hasPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            File primaryStorageDir = Environment.getExternalStorageDirectory();
            downloadDir = new File(primaryStorageDir.getAbsolutePath() + File.separator + storageDirName);
        }
        if(!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * 用于铃声操作的权限处理
     */
    public int checkRingPermission(Activity activity) {
        int code = -1;
        if (activity == null) {
            BaseUtils.showToast(activity, "Activity异常，请重启应用后再试");
        } else if (PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS})) {
            code = 1;
        } else {
            code = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("铃声设置权限")
                        .setContentText("正常设置手机铃声，需要您授权【系统设置】权限哦~")
                        .setCancelText("取消")
                        .setConfirmText("去授权")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent, 101);
                                sweetAlertDialog.cancel();
                            }
                        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                }).show();
            } else {
                BaseUtils.showToast(activity, "WRITE_SETTINGS权限异常，请重启手机后再试");
            }
        }
        return code;
    }

    /**
     * 下载文件保存的位置及下载处理
     */
    public void download(Activity activity, Object object) {
        if (object == null) {
            return ;
        }
        String title = null;
        String url = null;
        if(object instanceof RingDetail.Data){
            title = ((RingDetail.Data)object).getTitle();
            url = ((RingDetail.Data)object).getAudiourl();
        }

        System.out.println(">>>下载："+object.toString());
        //判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File dir = getDownloadDir(activity);
            dir.mkdirs();

            // The file name is the ring title plus ".mp3". A title containing path segments such
            // as "../" could point outside dir, so the check below returns early for any such
            // target.
            File file = new File(dir.getAbsolutePath() + File.separator + title + ".mp3");
            if (!isInsideDir(dir, file)) {
                return;
            }

            DownloadListener listener = new DownloadListener(activity, object);
            // The download runs in the background through the listener; the toast and counter then
            // follow at once, without waiting for it to finish.
            FileDownloader.download(url, file, listener);

            BaseUtils.showToast(activity, "【"+title+"】"+"已经添加到后台下载");

            // Increments the same key that tryDownload passes to isUnlock, so each started
            // download uses up one free slot.
            JlspUtil.addCount("max_download_count_key");

            try {
                String content = title + "##" + url;
                AdSwitchUtils.reportEvent(activity, "ring_download", content);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths after adding a trailing separator, so a sibling folder such as
     * "ringsX" does not count as inside "rings". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 铃声下载：订阅会员/每日限量免费+激励广告
     * @param activity      Activity
     * @param object    数据
     */
    public void tryDownload(Activity activity, Object object) {
        // With no download config, the free limit is 3.
        int max_download_count = DownloadConfig.get(activity) == null? 3 : DownloadConfig.get(activity).getMax_download_count();
        // Checks in order: a VIP goes straight on, then a user still under the free limit goes on.
        // Past the limit, flag Ys1 opens the VIP purchase page, which takes priority; otherwise
        // flag Ys2 shows the reward video. If neither flag is set, the download is allowed anyway.
        if (OrderBeanV2.hasViP()) {
            requestStoragePermission(activity, object);
        }
        else if (JlspUtil.isUnlock("max_download_count_key", max_download_count)) {
            requestStoragePermission(activity, object);
        }
        else {
            if (AdSwitchUtils.Sws.Ys1.flag || AdSwitchUtils.Sws.Ys2.flag) {
                if (AdSwitchUtils.Sws.Ys1.flag) {
                    PayUtils.gotoBuyViPUI(activity);
                } else if (AdSwitchUtils.Sws.Ys2.flag) {
                    JlspUtil.popJlDownload(activity, rewardVideo);
                }
            } else {
                requestStoragePermission(activity, object);
            }
        }
    }

    /**
     * 存储权限处理
     */
    public void requestStoragePermission(Activity activity, Object object) {
        // Asks for MANAGE_EXTERNAL_STORAGE through a themed explanation screen; download runs only
        // from the granted callback, so cancelling starts nothing.
        PermissionTransferUI.request(activity,
                new PermissionTransferUI.PtVO()
                        .setTitle("下载")
                        .setLayoutResID(R.layout.a4)
                        .setImgLogoID(R.drawable.a0)
                        .setContent("\n\n\n\n缺少存储权限，铃声下载功能暂不可使用~\n\n\n\n")
                        .setAskMsgTemplate("温馨提醒：铃声下载功能需要存储权限用于文件的本地缓存，因此需要您授权${per_list}哦~")
                        .setCancel("返回")
                        .setOk("启用"),
                new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                new PermissionCallbacks.GrantedCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        download(activity, object);
                    }
                });
    }

}
