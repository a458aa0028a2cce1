/*
 * Reports a download's status change with its Extra and one of the three codes below.
 */
package telvarex.app.ringagent;

import com.download.library.Extra;

/**
 * 下载状态监听
 */
public interface DownloadStatusListener {

    int STATUS_DOWNLOADING = 1002;
    int STATUS_COMPLETED = 1004;
    int STATUS_ERROR = 1006;

    void onDownloadStatusChanged(Extra extra, int status);
}
