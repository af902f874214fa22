// Stand-in for the analytics service's event tracker (outside code): it only logs the events.
package com.ft.sdk.tracking;

import android.util.Log;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event) {
        Log.i("EventTracker", "event: " + event);
    }
}
