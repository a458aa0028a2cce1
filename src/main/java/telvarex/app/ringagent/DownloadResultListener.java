package telvarex.app.ringagent;

import android.net.Uri;

import com.download.library.Extra;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下载开始与结果监听
 */
public interface DownloadResultListener {

    /**
     * Marks a callback that FileDownloader calls on the main thread.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ListenerMethod {
    }

    void onStart(String title, String url, String userAgent, String contentDisposition, long contentLength, Extra extra);

    /**
     * path is the saved file when throwable is null; returns true when the result was handled.
     */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
