/*
 * Drives the channel fragment inside a bare AppCompatActivity and checks which taps raise an
 * unlock prompt and which go straight to a list or search screen. setUp sets the ad switches,
 * attaches the fragment and clears recorded dialogs. Each test then taps grid items or buttons,
 * reads any prompt title through prompt() and reads where the tap led through openedList().
 * Because prompt() clears the dialog record after every read, each check sees only dialogs opened
 * since the previous one.
 */
package com.ls.vv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vy.JlspUtil;
import com.happ.vbsq.R;
import com.normedex.vvv.utils.AdSwitchUtils;
import com.xh.ww.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The category, channel and search unlock gates of the channel tab (reward video stand-in has no ad). */
@RunWith(RobolectricTestRunner.class)
public class RingChannelGateTest {
    private RingChannelFg fragment;

    @Before
    public void setUp() {
        // These switches are static and outlive a test, so each test resets them. With Ys2 on,
        // categories start locked; the last test turns it off and finds no lock. With C10 off,
        // each category needs its own unlock.
        AdSwitchUtils.Sws.Ys1.flag = true;
        AdSwitchUtils.Sws.Ys2.flag = true;
        AdSwitchUtils.Sws.C10.flag = false;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new RingChannelFg();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Clears any dialog recorded while the fragment was being attached, so the first prompt()
        // call sees only dialogs opened by a tap.
        ShadowAlertDialog.reset();
    }

    private void tapCategory(int position) {
        GridView grid = fragment.getView().findViewById(R.id.gvChannel);
        // The position is passed as both position and row id. Idling the main looper then runs
        // whatever the click posted before the test reads dialogs or started intents.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The unlock prompt's title, or null when none opened. */
    private String prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that exists but is no longer showing counts as no prompt, so a tap on an
        // unlocked item yields null.
        String title = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
        // Resetting after each read means the next call reports only a dialog opened later, not
        // this one again.
        ShadowAlertDialog.reset();
        return title;
    }

    private void confirmPrompt() {
        // Expects a prompt to be the latest dialog. Its positive button runs the unlock, and
        // idling lets the success toast appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String openedList() {
        // Consumes started intents up to the first list screen, so each call sees a new launch;
        // null means the tap opened no list.
        Intent intent = UiWait.nextStarted(RingListUI.class);
        return intent == null ? null : intent.getStringExtra("type_key");
    }

    @Test
    public void lockedCategoryPromptsAndTheNoAdFallbackUnlocksIt() {
        tapCategory(0);
        assertEquals("分类解锁", prompt());
        assertNull(openedList());

        // prompt() cleared the dialog record, so the category is tapped again to open a fresh
        // prompt to confirm.
        tapCategory(0);
        confirmPrompt();
        assertEquals("分类解锁成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(JlspUtil.isUnlock("最热铃声##xf_id$$317141"));

        // Once unlocked, the same tap skips the prompt and opens the list, passing the category
        // key as type_key.
        tapCategory(0);
        assertNull(prompt());
        assertEquals("最热铃声##xf_id$$317141", openedList());
    }

    @Test
    public void withC10OneCategoryUnlockOpensAll() {
        tapCategory(0);
        confirmPrompt();
        // Unlocking category 0 leaves category 1 locked while C10 is off. Turning C10 on lets that
        // earlier unlock cover category 1 too.
        tapCategory(1);
        assertEquals("分类解锁", prompt());

        AdSwitchUtils.Sws.C10.flag = true;
        tapCategory(1);
        assertNull(prompt());
        assertEquals("影视综艺##xf_id$$317169", openedList());
    }

    @Test
    public void channelButtonsAndSearchHaveTheirOwnGates() {
        fragment.getView().findViewById(R.id.btnCh1).performClick();
        assertEquals("分类解锁", prompt());

        // Search has its own gate and title. The three taps mirror the category flow: prompt,
        // confirm with a success toast, then open RingSearchUI with no prompt.
        fragment.getView().findViewById(R.id.btnSearchRing).performClick();
        assertEquals("搜索功能解锁", prompt());
        fragment.getView().findViewById(R.id.btnSearchRing).performClick();
        confirmPrompt();
        assertEquals("搜索功能解锁成功！", ShadowToast.getTextOfLatestToast());
        fragment.getView().findViewById(R.id.btnSearchRing).performClick();
        assertNull(prompt());
        assertNotNull(UiWait.nextStarted(RingSearchUI.class));
    }

    @Test
    public void withoutYs2OrWithVipNoCategoryIsLocked() {
        AdSwitchUtils.Sws.Ys2.flag = false;
        tapCategory(2);
        assertNull(prompt());
        assertEquals("动漫游戏##动漫", openedList());

        AdSwitchUtils.Sws.Ys2.flag = true;
        // Recording an order whose pay_for_what is vip is enough to lift the category lock while
        // Ys2 is back on.
        com.xvx.sdk.payment.vo.OrderBeanV2.addOrderBeans("{\"pay_for_what\":\"vip\"}");
        tapCategory(3);
        assertNull(prompt());
        assertEquals("搞笑铃声##xf_id$$317145", openedList());
    }
}
