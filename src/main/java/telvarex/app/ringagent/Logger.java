/*
 * Every public call builds one message and funnels it through the synchronized write, which
 * applies the shared static config. join puts a space between parts and shows null as "null".
 * Debug calls are dropped unless debug is on. File output needs both fileLogging and a context
 * from AppContextHolder, and each line is appended by opening and closing the file.
 */
package telvarex.app.ringagent;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Lines go to the console (android.util.Log) and to a file under the app's files
 * directory (logs/app.log) as the config allows; debug lines only in debug mode.
 */
public class Logger {
    /**
     * One config is shared by every caller; changes made through getConfig take effect on the next
     * write.
     */
    private static final LoggerConfig config = new LoggerConfig();

    public static class LoggerConfig {
        private String tag = "Logger";
        private boolean debug;
        private boolean fileLogging;
        /**
         * Console output starts on; debug and file output start off.
         */
        private boolean consoleLogging = true;

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setFileLogging(boolean fileLogging) {
            this.fileLogging = fileLogging;
        }

        public void setConsoleLogging(boolean consoleLogging) {
            this.consoleLogging = consoleLogging;
        }
    }

    public static LoggerConfig getConfig() {
        return config;
    }

    public static void log(Object... messages) {
        // Uses the config's current tag, while the other methods take their tag from the caller.
        write(Log.INFO, config.tag, join(messages));
    }

    public static void info(String tag, Object[] messages) {
        write(Log.INFO, tag, join(messages));
    }

    public static void debug(String tag, Object[] messages) {
        if (config.debug) {
            write(Log.DEBUG, tag, join(messages));
        }
    }

    public static void d(String tag, String message) {
        debug(tag, new Object[]{message});
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    private static String join(Object[] messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object message : messages) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(message);
            }
        }
        return sb.toString();
    }

    /**
     * synchronized so concurrent calls do not interleave their lines inside the log file.
     */
    private static synchronized void write(int priority, String tag, String message) {
        if (config.consoleLogging) {
            Log.println(priority, tag, message);
        }
        Context context = AppContextHolder.getContext();
        if (config.fileLogging && context != null) {
            File file = new File(context.getFilesDir(), "logs/app.log");
            file.getParentFile().mkdirs();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + tag + ": " + message + "\n");
            } catch (IOException e) {
                // A failed file write is reported on the console and otherwise dropped, so the
                // caller never sees the IOException.
                Log.w(config.tag, "log file: " + e);
            }
        }
    }
}
