// Small replacement of the maker's SDK module (android.app.ui): the in-app web page screen. It shows
// one page in a WebView: a page shipped in the app's assets (openAssetHtml) or a web address (openUrl).
package android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WebHtmlActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "show_title";

    private WebView webView;

    public static void openAssetHtml(Activity activity, String title, String assetFileName) {
        openUrl(activity, true, title, "file:///android_asset/" + assetFileName);
    }

    /**
     * Opens url in the web screen; showTitle says whether the title bar with the title shows.
     */
    public static void openUrl(Activity activity, boolean showTitle, String title, String url) {
        Intent intent = new Intent(activity, WebHtmlActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !intent.getBooleanExtra(EXTRA_SHOW_TITLE, true)) {
            actionBar.hide();
        }
        webView = new WebView(this);
        // Links open inside this screen, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
