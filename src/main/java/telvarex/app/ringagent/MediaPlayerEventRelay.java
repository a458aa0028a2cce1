/*
 * Sets a MediaPlayer's data source through a lazily created LocalProxy when ProxyRules selects the
 * URL, and forwards completion and error callbacks to optional delegate listeners.
 */
package telvarex.app.ringagent;

import android.media.MediaPlayer;

public class MediaPlayerEventRelay implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static LocalProxy instance;

    /**
     * Created with the application context on first use and reused for every later call.
     */
    public static LocalProxy getInstance() {
        if (instance == null) {
            instance = new LocalProxy(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * Exceptions from proxy lookup or setDataSource are printed and not rethrown, so callers get
     * no signal that no data source was set.
     */
    public static void setDataSourceWithProxy(MediaPlayer mediaPlayer, String url) {
        try {
            if (ProxyRules.shouldProxy(url)) {
                String proxyUrl = getInstance().getProxyUrl(url);
                mediaPlayer.setDataSource(proxyUrl);
                Logger.debug("MSGG", new Object[]{String.format("url=%s,proxyUrl=%s", url, proxyUrl)});
            } else {
                mediaPlayer.setDataSource(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) completionListener.onCompletion(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
            return true;
        }
        return false;
    }

}
