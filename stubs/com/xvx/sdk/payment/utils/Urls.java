// Small replacement of the maker's payment module (com.xvx.sdk.payment): the order routes of the
// app's server, built from the setting R.string.server_url when this class is first used.
package com.xvx.sdk.payment.utils;

import telvarex.app.ringagent.AppContextHolder;

public class Urls {
    public static final String URL_BUILD_ALIAY_ORDER = server() + "/service/order/build";
    public static final String URL_QUERY_ALIPAY_ORDER = server() + "/service/order/query";

    private static String server() {
        return AppContextHolder.getContext().getString(com.happ.vbsq.R.string.server_url);
    }
}
