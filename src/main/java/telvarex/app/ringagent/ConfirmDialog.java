/*
 * Static helpers that build a platform AlertDialog and show it at once; none returns the dialog.
 * Only confirm reports back, through ConfirmCallback, while showItems hands the tap straight to
 * the caller's listener.
 */
package telvarex.app.ringagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's plain dialogs: a message, a question to confirm, a list of choices, an info text.
 */
public class ConfirmDialog {

    /**
     * Called only when the positive button is tapped.
     */
    public interface ConfirmCallback {
        void sure();
    }

    /**
     * A single button with the platform's "OK" text that only dismisses the dialog.
     */
    public static void show(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Same as confirm; the activity serves as its context.
     */
    public static void show(Activity activity, String title, String desc, String okText,
            String cancelText, ConfirmCallback callback) {
        confirm(activity, title, desc, okText, cancelText, callback);
    }

    /**
     * Only the ok button calls the callback; cancel just closes the dialog.
     */
    public static void confirm(Context context, String title, String message, String okText,
            String cancelText, final ConfirmCallback callback) {
        // show needs a context that can host a window, such as an activity, and must run on the
        // main thread.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed; the dialog then just closes.
                        if (callback != null) {
                            callback.sure();
                        }
                    }
                }).setNegativeButton(cancelText, null).show();
    }

    /**
     * The listener gets the tapped item's index in items as which; the cancel button only
     * dismisses.
     */
    public static void showItems(Context context, String title, String[] items, String cancelText,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener)
                .setNegativeButton(cancelText, null).show();
    }

    /**
     * The close button only dismisses.
     */
    public static void showInfo(Context context, String title, String text, String closeText) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text)
                .setPositiveButton(closeText, null).show();
    }
}
