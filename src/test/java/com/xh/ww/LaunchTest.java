/*
 * Follows the app from its launcher intent through the welcome and splash screens to the main
 * screen. It then checks the bottom tabs, the tab set without a network, and the splash shown when
 * an activity comes back to the front. Each hop uses follow(), which takes the intent the previous
 * screen started, checks its class and builds that activity, so a wrong target fails at the hop
 * where it happens. tabTitles and tapTab find tabs by their visible text rather than by id.
 */
package com.xh.ww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vy.SplashUI;
import com.happ.vbsq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telvarex.app.ringagent.RingHost;

/** The launch path to the main screen, and the back-to-front splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        RingHost.prepare();
    }

    /** Starts the activity of the intent, checking its class. */
    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertNotNull(type.getSimpleName() + " not started", intent);
        // Comparing the component class catches a screen that started the wrong activity, not only
        // one that started none.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TextView findText(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text matches, or null
        // when no view under the root matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles shown in the bottom bar (its empty badge texts left out). */
    private static List<String> tabTitles(RsMainActivity main) {
        List<String> titles = new ArrayList<>(UiWait.texts(main.findViewById(R.id.bottom_navigation_bar)));
        // Badge TextViews with no text would otherwise appear as empty strings among the titles.
        titles.removeIf(String::isEmpty);
        return titles;
    }

    private static void tapTab(RsMainActivity main, String title) {
        View view = findText(main.findViewById(R.id.bottom_navigation_bar), title);
        // The matching TextView need not be clickable, so the loop climbs parents to the first
        // clickable one, the tab item. If the title isn't found, view is null and the loop throws
        // NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherReachesMainScreenAndSettingsTab() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = follow(launcher, com.xh.ww.WelcomeActivity.class);
        // The welcome screen finishes after starting the splash, and the splash finishes after
        // starting the main screen.
        assertTrue(welcome.isFinishing());
        SplashUI splash = follow(shadowOf(welcome).getNextStartedActivity(), SplashUI.class);
        RsMainActivity main = follow(shadowOf(splash).getNextStartedActivity(), RsMainActivity.class);
        assertTrue(splash.isFinishing());

        assertEquals(Arrays.asList("首页", "频道", "搜索", "管理"), tabTitles(main));
        tapTab(main, "管理");
        assertTrue(main.currentFragment instanceof AboutFragment);
        assertTrue(main.currentFragment.isVisible());
        assertEquals("管理", main.getTitle().toString());
        // Back pressed on the settings tab finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkHomeTabIsLeftOut() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the main screen leave out the home tab, and the first
        // remaining tab, 频道, becomes the title.
        shadowOf(cm).setActiveNetworkInfo(null);
        RsMainActivity main = Robolectric.buildActivity(RsMainActivity.class).setup().get();
        assertEquals(Arrays.asList("频道", "搜索", "管理"), tabTitles(main));
        assertEquals("频道", main.getTitle().toString());
    }

    @Test
    public void backToFrontShowsSplashThatToastsAndFinishes() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Cold start: no splash.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Stopping and then starting the same activity counts as returning to the front. The
        // restart starts SplashUI with auto_finish set to true.
        screen.pause().stop();
        screen.start();
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SplashUI.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("auto_finish", false));

        SplashUI splash = Robolectric.buildActivity(SplashUI.class, intent).setup().get();
        // With auto_finish set, the splash toasts and finishes without starting another screen.
        assertEquals("回到APP，进入定时闪屏>>", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
