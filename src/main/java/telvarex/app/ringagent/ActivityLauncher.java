package telvarex.app.ringagent;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen whose result comes back to the calling activity's onActivityResult.
 */
public class ActivityLauncher {

    /**
     * The requestCode comes back with the result in onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
