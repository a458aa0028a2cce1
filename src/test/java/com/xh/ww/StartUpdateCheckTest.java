/*
 * Starts the main screen and checks the update check it runs at start. With the installed version
 * current, no toast or dialog appears. With the installed version name lowered to 0.9.0, a dialog
 * offers the served 1.0.0.
 */
package com.xh.ww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telvarex.app.ringagent.RingHost;

/** The main screen's update check at start stays quiet unless a newer version is served. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateCheckTest {

    @Before
    public void setUp() {
        RingHost.prepare();
    }

    private void startMainScreen() throws InterruptedException {
        Robolectric.buildActivity(RsMainActivity.class).setup();
        // The update answer comes from the local server well within this time.
        for (int i = 0; i < 50; i++) {
            // The quiet case has no event to wait for, so the loop sleeps and idles 50 times,
            // about a second in all, before checking that nothing appeared.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void upToDateStartShowsNothing() throws Exception {
        startMainScreen();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", UiWait.latestDialogText());
    }

    @Test
    public void olderInstalledVersionIsOfferedTheServedOne() throws Exception {
        // Patching the installed package info before the activity is built is what makes the
        // start-up check see the older version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.happ.vbsq").versionName = "0.9.0";
        Robolectric.buildActivity(RsMainActivity.class).setup();
        UiWait.until(() -> UiWait.latestDialogText().contains("发现新版本 V1.0.0"));
    }
}
