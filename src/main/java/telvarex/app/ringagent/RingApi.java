package telvarex.app.ringagent;

import com.google.gson.Gson;
import com.ls.xf.vo.RingAssemble;
import com.ls.xf.vo.RingDetail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The ring catalogue of the app's server (the setting R.string.server_url).
 */
public class RingApi {

    /**
     * The server address is read on every request, so a context whose resources give another
     * server_url redirects every call.
     */
    private static String server() {
        return AppContextHolder.getContext().getString(R.string.server_url);
    }

    /**
     * Fetches the home and category assemblies in the background and stores them in PrefsStore
     * ("rings_home_key", "rings_category_key"), where XfRingHomeFg and XfRingChannelFg read them.
     * A failed fetch stores nothing.
     */
    public static void initApi() {
        // The two fetches run one after the other on a new thread per call. Each result is stored
        // on its own, so one failed fetch does not keep the other out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RingAssemble home = get("/rings/home", RingAssemble.class);
                if (home != null) {
                    PrefsStore.put("rings_home_key", home);
                }
                RingAssemble category = get("/rings/category", RingAssemble.class);
                if (category != null) {
                    PrefsStore.put("rings_category_key", category);
                }
            }
        }, "RingApi.initApi").start();
    }

    /**
     * The rings of a catalogue column, page zero-based; null when the request fails.
     */
    public static RingDetail fetchDetailById(String id, int page, int size) {
        // For example, id 317117 with page 1 and size 15 asks for the second 15 rings of that
        // column.
        return get("/rings/column?id=" + encode(id) + "&page=" + page + "&size=" + size, RingDetail.class);
    }

    /**
     * The rings whose title or singer holds the keyword, page zero-based; null when the request
     * fails.
     */
    public static RingDetail fetchDetail(String keyword, int page, int size) {
        return get("/rings/search?keyword=" + encode(keyword) + "&page=" + page + "&size=" + size,
                RingDetail.class);
    }

    /**
     * The web page of a ring.
     */
    public static String getUrl(String id) {
        return server() + "/rings/page?id=" + encode(id);
    }

    private static String encode(String value) {
        try {
            // Query values are URL-encoded, so spaces and Chinese text survive. If encoding
            // throws, the raw value is used.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static <T> T get(String path, Class<T> type) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(server() + path).openConnection();
            // The timeouts are 10 s to connect and 15 s per read. A stalled server therefore ends
            // in null instead of hanging the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status other than 200 counts as failure, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response names. Malformed JSON
            // throws and ends in the null return.
            return new Gson().fromJson(body.toString("UTF-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
