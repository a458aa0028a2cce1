package com.xh.ww;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for work off the main thread, read screens and dialogs. */
public class UiWait {

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15000 ms from the call.
        long end = System.currentTimeMillis() + 15000;
        // One idle first, so work already posted counts before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background threads post their results to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every text shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String dialogText(Dialog dialog) {
        // Texts are joined with "|"; empty texts are kept.
        return String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog exists or the latest one is dismissed, so contains() checks just
        // fail.
        return dialog == null || !dialog.isShowing() ? "" : dialogText(dialog);
    }

    /** The next started activity's intent for the class, skipping others (e.g. the splash). */
    public static Intent nextStarted(Class<?> activityClass) {
        Intent intent;
        // Each call consumes the started-activity queue; skipped intents are gone, and null means
        // the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        return null;
    }
}
