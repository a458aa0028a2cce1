/*
 * Writes a report for each uncaught exception, then passes the exception on. init installs one
 * instance that remembers the handler it replaced; later calls only swap the context it uses.
 */
package telvarex.app.ringagent;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a report file (crash/crash-&lt;time&gt;.txt in the app's files directory) for each
 * uncaught exception, then hands the exception on to the previous handler.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Read and written only inside the synchronized init.
     */
    private static CrashReporter instance;
    private final Thread.UncaughtExceptionHandler previous;
    /**
     * Replaced on every init call, so the latest caller's context is used at crash time.
     */
    private Context context;

    private CrashReporter(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CrashReporter(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        // Updated even when the handler is already installed.
        instance.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Named from the current milliseconds, e.g. crash/crash-<millis>.txt under getFilesDir.
        File file = new File(context.getFilesDir(), "crash/crash-" + System.currentTimeMillis() + ".txt");
        // The mkdirs result is ignored; if the folder cannot be made, FileWriter throws an
        // IOException, which is caught below.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            // The report holds the thread name, the version name from StorageUtil, then the stack
            // trace.
            writer.write("thread: " + thread.getName() + "\n");
            writer.write("version: " + StorageUtil.getVersionName(context) + "\n");
            writer.write(FileNameUtils.stackTraceToString(throwable));
        } catch (IOException e) {
            // A failed write is only printed, and the exception is still passed on.
            e.printStackTrace();
        }
        // Runs after the writer has closed, so the report is on disk before the previous handler,
        // which may end the process.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
