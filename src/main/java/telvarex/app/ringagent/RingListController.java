/*
 * Drives a ringtone list screen. It fills a ListView page by page, either from the local .mp3
 * files in the download folder or from a remote catalogue, and plays a tapped row through one
 * shared MediaPlayer. The constructor runs initView(), which resolves folderPath from the
 * launching intent, wires the adapter and listeners, resets paging and starts the first
 * loadMore(). Further pages are requested when scrolling stops near the end or when playing
 * reaches the second-to-last remote row. playingIndex and pendingIndex are shared between the
 * player callbacks, a worker thread and the adapter, which is refreshed through notifyAdapter().
 */
package telvarex.app.ringagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vy.JlspUtil;
import com.android.vy.RewardVideo;
import com.ls.vv.RingListUI;
import com.ls.xf.vo.RingDetail;
import com.ls.xf.vo.RingDetail.Data;
import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * One instance acts as the MediaPlayer's prepared, error and completion listener and also as the
 * ListView's scroll listener.
 */
public class RingListController
    implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        android.widget.AbsListView.OnScrollListener {

    /**
     * Looks views up in whichever host was passed in, an Activity or a View; any other host gives
     * null, so host must be one of the two for initView() and loadMore() to work.
     */
    private View findView(int id) {
        return host instanceof Activity ? ((Activity) host).findViewById(id)
                : host instanceof View ? ((View) host).findViewById(id) : null;
    }

    /**
     * initView() runs at once, so the layout must already hold the list, empty and loading views;
     * activity supplies the intent and context, and host is used only for view lookups.
     */
    public RingListController(Activity activity, Object host) {
        this.activity = activity;
        this.host = host;
        initView();
    }

    Activity activity;
    Object host;
    Context context;
    /**
     * Backing list shared with the adapter. It holds File objects in local mode or RingDetail.Data
     * entries for remote pages, and its indices are the ListView positions used by playback and
     * the menus.
     */
    List<Object> items = new ArrayList<Object>();
    RingListAdapter adapter;
    ListView listView;
    private RewardVideo rewardVideo;
    /**
     * Selects the source: the download directory's absolute path (local mode), a key with the
     * xf_id$$ prefix, or another key; initView() replaces it.
     */
    private String folderPath = "1";
    /**
     * Sent to the remote fetch only; local mode returns every file in one load.
     */
    private int pageSize = 15;
    // 下一页切换进度
    private int page = 1;
    /**
     * Set once a load returns nothing; from then on loadMore() returns at once until resetState()
     * clears it.
     */
    private boolean noMore = false;
    private boolean loading = false;
    /**
     * Bound to the looper of the thread that builds the controller; notifyAdapter() posts through
     * it, so updates from the player callbacks and playAt's worker thread reach the adapter on
     * that thread.
     */
    private Handler handler = new Handler();
    private View emptyView, loadingView;

    /**
     * Returns paging to page 1 with both guards cleared and empties the list, notifying the
     * adapter if it exists; initView() calls it right before the first loadMore().
     */
    private void resetState() {
        loading = false;
        noMore = false;
        page = 1;
        if (items == null) {
            items = new ArrayList<Object>();
        }
        items.clear();// 先清空数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
        // The loading and noMore flags are the only guard against overlapping or repeated fetches;
        // loading is set here, before the background load starts, and cleared last in onFinish().
        if (loading || noMore) {
            return;
        }
        loading = true;

        // Looked up on every call; onFinish() uses the fields set here.
        emptyView = findView(R.id.kd);
        loadingView = findView(R.id.re);
        // With an empty list the empty view is shown and the spinner hidden; once rows exist and
        // an earlier onFinish() has hidden the empty view, only the loading view appears.
        if (items != null && items.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        BaseUtils.load(new LoadCallback() {
            List<Object> result;

            @Override
            public void load() {
                // page++ passes the current page and advances the counter at once, so an empty or
                // failed page is not fetched again.
                result = loadItems(context, folderPath, pageSize, page++);
            }

            @Override
            public void onFinish() {
                // A null or empty result ends paging. In local mode the toast says no downloaded
                // ringtones were found; otherwise it says everything is loaded when rows exist, or
                // reports a network failure when the list is still empty.
                if (result == null || result.size() < 1) {
                    noMore = true;
                    if (!RingListAdapter.getDownloadDir(context).getAbsolutePath()
                            .equalsIgnoreCase(folderPath)) {
                        BaseUtils.toast(activity, items.size() > 0 ? "已全部加载完毕" : "数据加载失败，请检测网络后重试");
                    } else {
                        BaseUtils.toast(activity, "没找到任何已下载铃声，亲赶紧去下载一些吧!");
                    }
                }
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                // Rows are appended first, and notifyAdapter() then also passes the current
                // playing and pending positions to the adapter.
                if (result != null && !result.isEmpty()) {
                    items.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                notifyAdapter();
                loading = false;
            }
        });
    }

    /**
     * Chooses a source from path and returns one page as a List<Object>: download-folder files
     * come back in full, catalogue keys are fetched page by page from RingApi. An exception is
     * printed and returns whatever array was built, usually null, which loadMore() treats as the
     * end of the list.
     */
    private List<Object> loadItems(Context context, String path, int pageSize, int page) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Object[] array = null;

        try {
            String oldDir = RingListAdapter.getDownloadDir(context).getAbsolutePath();
            // Case-insensitive, the same test loadMore() and onScrollStateChanged() use to detect
            // local mode.
            if (path.equalsIgnoreCase(oldDir)) {
                List<File> fileList = listMp3Files(path);
                if (fileList == null) {
                    // No matching files gives an empty list rather than null; loadMore() handles
                    // both alike by setting noMore.
                    array = new ArrayList<File>().toArray();
                } else {
                    array = fileList.toArray();
                }
                return array != null ? Arrays.asList(array) : null;
            }
            if (!TextUtils.isEmpty(path)) {
                // A key with the xf_id$$ prefix is fetched by id with the prefix stripped; any
                // other key is fetched by fetchDetail only when useXfId is set, and otherwise
                // array stays null and the page counts as empty.
                if (path.contains("xf_id$$")) {
                    // Turns the one-based counter into the API's zero-based page: 1 becomes 0, 2
                    // becomes 1, and anything below 1 is clamped to 0.
                    page = page > 1 ? (page - 1) : 0;
                    RingDetail music = RingApi.fetchDetailById(
                            path.replace("xf_id$$", ""), page, pageSize);
                    // A missing response or missing data becomes an empty array, which loadMore()
                    // treats as the end of the list.
                    List<Data> ringlist = music != null ? music.getData() : null;
                    Logger.log(TAG, music, ringlist);
                    if (ringlist == null)
                        array = new ArrayList<RingDetail.Data>().toArray();
                    else
                        array = ringlist.toArray();
                } else if (AppConfig.ConfigFlags.useXfId) {
                    page = page > 1 ? (page - 1) : 0;
                    RingDetail music = RingApi.fetchDetail(path, page, pageSize);
                    List<Data> ringlist = music != null ? music.getData() : null;
                    Logger.log(TAG, music, ringlist);
                    if (ringlist == null)
                        array = new ArrayList<RingDetail.Data>().toArray();
                    else
                        array = ringlist.toArray();
                }
            } else if (TextUtils.isEmpty(path)) {
                page = page > 1 ? (page - 1) : 0;
                RingDetail music = RingApi.fetchDetailById("xf_id$$317117".replace(
                        "xf_id$$", ""),
                        page, pageSize);
                List<Data> ringlist = music != null ? music.getData() : null;
                Logger.log(TAG, music, ringlist);
                if (ringlist == null)
                    array = new ArrayList<RingDetail.Data>().toArray();
                else
                    array = ringlist.toArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return array != null ? Arrays.asList(array) : null;
    }

    /**
     * Returns the files in path whose names contain .mp3 but not .temp, newest first by
     * modification time. It returns null when listFiles gives null (not a readable directory) or
     * nothing matches. The number found is recorded as an event.
     */
    public List<File> listMp3Files(String path) {
        if (!TextUtils.isEmpty(path)) {
            File folder = new File(path);
            File[] array = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String filename) {
                    // The .temp test comes first, so song.mp3.temp is skipped although it contains
                    // .mp3; both are substring tests, so song.mp3.bak is kept.
                    if (filename.indexOf(".temp") != -1) {
                        return false;
                    }
                    if (filename.indexOf(".mp3") != -1) {
                        return true;
                    }
                    return false;
                }
            });
            if (array != null && array.length > 0) {
                Arrays.sort(array, new Comparator<File>() {
                    public int compare(File file1, File file2) {
                        return compareByTime(file1, file2);// 按时间降序（从新到旧）
                    }

                    /** 按修改时间进行降序排序 */
                    public int compareByTime(File file1, File file2) {
                        // Only the sign of the difference is used: times 2000 and 1000 give diff
                        // 1000 and a result of -1, so the newer file sorts first.
                        long diff = file1.lastModified() - file2.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;// 如果 if() 小于0，返回1（上升）
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                List<File> lst = Arrays.asList(array);
                AdSwitchUtils
                        .recordEvent(context, "NiN已下载：" + array.length);// 按时间降序（从新到旧），返回（从新到旧）
                return lst;
            }
        }
        return null;
    }

    /**
     * Creates the player once, resolves folderPath, binds the adapter and listeners to the
     * ListView and starts the first page load; if run again it keeps the existing player.
     */
    public void initView() {
        rewardVideo = JlspUtil.getJlPlay(activity);
        // Created only when absent, so all playback goes through one MediaPlayer whose events
        // reach this instance.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // A type_key of the form "a##b" keeps only the part after "##", e.g. "Title##Title" gives
        // "Title". A missing or empty value, as in "Title##", falls back to a default catalogue key
        // chosen by useXfId.
        folderPath = activity.getIntent().getStringExtra("type_key");
        // The -1 limit keeps trailing empty strings, so "Title##" splits into two parts and index
        // 1 exists; without it the split would give one part.
        folderPath = !TextUtils.isEmpty(folderPath) && folderPath.contains("##")
                ? folderPath.split("##", -1)[1] : folderPath;
        folderPath = TextUtils
                .isEmpty(folderPath) ? (AppConfig.ConfigFlags.useXfId ? "xf_id$$317117" : "ctid$$8")
                        : folderPath;
        // Set before loadMore() below, whose load step passes it to loadItems().
        context = activity;
        listView = (ListView) findView(R.id.kj);
        adapter = new RingListAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Falls back to 5 plays when DownloadConfig has no config.
                int maxPlayCount = DownloadConfig.get(activity) == null ? 5
                        : DownloadConfig.get(activity).getMax_play_count();
                // A tap on the row that is playing goes to playAt(), which pauses it, so this path
                // skips the limit check and the counter.
                if (player != null && player.isPlaying() && lastClickedIndex == position) {
                    playAt(position);// 暂停
                } else if (AdSwitchUtils.Sws.Ys2.flag
                        && !OrderBeanV2.hasViP()
                        && !JlspUtil.isUnlock("max_play_count_key", maxPlayCount)) {
                    stopPlaying();
                    JlspUtil.popJlPlay(activity, rewardVideo);
                } else {
                    playAt(position);
                    // Increments the counter under the same key the check above passes to
                    // isUnlock.
                    JlspUtil.addCount("max_play_count_key");
                }
                // Stored on every tap, including blocked ones, and compared by the pause test on
                // the next tap.
                lastClickedIndex = position;
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // File rows get a file menu and Data rows a search and share menu; any other
                // object returns false, so the press is not consumed.
                Object obj = items.get(position);
                if (obj instanceof File) {
                    final File file = (File) obj;
                    final String[] menus = new String[] { "文件重命名", "删除文件", "复制文件路径", "查看文件属性",
                            "打开文件目录", "用其它软件播放" };
                    ConfirmDialog.showItems(context, "文件操作", menus, "返回列表",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which follows the order of menus, so changing that array
                                    // needs matching changes here.
                                    if (which == 0) {
                                        renameFile(adapter, file, position);
                                    } else if (which == 1) {
                                        // delete
                                        confirmDelete(adapter, file, position);
                                    } else if (which == 2) {
                                        BaseUtils.copyText(context, file.getAbsolutePath(), false);
                                        Toast.makeText(context,
                                                "路径复制成功,path=" + file.getAbsolutePath(),
                                                Toast.LENGTH_LONG).show();
                                    } else if (which == 3) {
                                        String text = FileInfoUtils
                                                .getInfo(file.getAbsolutePath());
                                        ConfirmDialog.showInfo(context, "文件属性信息", text, "关闭查看");
                                    } else if (which == 4) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri uri = Uri.fromFile(file.getParentFile());
                                        intent.setDataAndType(uri, "*/*");
                                        context.startActivity(
                                                Intent.createChooser(intent, "选择文件浏览器"));
                                    } else if (which == 5) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Uri uri = Uri.fromFile(file);
                                        intent.setDataAndType(uri, "audio/*");
                                        context.startActivity(
                                                Intent.createChooser(intent, "选择音乐播放器"));
                                    }
                                }

                            });
                    return true;
                }
                if (obj instanceof Data) {
                    // When login is needed, a dialog shows the entry's toString() and the menu is
                    // skipped.
                    if (BaseUtils.needLogin(context)) {
                        ConfirmDialog.show(context, obj.toString());
                        return true;
                    }
                    final Data data = (Data) obj;
                    // This local array shadows the controller's items list inside this block.
                    String[] items = new String[] { "搜索同歌名的铃声", "搜索同歌手的铃声", "分享铃声给小伙伴" };
                    AlertDialog builder = new AlertDialog.Builder(context)
                            .setTitle(data.getTitle())
                            .setItems(items, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // The Title##Title key is cut to Title by the new screen's
                                        // initView(), and loadItems() fetches such a plain key
                                        // only when useXfId is set; the singer key below works the
                                        // same way.
                                        String key = String.format("%s##%s", data.getTitle(),
                                                data.getTitle());
                                        openRingList(activity, key);
                                    } else if (which == 1) {
                                        String key = String.format("%s##%s", data.getSinger(),
                                                data.getSinger());
                                        openRingList(activity, key);
                                    } else {
                                        String msg = String.format(
                                                "这首“%s”铃声真好听，快来试听[%s]哦！",
                                                data.getTitle(), data.getAudiourl());
                                        BaseUtils.shareText(activity, msg, true);
                                    }
                                }
                            }).setNegativeButton("点错了，返回列表", null).show();
                    return true;
                }
                return false;
            }
        });

        resetState();
        loadMore();
    }

    /**
     * Asks for the next page when scrolling stops with the last visible row within three of the
     * end: with 15 rows, stopping at position 12 or later calls loadMore(). Local mode is skipped
     * because its one load holds every file.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 当不滚动时
            // 判断滚动到底部
            if (view.getLastVisiblePosition() >= view.getCount() - 3) {
                if (RingListAdapter.getDownloadDir(activity).getAbsolutePath()
                        .equalsIgnoreCase(folderPath)) {
                    return;
                }
                loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    /**
     * Row indices, -1 for none: playingIndex is the row shown as playing, pendingIndex the row
     * whose source was last set, lastClickedIndex the last tapped row. The main thread, the player
     * callbacks and playAt's worker thread all write them.
     */
    private int playingIndex = -1;
    private int pendingIndex = -1;
    private int lastClickedIndex = -1;
    private MediaPlayer player;
    protected static final String TAG = "\u66ce\u7983\u961f\u8637\u7698\u82d2\u698d\u605d\u7a59\u8fd7\u64a3\u79ce";

    /**
     * Same effect as stopPlaying().
     */
    public void stop() {
        stopPlaying();
    }

    /** Stops playback and frees the player; the screen calls this when it is destroyed. */
    public void release() {
        stopPlaying();
        // The field keeps the released player and initView() recreates it only when null, so the
        // controller must not play again after this.
        player.release();
    }

    /**
     * Acts only while the player is actually playing, so a paused or still-preparing track is left
     * alone; the highlight is cleared before stop(), and a failing stop() is only printed.
     */
    public void stopPlaying() {
        if (player == null || !player.isPlaying()) {
            return;
        }
        playingIndex = -1;
        notifyAdapter();
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The indices are read when the runnable runs, not when it is posted, so a later change before
     * then wins.
     */
    private void notifyAdapter() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                adapter.setPositions(playingIndex, pendingIndex);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reached when prepareAsync() from playAt() finishes; it starts playback and copies the
     * pending row into playingIndex so the adapter marks the row that actually started.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        playingIndex = pendingIndex;
        notifyAdapter();
        System.err.println("---->onPrepared::" + playingIndex);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playingIndex = -1;
        notifyAdapter();
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion(), which clears the same index
     * again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.err.println("onError播放失败::" + playingIndex);
        playingIndex = -1;
        notifyAdapter();
        return false;
    }

    /**
     * Plays the row at position, or pauses it if it is the one playing. A position one past the
     * end means the list is finished: the user is told and the player is reset. Other out-of-range
     * values are only printed. The player work runs on a new thread.
     */
    public void playAt(final int position) {
        int count = items == null ? 0 : items.size();
        if (!(position >= 0 && position <= count - 1)) {
            if (position == count) {
                BaseUtils.showMessage(activity, "铃声列表已播放完毕");
                playingIndex = -1;
                notifyAdapter();
                try {
                    player.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.err.println("---->playRing::" + position);
            }
            return;
        }
        final Object target = items.get(position);
        // Only File and RingDetail.Data rows can be played; anything else is ignored.
        if (target == null || !((target instanceof File) || (target instanceof RingDetail.Data))) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A second tap on the playing row pauses it and clears the highlight instead of
                // restarting it.
                if (player.isPlaying() && playingIndex == position) {
                    playingIndex = -1;
                    notifyAdapter();
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    return;
                }
                // Playing the second-to-last remote row prefetches the next page on the UI thread,
                // since loadMore() touches views: with 15 rows that is position 13. Local files
                // are already all loaded.
                if (position == count - 2 && !(target instanceof File)) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
                // Both indices point at the row while it prepares, so it is highlighted during
                // loading.
                pendingIndex = position;
                playingIndex = position;
                notifyAdapter();
                if (player.isPlaying()) {
                    player.pause();
                }
                try {
                    String path = "";
                    String title = null;
                    if (target instanceof File) {
                        path = ((File) target).getAbsolutePath();
                        title = ((File) target).getName();
                    }
                    if (target instanceof RingDetail.Data) {
                        path = ((RingDetail.Data) target).getAudiourl();
                        title = ((RingDetail.Data) target).getTitle();
                    }
                    // reset() returns the player to the idle state, which a new data source needs;
                    // prepareAsync() then ends in onPrepared() or onError().
                    player.reset();
                    MediaPlayerEventRelay.setDataSourceWithProxy(player, path);
                    player.prepareAsync();
                    try {
                        // Saves the last played entry as title##path, for example
                        // ring.mp3##/music/ring.mp3 for a local file.
                        String dataValue = title + "##" + path;
                        AdSwitchUtils.saveValue(context, "ring_play",
                                dataValue);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    // A setup failure clears the highlight through onError() and then tries to
                    // bring the player back to idle, ignoring further errors.
                    try {
                        onError(player, 0, 0);
                        player.pause();
                        player.reset();
                        player.stop();
                    } catch (Exception e1) {
                    }
                }
            }
        }).start();
    }

    /**
     * Saves key under ring_type and opens a new list screen whose initView() reads key back as
     * type_key; a null activity does nothing.
     */
    public static void openRingList(Activity activity, String key) {
        if (activity == null)
            return;
        try {
            AdSwitchUtils.saveValue(activity, "ring_type", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, RingListUI.class);
        intent.putExtra("type_key", key);
        BaseUtils.open(activity, intent);
    }

    /**
     * If the settings screen cannot be opened, the exception is printed and a toast is shown.
     */
    public static void openSoundSettings(Context context) {
        try {
            context.startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtils.toast(context, "查看已设置铃声失败，后期将优化，敬请期待！");
        }
    }

    /**
     * After the user confirms, deletes the file through BaseUtils.load and, only on success,
     * removes the row at position and refreshes the adapter; position must still point at this
     * file when the callback runs.
     */
    public void confirmDelete(final RingListAdapter adapter, final File file, final int position) {
        String message = String.format("确认要删除【%s】该文件？", file.getName());
        ConfirmDialog.ConfirmCallback callback = new ConfirmDialog.ConfirmCallback() {

            @Override
            public void sure() {
                BaseUtils.load(new LoadCallback() {
                    boolean success = false;

                    @Override
                    public void load() {
                        success = FileInfoUtils.delete(new File(file.getAbsolutePath()));
                    }

                    @Override
                    public void onFinish() {
                        if (success) {
                            items.remove(position);
                            adapter.notifyDataSetChanged();
                            BaseUtils.toast(context, "文件删除成功！");
                        } else {
                            BaseUtils.toast(context, "文件删除失败！");
                        }
                    }
                });
            }
        };
        ConfirmDialog.confirm(context, "删除", message, "确认", "取消", callback);
    }

    /**
     * Asks for a new name prefilled with the current one and renames inside the same folder,
     * putting the new File at the same position so the order is kept; if the target name exists, a
     * toast says so and nothing changes.
     */
    private void renameFile(final RingListAdapter adapter, final File file, final int position) {
        // 重命名
        final EditText input = new EditText(context);
        input.setText(file.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String oldName = file.getName();
        final String title = "文件重命名";
        builder.setTitle(title).setView(input)
                .setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String name = input.getText().toString().trim();
                        // Returns without renaming when the name is invalid or unchanged.
                        if (!FileNameUtils.isValidName(name) || name.equals(oldName)) {
                            return;
                        }
                        try {
                            File src = new File(file.getAbsolutePath());
                            File des = new File(src.getParent(), name);
                            if (des.exists()) {
                                Toast.makeText(context, "文件已存在", Toast.LENGTH_LONG).show();
                            } else if (src.renameTo(des)) {
                                // 移除旧列表项目
                                items.remove(position);
                                // 插入新的数据
                                items.add(position, des);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, "文件重命名成功", Toast.LENGTH_LONG).show();
                            }
                        } catch (SecurityException se) {
                            Toast.makeText(context, "重命名失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setPositiveButton(android.R.string.no, null).show();
    }

}
