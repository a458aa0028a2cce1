/*
 * A download callback that shows a long toast naming the ring when its download ends, saying where
 * it was saved or that it failed.
 */
package telvarex.app.ringagent;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.download.library.Extra;
import com.ls.xf.vo.RingDetail;

/**
 * 铃声下载回调：下载结束时提示用户结果
 */
public class DownloadListener extends DownloadCallbackAdapter {

    private final Activity activity;
    /**
     * Any object; only a RingDetail.Data supplies a title.
     */
    private final Object ring;

    public DownloadListener(Activity activity, Object ring) {
        this.activity = activity;
        this.ring = ring;
    }

    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        // Any other ring type, or null, falls back to the name of the file in extra.
        String title = ring instanceof RingDetail.Data ? ((RingDetail.Data) ring).getTitle()
                : extra.getFile().getName();
        // Success when throwable is null, and path is then the saved file.
        String msg = throwable == null ? "【" + title + "】下载完成，已保存到" + path.getPath()
                : "【" + title + "】下载失败，请检测网络后重试";
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        // Returning true reports the result as handled.
        return true;
    }
}
