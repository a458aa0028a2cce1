/*
 * The server opens lazily on the first getProxyUrl call and runs an accept loop on a daemon
 * thread, with one more daemon thread per connection. Each request names the remote address after
 * PROXY_PATH. serve reads the Range header, asks cache for the local copy, and writes the
 * requested bytes. cache downloads to a ".part" file and renames it while holding the object's
 * lock, so concurrent requests wait and each address is fetched once.
 */
package telvarex.app.ringagent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * A local HTTP proxy for the player on 127.0.0.1 (a free port): the first request for a remote
 * address fetches it whole into a cache file under the app's cache dir; every request is then
 * served from that file (with byte ranges, as players ask for them).
 */
public class LocalProxy {
    /**
     * Cache files are named by the MD5 hex of their address, so each address maps to one file.
     */
    private final File cacheDir;
    /**
     * This is null until the first getProxyUrl call; once set it is kept, so later calls reuse the
     * same port.
     */
    private ServerSocket serverSocket;

    public LocalProxy(Context context) {
        cacheDir = new File(context.getCacheDir(), "audio-cache");
    }

    public synchronized String getProxyUrl(String url) throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            startThread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            });
        }
        // The address is URL-encoded so its slashes, colons and query stay inside the proxy path;
        // serve decodes it again.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + ProxyRules.PROXY_PATH
                + URLEncoder.encode(url, "UTF-8");
    }

    private void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "LocalProxy");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                startThread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                // accept fails once the socket is closed or broken; the loop then ends instead of
                // retrying.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = in.readLine();
            long start = 0, end = -1;
            boolean ranged = false;
            // Headers end at the first blank line; only Range is used, and the rest are read past.
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    // "bytes=100-" splits into ["100", ""], giving start 100 and end -1 (to the
                    // end); the limit -1 keeps the empty trailing part.
                    String[] range = header.substring("range: bytes=".length()).trim().split("-", -1);
                    ranged = true;
                    start = range[0].isEmpty() ? 0 : Long.parseLong(range[0]);
                    end = range.length > 1 && !range[1].isEmpty() ? Long.parseLong(range[1]) : -1;
                }
            }
            OutputStream out = socket.getOutputStream();
            String path = requestLine == null ? "" : requestLine.split(" ")[1];
            int at = path.indexOf(ProxyRules.PROXY_PATH);
            File file = at < 0 ? null
                    : cache(URLDecoder.decode(path.substring(at + ProxyRules.PROXY_PATH.length()), "UTF-8"));
            if (file == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes("ISO-8859-1"));
                return;
            }
            long length = file.length();
            // An open or too-large end is clamped to the last byte. For example, a 1000-byte file
            // with "bytes=200-" gives end 999 and Content-Length 800.
            if (end < 0 || end >= length) {
                end = length - 1;
            }
            String head = (ranged ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-"
                    + end + "/" + length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: audio/mpeg\r\nAccept-Ranges: bytes\r\nContent-Length: "
                    + Math.max(0, end - start + 1) + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("ISO-8859-1"));
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                raf.seek(start);
                byte[] buffer = new byte[8192];
                long left = end - start + 1;
                int n;
                // Each pass reads no more than what is left of the range, and the loop stops early
                // if the file ends first.
                while (left > 0 && (n = raf.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            } finally {
                raf.close();
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cache file of url, fetched whole on first use; null when the fetch fails.
     */
    private synchronized File cache(String url) {
        try {
            File file = new File(cacheDir, hash(url));
            // An existing file is taken as complete, because only a finished download is ever
            // renamed to this name.
            if (file.exists()) {
                return file;
            }
            cacheDir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                // Writing to ".part" first keeps a half-fetched body from passing the exists check
                // as a cached file.
                File temp = new File(cacheDir, file.getName() + ".part");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return temp.renameTo(file) ? file : null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 only turns the address into a fixed-length, filename-safe key; any address gives 32 hex
     * characters.
     */
    private static String hash(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
