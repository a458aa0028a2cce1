/*
 * Does nothing for each download status, progress, start and result event. Subclasses can override
 * only the callbacks they need.
 */
package telvarex.app.ringagent;

import android.net.Uri;

import com.download.library.Extra;

/**
 * description：下载回调
 */
public class DownloadCallbackAdapter implements DownloadStatusListener, ProgressListener, DownloadResultListener {

  @Override
  public void onDownloadStatusChanged(Extra extra, int status) {

  }

  @Override
  public void onProgress(String url, long downloaded, long length, long usedTime) {

  }

  @Override
  @DownloadResultListener.ListenerMethod
  public void onStart(String title, String url, String userAgent, String contentDisposition, long contentLength, Extra extra) {

  }

  @Override
  @DownloadResultListener.ListenerMethod
  public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
     // Every result gets false unless a subclass overrides this.
     return false;
  }
}
