// Small replacement of the maker's network module (com.xmb.mta.util): asynchronous GET requests
// with one shared OkHttp client.
package com.xmb.mta.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class XMBOkHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Sends a GET to url; the callback runs on an OkHttp thread. */
    public static void doGet(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
