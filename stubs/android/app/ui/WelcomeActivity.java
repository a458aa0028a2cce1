// Small replacement of the maker's SDK module (android.app.ui): the launcher's base activity. It
// runs the app's initSdk() hook, opens the splash screen and closes itself.
package android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeActivity extends Activity {
    private static final String SPLASH_UI = "com.android.vy.SplashUI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSdk();
        startActivity(new Intent().setClassName(this, SPLASH_UI));
        finish();
    }

    /**
     * Hook for the app's start-up work; runs before the splash opens.
     */
    public void initSdk() {
    }
}
