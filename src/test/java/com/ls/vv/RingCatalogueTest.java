/*
 * Robolectric tests that drive the ring catalogue screens end to end: list paging, failure toasts,
 * row formatting, playback through the local proxy, the home and channel tabs, search, and the
 * assemblies RingApi.initApi stores. Screens are opened with a type_key extra of the form
 * title##rest, where rest is either xf_id$$ plus a column id or a search keyword. Loads finish in
 * the background, so tests poll with waitFor, which keeps idling the main looper until the
 * expected state appears. setUp records every MediaPlayer shadow created, and static flags a test
 * changes are restored in finally blocks.
 */
package com.ls.vv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.happ.vbsq.R;
import com.ls.xf.vo.RingAssemble;
import com.ls.xf.vo.RingDetail;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xh.ww.RsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import telvarex.app.ringagent.AppConfig;
import telvarex.app.ringagent.AppContextHolder;
import telvarex.app.ringagent.MediaPlayerEventRelay;
import telvarex.app.ringagent.PrefsStore;
import telvarex.app.ringagent.RingApi;
import telvarex.app.ringagent.RingHost;
import telvarex.app.ringagent.RingListAdapter;

/**
 * The catalogue jobs (issue 4) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RingCatalogueTest {
    /**
     * The toast a list shows when its first page fails; shared by the failure tests.
     */
    private static final String FAILED = "数据加载失败，请检测网络后重试";
    /**
     * Filled in creation order by the create listener, so index 0 is the first player made in a
     * test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        RingHost.prepare();
        // the device's decoder: the served audio lasts 10 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void listLoadsPagesOf15AsItScrollsUntilAllAreLoaded() {
        // Id list: the part before ## becomes the screen title, the rest names column 317117.
        RingListUI ui = openList("热门铃声##xf_id$$317117");
        ListView list = ui.findViewById(R.id.kj);
        waitFor(() -> list.getCount() > 0);
        assertEquals("热门铃声", ui.getTitle().toString());
        // The first page holds 15 rows.
        assertEquals(15, list.getCount());
        assertEquals("1.热门来电", rowText(list, 0, R.id.rh));
        // Duration with an inch mark, listen count as the adapter formats it, then singer, joined
        // by full-width spaces.
        assertEquals("15\"　1.2w　木子", rowText(list, 0, R.id.ra));
        // At most six more pages are asked for; the loop stops as soon as any toast appears, which
        // is how the end of the list shows.
        for (int i = 0; i < 6 && ShadowToast.getTextOfLatestToast() == null; i++) {
            int before = list.getCount();
            // Calls the scroll listener directly, with the list parked on its last row and the
            // scroll state idle.
            ui.mRingListController.onScrollStateChanged(scrolledToEnd(list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Either a new page grew the list or the end toast arrived; waiting on only one would
            // time out on the last round.
            waitFor(() -> list.getCount() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        // The all-loaded toast came, and more than one page arrived before it.
        assertEquals("已全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(list.getCount() > 15);
    }

    @Test
    public void firstPageFailingWithTheServerDownSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Resources that answer server_url with port 1 on loopback, so every catalogue request
        // fails to connect while all other strings stay real.
        Resources down = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? "http://127.0.0.1:1" : super.getString(id);
            }
        };
        // Held globally so RingApi.server() reads the overridden URL; getApplicationContext
        // returns the wrapper itself, so code asking for the application context still gets the
        // broken server.
        AppContextHolder.setAppContext(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return down;
            }
        });
        ListView list = openList("最热铃声##xf_id$$317141").findViewById(R.id.kj);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // A failed first page leaves the list empty.
        assertEquals(0, list.getCount());
    }

    @Test
    public void keywordListsNeedUseXfIdWhileIdListsDoNot() {
        // A static flag shared across tests, hence the finally that restores it.
        AppConfig.ConfigFlags.useXfId = false;
        try {
            ListView byKeyword = openList("圣诞##圣诞").findViewById(R.id.kj);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
            assertEquals(0, byKeyword.getCount());
            // An id list still loads with the flag off: 2 rows for column 317145.
            ListView byId = openList("搞笑铃声##xf_id$$317145").findViewById(R.id.kj);
            waitFor(() -> byId.getCount() > 0);
            assertEquals(2, byId.getCount());
        } finally {
            AppConfig.ConfigFlags.useXfId = true;
        }
    }

    @Test
    public void rowsShowDurationCountAndSingerByTheAdapterRules() {
        // Gson reads the relaxed JSON (bare keys, single quotes); the rows are copied into a
        // List<Object>, which is what the adapter is given here.
        List<Object> rings = new ArrayList<>(new Gson().<List<RingDetail.Data>>fromJson(
                "[{title:'a',singer:'',duration:'20',listencount:'12345'},"
                        + "{title:'b',singer:'网友上传',duration:'25',listencount:'88'},"
                        + "{title:'c',singer:'未命名歌手',duration:'30',listencount:'560'}]",
                new TypeToken<List<RingDetail.Data>>() {}.getType()));
        // The search screen serves only as a host context for the adapter's views.
        RingSearchUI host = Robolectric.buildActivity(RingSearchUI.class).setup().get();
        ListView list = new ListView(host);
        list.setAdapter(new RingListAdapter(host, rings));
        // An empty singer shows as 无名 and 12345 listens as 1.2w.
        assertEquals("20\"　1.2w　无名", rowText(list, 0, R.id.ra));
        // 网友上传 is replaced by 佚名, and the count of 88 is left out.
        assertEquals("25\"　佚名", rowText(list, 1, R.id.ra));
        // 未命名歌手 also becomes 佚名, but the count 560 is shown.
        assertEquals("30\"　560　佚名", rowText(list, 2, R.id.ra));
    }

    @Test
    public void tappingARowPlaysItThroughTheProxyAndTappingAgainPausesIt() throws Exception {
        // Kept as a controller so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<RingListUI> screen = listScreen("热门铃声##xf_id$$317117");
        RingListUI ui = screen.get();
        ListView list = ui.findViewById(R.id.kj);
        waitFor(() -> list.getCount() > 0);
        // The list screen has already created its player during setup.
        ShadowMediaPlayer player = players.get(0);
        // The click is a direct call with no row view, on row 0.
        list.performItemClick(null, 0, 0);
        waitFor(player::isReallyPlaying);
        // row() builds a fresh view from the adapter, so this checks that the adapter draws the
        // playing row's title red.
        assertEquals(Color.RED, ((TextView) row(list, 0).findViewById(R.id.rh)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.n5).getVisibility());
        // the player reads the ring's audio through the local proxy, which serves the server's file
        String proxyUrl = MediaPlayerEventRelay.getInstance()
                .getProxyUrl("http://127.0.0.1:18080/rings/audio/10001.mp3");
        // The player's source is the proxy address, not the server's.
        assertEquals(DataSource.toDataSource(proxyUrl), player.getDataSource());
        // Reading through the proxy returns the server file in full, 39 * 417 bytes.
        byte[] audio = fetch(proxyUrl);
        assertEquals(39 * 417, audio.length);
        assertEquals((byte) 0xFF, audio[0]);

        // A second tap on the same row pauses playback instead of restarting it.
        list.performItemClick(null, 0, 0);
        waitFor(() -> !player.isReallyPlaying());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.n5).getVisibility());
        // Destroying the screen releases its player, which leaves it in END.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void aKeyWithNothingAfterTheSeparatorOpensTheDefaultList() {
        // Nothing after ## gives an empty title and the default list, whose first row matches the
        // 317117 list.
        RingListUI ui = openList("##");
        ListView list = ui.findViewById(R.id.kj);
        waitFor(() -> list.getCount() > 0);
        assertEquals("", ui.getTitle().toString());
        assertEquals("1.热门来电", rowText(list, 0, R.id.rh));
    }

    @Test
    public void homeTabShowsSixSlidesOpeningTheirThemesAndTheDefaultList() {
        RsMainActivity main = Robolectric.buildActivity(RsMainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper.
        idle();
        RingHomeFg home = fragment(main, RingHomeFg.class);
        SliderLayout slider = home.getView().findViewById(R.id.slider);
        // Each of the six slides carries the matching titleAry entry as its description.
        for (int i = 0; i < 6; i++) {
            slider.setCurrentPosition(i);
            assertEquals(home.titleAry[i], slider.getCurrentSlider().getDescription());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears screens started so far, so startedList sees only the slide's click.
        drainStarted(main);
        // Slide 3 opens its theme as a keyword list.
        slider.setCurrentPosition(3);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("圣诞铃声##圣诞", startedList(main).getStringExtra("type_key"));
        ListView list = home.getView().findViewById(R.id.kj);
        // The home tab also shows the default list, one page of 15 rows.
        waitFor(() -> list.getCount() == 15);
        assertEquals("1.热门来电", rowText(list, 0, R.id.rh));
    }

    @Test
    public void channelTabOpensEveryCategoryAndChannelListAndTheSearchScreen() {
        AdSwitchUtils.Sws.Ys2.flag = false; // the unlock gates are another job's
        try {
            RsMainActivity main = Robolectric.buildActivity(RsMainActivity.class).setup().get();
            // Tab 1 holds the channel fragment.
            main.selectTab(1);
            idle();
            View root = fragment(main, RingChannelFg.class).getView();
            GridView grid = root.findViewById(R.id.gvChannel);
            assertEquals(8, grid.getCount());
            drainStarted(main);
            // Each of the 8 categories opens a list with a title##rest key.
            for (int i = 0; i < 8; i++) {
                grid.performItemClick(null, i, i);
                assertTrue(startedList(main).getStringExtra("type_key").contains("##"));
            }
            int[] buttons = {R.id.btnCh1, R.id.btnCh2, R.id.btnCh3, R.id.btnCh4, R.id.btnCh5, R.id.btnCh6,
                    R.id.btnCh7, R.id.btnCh8, R.id.btnCh9, R.id.btnCh10, R.id.btnCh11, R.id.btnCh12};
            // Each of the 12 channel buttons opens a list titled with its own label.
            for (int id : buttons) {
                Button button = root.findViewById(id);
                button.performClick();
                assertTrue(startedList(main).getStringExtra("type_key").startsWith(button.getText() + "##"));
            }
            // Category 0 is the id list 317141.
            grid.performItemClick(null, 0, 0);
            assertEquals("最热铃声##xf_id$$317141", startedList(main).getStringExtra("type_key"));
            // The search button opens the search screen rather than a list.
            root.findViewById(R.id.btnSearchRing).performClick();
            assertEquals(RingSearchUI.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AdSwitchUtils.Sws.Ys2.flag = true;
        }
    }

    @Test
    public void searchOpensTheKeywordListAndRefusesAnEmptyKeyword() {
        RingSearchUI ui = Robolectric.buildActivity(RingSearchUI.class).setup().get();
        idle();
        Button search = ui.findViewById(R.id.btn_search);
        // With the field empty: a toast and no screen started.
        search.performClick();
        assertEquals("请输入要搜索的铃声名称或歌手", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ui).getNextStartedActivity());

        ((EditText) ui.findViewById(R.id.et_search)).setText("圣诞");
        search.performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        // The keyword is used as both title and search term.
        assertEquals("圣诞##圣诞", intent.getStringExtra("type_key"));
        // Builds the list from the very intent the search screen started, so the handover itself
        // is checked.
        ListView list = Robolectric.buildActivity(RingListUI.class, intent).setup().get().findViewById(R.id.kj);
        waitFor(() -> list.getCount() > 0);
        assertEquals(2, list.getCount());
        assertEquals("1.圣诞快乐", rowText(list, 0, R.id.rh));
    }

    @Test
    public void initApiStoresTheAssembliesAndTheMainScreenThenUsesTheXfTabs() {
        // initApi works on its own thread; the test polls PrefsStore until both keys are written.
        RingApi.initApi();
        waitFor(() -> PrefsStore.get("rings_home_key") != null && PrefsStore.get("rings_category_key") != null);
        RingAssemble stored = PrefsStore.get("rings_home_key");
        // The home assembly's first column holds 6 sub-columns.
        assertEquals(6, stored.getData().getCols().get(0).getCols().size());

        // With the assemblies stored, the main screen's tabs are the Xf fragments.
        RsMainActivity main = Robolectric.buildActivity(RsMainActivity.class).setup().get();
        idle();
        SliderLayout slider = fragment(main, XfRingHomeFg.class).getView().findViewById(R.id.slider);
        slider.setCurrentPosition(0);
        // The first slide's description comes from the stored assembly.
        assertEquals("900.抖音神曲", slider.getCurrentSlider().getDescription());
        main.selectTab(1);
        idle();
        GridView grid = fragment(main, XfRingChannelFg.class).getView().findViewById(R.id.gvChannel);
        assertEquals(8, grid.getCount());
    }

    @Test
    public void aBannerImageAnswering404LeavesItsSlideBlankAndTheHomeTabUp() {
        RingApi.initApi();
        waitFor(() -> PrefsStore.get("rings_home_key") != null && PrefsStore.get("rings_category_key") != null);
        RingAssemble stored = PrefsStore.get("rings_home_key");
        // Points the first column's first entry at an image address the server answers with 404,
        // then stores the assembly back so the home tab reads the changed copy.
        stored.getData().getCols().get(0).getCols().get(0).setSimg("http://127.0.0.1:18080/rings/img/gone.jpg");
        PrefsStore.put("rings_home_key", stored);

        RsMainActivity main = Robolectric.buildActivity(RsMainActivity.class).setup().get();
        View root = fragment(main, XfRingHomeFg.class).getView();
        ArrayList<View> descriptions = new ArrayList<>();
        // Polls until a slide with that description has been built.
        waitFor(() -> {
            root.findViewById(R.id.slider).findViewsWithText(descriptions, "900.抖音神曲", View.FIND_VIEWS_WITH_TEXT);
            return !descriptions.isEmpty();
        });
        // The description's grandparent is taken as the slide's root view.
        View slide = (View) descriptions.get(0).getParent().getParent();
        // RingSliderView hides the loading bar in onError as in onSuccess, so this is how the
        // finished failed load is seen.
        waitFor(() -> slide.findViewById(com.daimajia.slider.library.R.id.loading_bar).getVisibility() == View.INVISIBLE);
        ImageView image = slide.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
        // No image was set, and the activity did not close over the failed load.
        assertNull(image.getDrawable());
        assertFalse(main.isFinishing());
        ListView list = root.findViewById(R.id.kj);
        // The list below the banner still loads.
        waitFor(() -> list.getCount() > 0);
    }

    private static RingListUI openList(String typeKey) {
        return listScreen(typeKey).get();
    }

    private static ActivityController<RingListUI> listScreen(String typeKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingListUI.class)
                .putExtra("type_key", typeKey);
        // setup() runs create, start, resume and visible, so the screen is fully started when this
        // returns.
        return Robolectric.buildActivity(RingListUI.class, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done, while background loads finish. */
    private static void waitFor(BooleanSupplier done) {
        // At most 400 rounds of 25 ms, about 10 s, before the assertion below fails with "timed
        // out".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Runs whatever background work has posted to the main looper, so results reach the
            // views.
            idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("timed out", done.getAsBoolean());
        // A last idle runs anything posted by the step that met the condition.
        idle();
    }

    private static ListView scrolledToEnd(ListView list) {
        // Parks the list on its last row and gives the looper 100 ms of simulated time.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static View row(ListView list, int position) {
        // A fresh row with no recycled view, so it shows the adapter's current state rather than a
        // row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or fails with AssertionError if there
        // is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void drainStarted(FragmentActivity activity) {
        // Empties the queue of started intents so the next one read comes from the test's own
        // click.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier screens (e.g. the update check's) are not this test's
        }
    }

    private static Intent startedList(FragmentActivity activity) {
        // Each call consumes one intent, so calls must match clicks one to one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(RingListUI.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo reads to the end of the stream, so the whole served file is returned.
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
