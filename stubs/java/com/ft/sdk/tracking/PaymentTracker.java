// Stand-in for the analytics service's purchase tracker (outside code): it only logs the purchases.
package com.ft.sdk.tracking;

import android.util.Log;

public class PaymentTracker {
    private static final PaymentTracker INSTANCE = new PaymentTracker();

    public static PaymentTracker getInstance() {
        return INSTANCE;
    }

    public void trackPurchase(String contentType, String contentName, String contentId, int contentNum,
                              String channel, String currency, boolean success, int amount) {
        Log.i("PaymentTracker", "purchase: " + contentType + "," + contentName + "," + contentId + "," + contentNum
                + "," + channel + "," + currency + "," + success + "," + amount);
    }
}
