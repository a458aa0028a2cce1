/*
 * Drives the ring list screens end to end against the local test server: downloading from a row
 * into the download directory, the failure path, the downloaded-files menu with its storage-access
 * prompt and listing rules, the long-press share and search actions, and the paid badge. Lists are
 * opened through RingHost, background work is awaited with UiWait, and outcomes are read from
 * toasts, started intents and files on disk.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vy.JlspUtil;
import com.google.gson.Gson;
import com.ls.vv.RingListUI;
import com.ls.xf.vo.RingDetail;
import com.xh.ww.RsMainActivity;
import com.xh.ww.UiWait;
import com.xvx.sdk.payment.vo.OrderBeanV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingDownloadTest {

    @Before
    public void setUp() {
        RingHost.prepare();
    }

    /**
     * Builds a ring from JSON with only id, title and audiourl; the values are inserted unescaped,
     * so they must not contain quotes or backslashes.
     */
    private static RingDetail.Data ring(String title, String url) {
        return new Gson().fromJson(String.format("{\"id\":\"1\",\"title\":\"%s\",\"audiourl\":\"%s\"}", title, url), RingDetail.Data.class);
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so polling before any toast
     * appears does not throw.
     */
    private static boolean toasted(String part) {
        return String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part);
    }

    @Test
    public void rowButtonSavesTheWholeRingInTheDownloadDir() throws Exception {
        RingListUI ui = RingHost.openList("默认##xf_id$$317117");
        View row = RingHost.row(ui, 0);
        // Row titles carry a two-character number prefix such as "1.", so dropping it leaves the
        // ring title that names the saved file.
        String title = ((TextView) row.findViewById(R.id.rh)).getText().toString().substring(2);
        row.findViewById(R.id.fj).performClick();
        UiWait.until(() -> toasted("下载完成"));
        File file = new File(RingListAdapter.getDownloadDir(ui), title + ".mp3");
        // The saved file must match, byte for byte, what the server serves for that ring's audio.
        try (InputStream served = new URL("http://127.0.0.1:18080/rings/audio/10001.mp3").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // Only the finished file is left in the directory, with no temporary part beside it.
        assertArrayEquals(new String[]{file.getName()}, file.getParentFile().list());
        assertEquals("1", PrefsStore.get(JlspUtil.getJsKey("max_download_count_key")));
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing answers at that address, so the download fails.
        new RingListAdapter(activity, new ArrayList<>()).download(activity, ring("断网", "http://127.0.0.1:1/a.mp3"));
        UiWait.until(() -> toasted("【断网】下载失败"));
        assertArrayEquals(new String[0], RingListAdapter.getDownloadDir(activity).list());
    }

    @Test
    public void downloadedMenuAsksForStorageThenListsMp3NewestFirstWithoutTemp() throws Exception {
        // All-files access is refused, so opening the downloaded list must first ask for storage.
        RingHost.setOp(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ERRORED);
        ActivityController<RsMainActivity> main = Robolectric.buildActivity(RsMainActivity.class).setup();
        ShadowActivity shadow = shadowOf(main.get());
        // Drains whatever the main screen started at launch, so later reads see only this test's
        // intents.
        while (shadow.getNextStartedActivity() != null) {
            // what the start opened is not this job's
        }
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.local_menu_download));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.pt_content)).getText().toString().contains("需要您授权【存储】哦~"));
        prompt.findViewById(R.id.pt_ok).performClick();
        // Confirming the prompt opens exactly one settings page, the all-files-access one.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        RingHost.setOp(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, pausing and resuming makes the screen go on to the downloaded
        // list, sent with menu_key 100.
        main.pause().resume();
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(100, opened.getIntExtra("menu_key", 0));
        RingHost.open(opened);
        UiWait.until(() -> toasted("没找到任何已下载铃声"));

        File dir = RingListAdapter.getDownloadDir(main.get());
        String[] names = {"new.mp3", "old.mp3", "part.mp3.temp", "note.txt"};
        // Modification times fall by 1,000,000 ms per name: new.mp3 at 100,000,000, old.mp3 at
        // 99,000,000, then the .temp and .txt files.
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[]{1});
            file.setLastModified(100_000_000L - i * 1000_000L);
        }
        RingListUI ui = RingHost.open(opened);
        ListView list = RingHost.list(ui);
        UiWait.until(() -> list.getAdapter().getCount() > 0);
        // Only the two .mp3 files are listed; the .temp and .txt files are left out.
        assertEquals(2, list.getAdapter().getCount());
        // Rows are numbered from 1 in newest-first order.
        assertEquals("1.new.mp3", ((TextView) RingHost.row(ui, 0).findViewById(R.id.rh)).getText().toString());
        assertEquals("2.old.mp3", ((TextView) RingHost.row(ui, 1).findViewById(R.id.rh)).getText().toString());
    }

    @Test
    public void remoteLongPressSearchesSameTitleAndSingerAndShares() throws Exception {
        RingListUI ui = RingHost.openList("默认##xf_id$$317117");
        // Long-presses row 0 three times, choosing menu items 0, 1 and 2 in turn; the intents come
        // back in that order: share chooser, singer search, same-title search.
        for (int which = 0; which < 3; which++) {
            RingHost.longPress(ui, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        }
        ShadowActivity shadow = shadowOf(ui);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("热门来电") && text.contains("/rings/audio/10001.mp3"));
        // A search's type_key repeats its value on both sides of "##".
        assertEquals("木子##木子", shadow.getNextStartedActivity().getStringExtra("type_key"));
        Intent sameTitle = shadow.getNextStartedActivity();
        assertEquals("热门来电##热门来电", sameTitle.getStringExtra("type_key"));
        RingListUI keywordList = RingHost.open(sameTitle);
        UiWait.until(() -> RingHost.list(keywordList).getAdapter().getCount() > 0);
    }

    @Test
    public void caiLingBadgeShowsOnlyWhenPaidAndOpensTheRingPage() throws Exception {
        RingListUI ui = RingHost.openList("默认##xf_id$$317117");
        // Without a paid order the badge is hidden.
        assertEquals(View.GONE, RingHost.row(ui, 0).findViewById(R.id.o3).getVisibility());
        OrderBeanV2.addOrderBeans("{\"pay_for_what\":\"ring\"}");
        // row builds a new view on each call, so the badge is fetched again after the order is
        // added.
        View badge = RingHost.row(ui, 0).findViewById(R.id.o3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // Tapping the badge opens a page whose url is RingApi's URL for the ring's id.
        assertEquals(RingApi.getUrl("10001"), shadowOf(ui).getNextStartedActivity().getStringExtra("url"));
    }
}
