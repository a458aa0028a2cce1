/*
 * Checks the order of the download gates and the play gate, using a RingListAdapter in a plain
 * activity. The download helper sets the used count, clears earlier dialogs and toasts, taps
 * download, and returns the dialog text or else the toast, so each check sees only that tap's
 * result. assertDownloadStarts also checks that the stored count grew by one.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vy.JlspUtil;
import com.google.gson.Gson;
import com.ls.vv.RingListUI;
import com.ls.xf.vo.RingDetail;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xh.ww.UiWait;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The download and play gates: VIP, free counts (config or defaults 3 / 5), then Ys1 before Ys2.
 * Storage access is held on this host, so a download past the gates starts at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockGateTest {
    /**
     * The ring every download uses; the toast for a started download begins with its bracketed
     * title.
     */
    private static final RingDetail.Data RING = new Gson().fromJson("{\"id\":\"10001\",\"title\":\"热门来电\","
            + "\"audiourl\":\"http://127.0.0.1:18080/rings/audio/10001.mp3\"}", RingDetail.Data.class);
    private AppCompatActivity activity;
    private RingListAdapter adapter;

    @Before
    public void setUp() {
        RingHost.prepare();
        // Both switches start on and C10 off; tests turn Ys1 and Ys2 off to reach later gates.
        AdSwitchUtils.Sws.Ys1.flag = true;
        AdSwitchUtils.Sws.Ys2.flag = true;
        AdSwitchUtils.Sws.C10.flag = false;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        adapter = new RingListAdapter(activity, new ArrayList<>());
    }

    /** What the download tap led to: the dialog it opened, else its toast. */
    private String download(long usedCount) {
        JlspUtil.updateCount(JlspUtil.max_download_count_key, usedCount);
        // Clearing both shadows makes the dialog or toast read below belong to this tap.
        ShadowDialog.reset();
        ShadowToast.reset();
        adapter.tryDownload(activity, RING);
        shadowOf(Looper.getMainLooper()).idle();
        String dialog = UiWait.latestDialogText();
        // When the dialog text is empty, the toast is used instead.
        return dialog.isEmpty() ? String.valueOf(ShadowToast.getTextOfLatestToast()) : dialog;
    }

    /** The download went ahead: it counts against the quota and its toast names the ring. */
    private void assertDownloadStarts(long usedCount) {
        String outcome = download(usedCount);
        assertEquals(String.valueOf(usedCount + 1), PrefsStore.get(JlspUtil.getJsKey(JlspUtil.max_download_count_key)));
        assertTrue(outcome, outcome.startsWith("【热门来电】"));
    }

    @Test
    public void downloadGateOrderIsVipThenFreeQuotaThenYs1ThenYs2() {
        // Used 2 of the default 3: the download starts and the count becomes 3.
        assertDownloadStarts(2);
        // At 3 with Ys1 on, the VIP prompt shows.
        assertTrue(download(3).contains("开通VIP会员"));

        // With Ys1 off the unlock prompt shows instead, and accepting it resets the count to 0.
        AdSwitchUtils.Sws.Ys1.flag = false;
        assertTrue(download(3).contains("下载功能解锁"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解锁下载次数成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", PrefsStore.get(JlspUtil.getJsKey(JlspUtil.max_download_count_key)));

        // With both switches off, a download starts even at 3, and 3 becomes 4.
        AdSwitchUtils.Sws.Ys2.flag = false;
        assertDownloadStarts(3);

        AdSwitchUtils.Sws.Ys1.flag = true;
        // A VIP order lets a download start at 99 even with Ys1 back on.
        OrderBeanV2.addOrderBeans("{\"pay_for_what\":\"vip\"}");
        assertDownloadStarts(99);
    }

    @Test
    public void downloadQuotaComesFromTheConfigWhenOneIsStored() {
        // A stored config of 5 moves the limit: 4 starts, 5 prompts for VIP.
        PrefsStore.put("download_config", "{\"max_download_count\":5,\"max_play_count\":8}");
        assertDownloadStarts(4);
        assertTrue(download(5).contains("开通VIP会员"));
    }

    @Test
    public void playPastTheFreeCountPromptsAndTheNoAdFallbackUnlocks() throws Exception {
        Intent intent = new Intent(activity, RingListUI.class).putExtra("type_key", "最热铃声##xf_id$$317141");
        RingListUI list = Robolectric.buildActivity(RingListUI.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.kj);
        // Two rows are needed because two different rows are tapped.
        UiWait.until(() -> listView.getAdapter().getCount() > 1);

        // Play count 4 of the default 5: the tap plays and the count becomes 5.
        JlspUtil.updateCount(JlspUtil.max_play_count_key, 4);
        listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", PrefsStore.get(JlspUtil.getJsKey(JlspUtil.max_play_count_key)));

        ShadowAlertDialog.reset();
        // At 5 the next tap shows the play unlock prompt, and accepting it unlocks play.
        listView.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("播放功能解锁", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解锁播放次数成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(JlspUtil.isUnlock(JlspUtil.max_play_count_key, JlspUtil.max_play_count));
        list.finish();
    }
}
