/*
 * Replacement of the app's online servers, on this machine: the ring catalogue (column and keyword
 * lists, the home and category assemblies, a ring's page, its audio and the catalogue images),
 * served from catalogue.json beside this file; ServiceRoutes adds the update, feedback and order
 * routes. Address: the app's setting R.string.server_url, http://127.0.0.1:18080.
 */
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ReplacementServer {
    public static final int PORT = 18080;
    /** Read from the working directory, the project dir for Maven and the start command. */
    static final File DATA = new File("stubs/replacement/server/catalogue.json");

    private static HttpServer server;
    private static JsonObject catalogue;

    /**
     * Starts the server once; when the port is already held (this server started by another run
     * or class loader on this machine), that one serves and this call carries on.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
            catalogue = new Gson().fromJson(reader, JsonObject.class);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/rings/", ReplacementServer::handle);
            ServiceRoutes.register(s);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ReplacementServer");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            System.err.println("ReplacementServer: port " + PORT + " already served, using that server");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/rings/column")) {
                json(ex, page(q, ring -> has(ring.getAsJsonArray("cols"), q.get("id")), base));
            } else if (path.equals("/rings/search")) {
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                json(ex, page(q, ring -> !keyword.isEmpty() && (str(ring, "title").toLowerCase().contains(keyword)
                        || str(ring, "singer").toLowerCase().contains(keyword)), base));
            } else if (path.equals("/rings/home")) {
                json(ex, home(base));
            } else if (path.equals("/rings/category")) {
                json(ex, category(base));
            } else if (path.equals("/rings/page") && ring(q.get("id")) != null) {
                JsonObject ring = ring(q.get("id"));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(ring, "title")
                        + "</title></head><body><h1>" + str(ring, "title") + "</h1><p>" + str(ring, "singer")
                        + "</p><audio controls src=\"" + audioUrl(base, ring) + "\"></audio></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/rings/audio/") && ring(path.substring("/rings/audio/".length()).replace(".mp3", "")) != null) {
                send(ex, 200, "audio/mpeg", silentMp3());
            } else if (path.startsWith("/rings/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Zero-based page "page" of "size" of the rings that match; past the end, an empty list. */
    private static JsonObject page(Map<String, String> q, Predicate<JsonObject> match, String base) {
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        int size = Integer.parseInt(q.getOrDefault("size", "15"));
        JsonArray found = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("rings")) {
            if (match.test(e.getAsJsonObject())) {
                found.add(ringJson(base, e.getAsJsonObject()));
            }
        }
        JsonArray data = new JsonArray();
        for (int i = page * size; i >= 0 && i < found.size() && i < (page + 1) * size; i++) {
            data.add(found.get(i));
        }
        JsonObject out = result(found.size());
        out.add("data", data);
        return out;
    }

    /** data.cols[0].cols: the banners; data.cols[1].wks: the recommended works. */
    private static JsonObject home(String base) {
        JsonObject home = catalogue.getAsJsonObject("home");
        JsonArray banners = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("simg", base + str(b, "simg"));
            banners.add(b);
        }
        JsonArray wks = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("works")) {
            wks.add(ringJson(base, ring(id.getAsString())));
        }
        JsonObject bannerCol = col("banner", "轮播");
        bannerCol.add("cols", banners);
        JsonObject worksCol = col("works", "推荐");
        worksCol.add("wks", wks);
        JsonArray cols = new JsonArray();
        cols.add(bannerCol);
        cols.add(worksCol);
        return assemble("home", "首页", cols);
    }

    /** data.cols: the categories (id, name, simg). */
    private static JsonObject category(String base) {
        JsonArray cols = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("category")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("simg", base + str(c, "simg"));
            cols.add(c);
        }
        return assemble("category", "分类", cols);
    }

    private static JsonObject assemble(String id, String name, JsonArray cols) {
        JsonObject data = col(id, name);
        data.add("cols", cols);
        JsonObject out = result(cols.size());
        out.add("data", data);
        return out;
    }

    private static JsonObject col(String id, String name) {
        JsonObject col = new JsonObject();
        col.addProperty("id", id);
        col.addProperty("type", id);
        col.addProperty("name", name);
        return col;
    }

    private static JsonObject result(int total) {
        JsonObject out = new JsonObject();
        out.addProperty("retcode", "0000");
        out.addProperty("retdesc", "ok");
        out.addProperty("total", total);
        return out;
    }

    private static JsonObject ringJson(String base, JsonObject ring) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "singer", "duration", "listencount"}) {
            out.addProperty(key, str(ring, key));
        }
        out.addProperty("audiourl", audioUrl(base, ring));
        return out;
    }

    private static String audioUrl(String base, JsonObject ring) {
        return base + "/rings/audio/" + str(ring, "id") + ".mp3";
    }

    private static JsonObject ring(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("rings")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /**
     * One second of silence as MPEG-1 Layer III: 39 frames of 128 kbit/s, 44.1 kHz, mono, each a
     * 4-byte header and 413 zero bytes (empty side info and main data decode to silence).
     */
    static byte[] silentMp3() {
        byte[] mp3 = new byte[39 * 417];
        for (int f = 0; f < 39; f++) {
            mp3[f * 417] = (byte) 0xFF;
            mp3[f * 417 + 1] = (byte) 0xFB;
            mp3[f * 417 + 2] = (byte) 0x90;
            mp3[f * 417 + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** A 160x80 PNG of one colour taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
