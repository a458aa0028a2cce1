package telvarex.app.ringagent;

/**
 * Marker base of the listener callbacks (see DownloadCallbacks).
 */
public interface BaseCallback {
}
