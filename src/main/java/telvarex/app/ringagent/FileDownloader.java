/*
 * Downloads a URL to a file on a new background thread, posting every listener call to the main
 * thread. Bytes go to a sibling ".temp" file, which is renamed onto the target only after the size
 * checks out. Callers see onStart with DOWNLOADING, then progress at most every half second plus
 * one final report. After that comes either COMPLETED and onResult with the file Uri, or, for any
 * exception, ERROR and onResult with the exception.
 */
package telvarex.app.ringagent;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.download.library.Extra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：后台线程下载到 ".temp" 临时文件，完整后改名为目标文件；回调都在主线程
 */
public class FileDownloader {

    public static void download(final String url, final File file, final DownloadCallbackAdapter listener) {
        final Extra extra = new Extra(url, file);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ".temp" name keeps a partial file out of the downloaded list until it is whole.
                File temp = new File(file.getParentFile(), file.getName() + ".temp");
                long start = SystemClock.elapsedRealtime();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    final String userAgent = System.getProperty("http.agent");
                    if (userAgent != null) {
                        conn.setRequestProperty("User-Agent", userAgent);
                    }
                    // Any status outside 200–299 counts as failure (e.g. 404 / 100 gives 4) and
                    // goes to the catch, which sends ERROR.
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length; the completeness check below is
                    // then skipped.
                    final long length = conn.getContentLengthLong();
                    final String disposition = conn.getHeaderField("Content-Disposition");
                    main.post(() -> {
                        listener.onStart(file.getName(), url, userAgent, disposition, length, extra);
                        listener.onDownloadStatusChanged(extra, DownloadStatusListener.STATUS_DOWNLOADING);
                    });
                    long downloaded = 0;
                    long lastReport = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            downloaded += n;
                            long now = SystemClock.elapsedRealtime();
                            // Throttles progress to one post per 500 ms; lastReport starts at 0,
                            // so the first chunk reports at once.
                            if (now - lastReport >= 500) {
                                lastReport = now;
                                reportProgress(main, listener, url, downloaded, length, now - start);
                            }
                        }
                    }
                    // A short body, e.g. 900 of 1000 bytes, fails here instead of being renamed
                    // into place.
                    if (length >= 0 && downloaded != length) {
                        throw new IOException("incomplete download: " + downloaded + "/" + length);
                    }
                    // The final progress report makes the listener see the full count even when
                    // the last chunk fell inside the 500 ms window.
                    reportProgress(main, listener, url, downloaded, length, SystemClock.elapsedRealtime() - start);
                    // An existing target is deleted first because renameTo may not replace it; if
                    // either step fails, the download counts as an error.
                    if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                        throw new IOException("cannot rename to " + file);
                    }
                    main.post(() -> {
                        listener.onDownloadStatusChanged(extra, DownloadStatusListener.STATUS_COMPLETED);
                        listener.onResult(null, Uri.fromFile(file), url, extra);
                    });
                } catch (final Exception e) {
                    // Removes the partial temp file after any failure; the result of the delete is
                    // ignored.
                    temp.delete();
                    main.post(() -> {
                        listener.onDownloadStatusChanged(extra, DownloadStatusListener.STATUS_ERROR);
                        listener.onResult(e, null, url, extra);
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "FileDownloader").start();
    }

    /**
     * Posts one onProgress call with the values captured now, since downloaded keeps changing on
     * the worker thread.
     */
    private static void reportProgress(Handler main, final DownloadCallbackAdapter listener, final String url,
            final long downloaded, final long length, final long usedTime) {
        main.post(() -> listener.onProgress(url, downloaded, length, usedTime));
    }
}
