package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import replacement.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The start command's host, in the place of a device: starts the replacement server, boots the app
 * under Robolectric from the manifest's launcher activity, starts each activity that the app itself
 * asks for, then prints the activity that shows, its visible texts, and writes a screenshot.
 * No app logic lives here.
 */
public class StartApp {
    /**
     * Default output path, relative to the working directory; the first argument replaces it.
     */
    static String screenshot = "target/start-screen.png";

    public static void main(String[] args) {
        if (args.length > 0) {
            screenshot = args[0];
        }
        // Boot runs through JUnitCore so that Robolectric's runner sets up the Android
        // environment. The exit code is 1 when it fails, with each failure's trace on stderr.
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes root.draw() put real pixels into the bitmap. The qualifiers give
     * a 360x640 dp screen at xhdpi (2x), so 720x1280 px.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Boot {
        @Test
        public void boot() throws Exception {
            // Started before the app boots, so the app's first requests find the server.
            ReplacementServer.start();
            // The device's shared storage, mounted.
            ShadowEnvironment.addExternalDir("sdcard");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Picasso.get() takes its context from this provider, so it is set up before any
            // activity loads an image.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Application app = RuntimeEnvironment.getApplication();
            // The manifest must name a launcher activity. Otherwise intent is null, the loop never
            // runs and shown stays null.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            // The host starts what the app asks to start, as a device would, until it asks for no more.
            for (int i = 0; intent != null && i < 10; i++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity next = Robolectric.buildActivity(type, intent).setup().get();
                // An activity that forwards and finishes in onCreate is passed over; the last one
                // still open is reported.
                if (!next.isFinishing()) {
                    shown = next;
                }
                // Runs posted work first, so starts made from posted code are seen below.
                idleMainLooper();
                // Takes the intent off the queue, and gives null when none is left, which ends the
                // loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
            // Background loads (lists, images) land on the main looper; the device's clock runs on.
            for (int i = 0; i < 6; i++) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            View root = shown.getWindow().getDecorView();
            System.out.println("Activity: " + shown.getClass().getName());
            System.out.println("Title: " + shown.getTitle());
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Visible texts: " + String.join(" | ", texts));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screenshot).getAbsoluteFile();
            // getAbsoluteFile() above keeps getParentFile() from being null for a bare file name;
            // mkdirs lets a fresh target folder work.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }

        /**
         * Collects texts depth-first in child order. isShown() also checks ancestors, so hidden
         * subtrees are skipped, and so are empty texts. Buttons and EditTexts count as TextViews,
         * but an EditText's hint does not.
         */
        private static void collectTexts(View view, List<String> texts) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectTexts(group.getChildAt(i), texts);
                }
            }
        }
    }
}
