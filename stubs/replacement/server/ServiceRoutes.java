/*
 * Replacement of the app maker's service servers, added to ReplacementServer: the update check
 * (latest version from service.json beside this file), the feedback inbox (kept in memory), the
 * Alipay order routes (build an order string; verify a payment, which this server can never do as it
 * holds no Alipay key) and the plain pages of the settings tab (/pages/<name> from service.json).
 * Order requests and answers use XMBSign's plain encoding: URL-safe Base64 of JSON.
 */
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceRoutes {
    static final File DATA = new File("stubs/replacement/server/service.json");
    /** Feedback texts received, oldest first. */
    static final List<String> FEEDBACKS = new CopyOnWriteArrayList<>();

    private static JsonObject service;

    public static void register(HttpServer server) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
            service = new Gson().fromJson(reader, JsonObject.class);
        }
        server.createContext("/service/update", ex -> send(ex, 200, "application/json; charset=utf-8",
                service.getAsJsonObject("update").toString()));
        server.createContext("/service/feedback", ServiceRoutes::feedback);
        server.createContext("/service/order/build", ServiceRoutes::buildOrder);
        server.createContext("/service/order/query", ServiceRoutes::queryOrder);
        server.createContext("/pages/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/pages/".length());
            JsonObject pages = service.getAsJsonObject("pages");
            if (pages.has(name)) {
                send(ex, 200, "text/html; charset=utf-8", pages.get(name).getAsString());
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        });
    }

    /** POST form "content": stored and answered code 200; an empty text is refused with 400. */
    private static void feedback(HttpExchange ex) throws IOException {
        String content = "";
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            content = ReplacementServer.query(body).getOrDefault("content", "").trim();
        }
        JsonObject out = new JsonObject();
        if (content.isEmpty()) {
            out.addProperty("code", 400);
            out.addProperty("msg", "反馈内容为空");
        } else {
            FEEDBACKS.add(content);
            out.addProperty("code", 200);
            out.addProperty("msg", "ok");
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString());
    }

    /**
     * Builds an app-pay order string from the order data (title, money, pay_for_what, id needed, money
     * above 0); answers result_code 400 with no data when the order is not valid.
     */
    private static void buildOrder(HttpExchange ex) throws IOException {
        JsonObject order = data(ex);
        double money;
        try {
            money = Double.parseDouble(str(order, "money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (str(order, "title").isEmpty() || str(order, "pay_for_what").isEmpty() || str(order, "id").isEmpty()
                || money <= 0) {
            result(ex, 400, null);
            return;
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", "R" + System.currentTimeMillis());
        biz.addProperty("total_amount", String.format("%.2f", money));
        biz.addProperty("subject", str(order, "title"));
        biz.addProperty("body", str(order, "pay_for_what_des"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // Unlike an order string made by Alipay's server SDK, this one carries no sign, sign_type
        // or timestamp parameter, so Alipay's client cannot start a real payment with it.
        String orderString = "app_id=0000000000000000&biz_content="
                + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0";
        result(ex, 200, orderString);
    }

    /** Verifying an Alipay answer needs Alipay's key, which this server lacks: never verified. */
    private static void queryOrder(HttpExchange ex) throws IOException {
        data(ex);
        result(ex, 403, "验签失败");
    }

    /** The request's "data" query value, decoded (an empty object when missing or undecodable). */
    private static JsonObject data(HttpExchange ex) {
        try {
            String raw = ReplacementServer.query(ex.getRequestURI().getRawQuery()).get("data");
            String json = new String(Base64.getUrlDecoder().decode(raw), StandardCharsets.UTF_8);
            JsonObject data = new Gson().fromJson(json, JsonObject.class);
            return data == null ? new JsonObject() : data;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void result(HttpExchange ex, int code, String data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("result_code", code);
        out.addProperty("result_data", data);
        String body = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(out.toString().getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain", body);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        ReplacementServer.send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
