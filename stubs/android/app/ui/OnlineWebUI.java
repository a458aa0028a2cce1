// Small replacement of the maker's SDK module (android.app.ui): the online web screen (e.g. a ring's
// page for colour ring setup). It shows the page in the web screen of WebHtmlActivity.
package android.app.ui;

import android.app.Activity;

public class OnlineWebUI {

    public static void start(Activity activity, String url, String title) {
        WebHtmlActivity.openUrl(activity, true, title, url);
    }
}
