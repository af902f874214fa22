/*
 * Repeats onTimeTick on the main thread with Handler.postDelayed. At most one tick is queued at a
 * time, because register removes any queued tick before posting a new one.
 */
package com.belvazo.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器：register 后每 frequency 秒回调一次 onTimeTick，直到 unregister
 */
public class TimeTickMonitor {

    public interface OnTimeTickListener {
        void onTimeTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTimeTickListener listener;
    /**
     * Seconds between ticks, turned into milliseconds on each post; 60 gives 60000 ms.
     */
    private int frequency = 60;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // 先排下一次，回调里 unregister 也能生效
            handler.postDelayed(this, frequency * 1000L);
            listener.onTimeTick();
        }
    };

    public TimeTickMonitor(Context context, OnTimeTickListener listener) {
        this.listener = listener;
    }

    /**
     * A new value takes effect at the next scheduling, so a tick already queued keeps its old
     * delay.
     */
    public void setTimeTickFrequency(int seconds) {
        frequency = seconds;
    }

    /** 重复 register 只重新计时，不会叠加 */
    public void register() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, frequency * 1000L);
    }

    public void unregister() {
        handler.removeCallbacks(tick);
    }
}
