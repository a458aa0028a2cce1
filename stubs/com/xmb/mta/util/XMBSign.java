// Small replacement of the maker's signing module (com.xmb.mta.util). The request data and the
// server's answers travel as URL-safe Base64 (no padding) of JSON: a plain encoding, no secret.
package com.xmb.mta.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Response;

public class XMBSign {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /** The "data" value of a request: the map as JSON, URL-safe Base64. */
    public static String buildUrlData(Map<String, String> param) {
        String json = new Gson().toJson(param);
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** Decodes an answer of the same encoding into a ResultBean; null when it can't be decoded. */
    public static ResultBean deSignByResult4Obj(Response response) {
        try {
            String body = response.body().string().trim();
            String json = new String(Base64.decode(body, FLAGS), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, ResultBean.class);
        } catch (Exception e) {
            return null;
        } finally {
            response.close();
        }
    }
}
