/*
 * Attaches the settings fragment to a bare activity, taps each row, and checks what follows: a
 * started activity, a toast, a dialog or a loaded page. ReplacementServer.start() in setUp brings
 * up the local server that the update, feedback and list-page tests wait on. open() picks the
 * started activity out with UiWait.nextStarted and builds it from that intent. content() then
 * takes the first view under the content frame to reach each screen's controls.
 */
package com.xh.ww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ui.FeedbackUIV2;
import android.app.ui.WebHtmlActivity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.happ.vbsq.R;
import com.patch.oldmanmodel.OldManModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import replacement.server.ReplacementServer;
import telvarex.app.ringagent.PrefsStore;

/** The settings tab's rows, each from a tap. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private AppCompatActivity activity;
    private AboutFragment fragment;

    @Before
    public void setUp() {
        ReplacementServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new AboutFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void tap(int id) {
        fragment.getView().findViewById(id).performClick();
        // Idling runs only what the click posted to the main looper. Results produced on other
        // threads are waited for with UiWait.until instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = UiWait.nextStarted(type);
        assertNotNull(type.getName() + " not started", intent);
        // Building from the captured intent gives the new activity the extras the row set. The
        // assertion names the class when the row started none.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ViewGroup content(android.app.Activity a) {
        // Takes the first child of the content frame, which these tests treat as the screen's
        // root: a WebView, or a group holding the controls.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String loadedUrl(int row) {
        tap(row);
        WebHtmlActivity web = open(WebHtmlActivity.class);
        // The page is checked by the WebView's last loaded address, not by page text.
        return shadowOf((WebView) content(web)).getLastLoadedUrl();
    }

    @Test
    public void versionRowShowsNameAndVersionAndLongPressShowsPackage() {
        android.widget.TextView version = fragment.getView().findViewById(R.id.tv_version);
        // The version text is the app name and the V-prefixed version name on two lines. A long
        // press toasts the package name with the same version.
        assertEquals(activity.getString(R.string.app_name) + "\nV1.0.0", version.getText().toString());
        version.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.happ.vbsq\nV1.0.0"));
    }

    @Test
    public void filingLinkWithoutUrlSettingOpensTheDefaultSite() {
        tap(R.id.tv_app_filings);
        // The row opens the default filing site with ACTION_VIEW when no URL setting is present.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beian.miit.gov.cn", intent.getDataString());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        tap(R.id.item_feed_back);
        FeedbackUIV2 feedback = open(FeedbackUIV2.class);
        assertEquals("用户反馈", feedback.getTitle().toString());
        EditText text = (EditText) content(feedback).getChildAt(0);
        Button send = (Button) content(feedback).getChildAt(1);

        // An empty send only toasts and leaves the screen open. A filled one finishes the activity
        // once the submission completes, which this test waits for with UiWait.until rather than
        // checking right away.
        send.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        text.setText("铃声下载后无法设置为闹钟");
        send.performClick();
        UiWait.until(feedback::isFinishing);
        assertEquals("反馈已提交，感谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyAndUserAgreementShowTheShippedPages() throws Exception {
        String privacy = activity.getString(R.string.xmta_assets_html_file_name_privacy_policy);
        assertEquals("file:///android_asset/" + privacy, loadedUrl(R.id.item_warning));
        String agreement = activity.getString(R.string.xmta_assets_html_file_name_user_agreement);
        assertEquals("file:///android_asset/" + agreement, loadedUrl(R.id.item_agreement_title));
        // Opening each asset proves the named file is packaged, not only that the URL points at
        // it. A missing asset throws and fails the test.
        activity.getAssets().open(privacy).close();
        activity.getAssets().open(agreement).close();
    }

    @Test
    public void updateCheckSaysUpToDate() throws Exception {
        tap(R.id.item_update);
        // The check answers asynchronously, so the toast is polled for up to UiWait's 15-second
        // limit.
        UiWait.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckOffersTheNewerServedVersion() throws Exception {
        // Lowering the installed version name to 0.9.0 makes the served 1.0.0 newer, so the check
        // shows an update dialog with an update button instead of the up-to-date toast.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .versionName = "0.9.0";
        tap(R.id.item_update);
        UiWait.until(() -> UiWait.latestDialogText().contains("发现新版本 V1.0.0"));
        assertTrue(UiWait.latestDialogText().contains("立即更新"));
    }

    @Test
    public void aboutDialogShowsAppFacts() {
        tap(R.id.item_about);
        String text = UiWait.latestDialogText();
        assertTrue(text, text.contains("关于我们") && text.contains("APP包名：com.happ.vbsq")
                && text.contains("APP版本：1.0.0"));
    }

    @Test
    public void exitEndsTheAppsActivities() {
        // A second activity is built before the tap to show that exit finishes it as well as the
        // fragment's host.
        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tap(R.id.item_exit);
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void systemSettingsRowOpensSoundSettings() {
        tap(R.id.item_setting);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, intent.getAction());
    }

    @Test
    public void personalAndThirdPartyListsShowTheServedPages() throws Exception {
        String userList = activity.getString(R.string.user_list_url);
        assertEquals(userList, loadedUrl(R.id.item_personal_info_list_title));
        String thirdList = activity.getString(R.string.third_list_url);
        assertEquals(thirdList, loadedUrl(R.id.item_third_info_list_title));
        // Besides the address the WebView loads, each list URL is fetched directly and must answer
        // HTTP 200.
        for (String url : new String[]{userList, thirdList}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        }
    }

    @Test
    public void elderModeSwitchTurnsTheModeOnAndOff() {
        tap(R.id.item_care);
        OldManModeActivity elder = open(OldManModeActivity.class);
        Switch sw = (Switch) content(elder).getChildAt(0);
        assertFalse(sw.isChecked());
        sw.performClick();
        // The switch stores the mode in PrefsStore as the string true or false. A newly built
        // activity reads it back, showing the switch on and a font scale of 1.3.
        assertEquals("true", PrefsStore.get("old_man_mode"));
        OldManModeActivity shown = Robolectric.buildActivity(OldManModeActivity.class).setup().get();
        assertEquals(1.3f, shown.getResources().getConfiguration().fontScale, 0.01f);
        Switch again = (Switch) content(shown).getChildAt(0);
        assertTrue(again.isChecked());
        again.performClick();
        assertEquals("false", PrefsStore.get("old_man_mode"));
    }

    @Test
    public void vipInfoShowsUnpaid() {
        tap(R.id.item_vip);
        String text = UiWait.latestDialogText();
        assertTrue(text, text.contains("会员状态：未开通") && text.contains("支付状态：未支付"));
    }
}
