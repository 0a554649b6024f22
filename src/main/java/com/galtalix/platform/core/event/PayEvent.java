/*
 * Static dispatcher for payment results keyed by order id that allows several distinct listeners.
 * Each outcome (success, cancel or error) goes to every listener and then the list is cleared, so
 * a listener hears about one payment only and must be added again for the next order.
 * PlatformConnection's default pay ends here through onPayError.
 */
package com.galtalix.platform.core.event;

import java.util.LinkedList;

public class PayEvent {
    private static LinkedList<PayListener> mPayListeners = new LinkedList<PayListener>();

    public static void add(PayListener payListener) {
        // Duplicates are skipped, so adding the same listener twice still yields one callback per
        // result.
        if(!mPayListeners.contains(payListener)) mPayListeners.add(payListener);
    }

    public static void remove(PayListener payListener) {
        mPayListeners.remove(payListener);
    }

    public static void clear() {
        mPayListeners.clear();
    }

    public static void onPaySuccess(String orderId, String ext) {
        for (PayListener listener : mPayListeners) {
            // The ext argument reaches the listener as its msg parameter.
            listener.onSuccess(orderId, ext);
        }
        clear();
    }

    public static void onPayCancle(String orderId) {
        for (PayListener listener : mPayListeners) {
            listener.onCancle(orderId);
        }
        clear();
    }

    public static void onPayError(String orderId, String error) {
        for (PayListener listener : mPayListeners) {
            listener.onError(orderId, error);
        }
        clear();
    }

    public static interface PayListener {
        void onSuccess(String orderId, String msg);
        void onError(String orderId, String err);
        void onCancle(String orderId);
    }
}
