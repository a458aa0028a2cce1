// Plain stand-in of the maker's payment module (com.xvx.sdk.payment): the store of verified orders.
// Only addOrderBeans adds one, and the app reaches it only after Alipay says paid (9000) and the
// server verifies the order, which can't happen here; so it answers unpaid unless a test adds one.
package com.xvx.sdk.payment.vo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import telvarex.app.ringagent.PrefsStore;

public class OrderBeanV2 {
    private static final String ORDERS_KEY = "order_beans_v2";

    /** True when a stored order bought the VIP item (pay_for_what "vip"). */
    public static boolean hasViP() {
        JSONArray orders = orders();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order != null && "vip".equals(order.optString("pay_for_what"))) {
                return true;
            }
        }
        return false;
    }

    /** True when any verified order is stored. */
    public static boolean hasPay() {
        return orders().length() > 0;
    }

    /** Stores the verified order(s) of the server's answer: one order object or an array of them. */
    public static void addOrderBeans(String data) {
        try {
            JSONArray orders = orders();
            Object added = new JSONTokener(data).nextValue();
            if (added instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) added).length(); i++) {
                    orders.put(((JSONArray) added).get(i));
                }
            } else if (added instanceof JSONObject) {
                orders.put(added);
            }
            PrefsStore.put(ORDERS_KEY, orders.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONArray orders() {
        try {
            String stored = PrefsStore.get(ORDERS_KEY);
            return stored == null || stored.isEmpty() ? new JSONArray() : new JSONArray(stored);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
