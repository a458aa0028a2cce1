// Small replacement of the maker's payment module (com.xvx.sdk.payment): the payment event bus. Each
// posted event (a code and its data) goes to the registered listeners, on the posting thread.
package com.xvx.sdk.payment.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayBusUtils {
    private static final List<OnPayEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface OnPayEventListener {
        void onEvent(int code, Object data);
    }

    public static void register(OnPayEventListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(OnPayEventListener listener) {
        LISTENERS.remove(listener);
    }

    public static void post(int code, Object data) {
        for (OnPayEventListener listener : LISTENERS) {
            listener.onEvent(code, data);
        }
    }
}
