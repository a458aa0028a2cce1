/*
 * Marker interface, with a nested Listener, that extends BaseCallback and declares no methods.
 */
package telvarex.app.ringagent;

/**
 * 下载监听
 *
 */
public interface DownloadCallbacks extends BaseCallback {

  interface Listener extends BaseCallback {

  }
}
