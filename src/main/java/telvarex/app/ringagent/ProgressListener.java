/*
 * Receives a URL's download progress: bytes so far, total length, time used.
 */
package telvarex.app.ringagent;

/**
 * 下载进度监听
 */
public interface ProgressListener {

    void onProgress(String url, long downloaded, long length, long usedTime);
}
