package com.dorridor.knowledgehelper.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown that can be paused and resumed. All callbacks run on the main thread. The remaining
 * time is always worked out from SystemClock.elapsedRealtime, so late ticks do not add up.
 */
public class DownTimer {

    public interface TimeListener {
        void onFinish();

        void onInterval(long remainTime);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_DONE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long totalTime;
    private long intervalTime = 1000;
    private TimeListener listener;

    private int state = STATE_IDLE;
    /** elapsedRealtime at which the countdown reaches 0 (while running). */
    private long endTime;
    /** Time left when paused. */
    private long remainTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_RUNNING) {
                return;
            }
            long remain = endTime - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                state = STATE_DONE;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onInterval(remain);
            }
            if (state == STATE_RUNNING) {
                handler.postDelayed(this, Math.min(intervalTime, remain));
            }
        }
    };

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) from the total time. The first onInterval comes through the main
     * looper right after.
     */
    public void start() {
        handler.removeCallbacks(tick);
        run(totalTime);
    }

    /**
     * Stops the ticks and keeps the remaining time. Does nothing unless running.
     */
    public void pause() {
        if (state != STATE_RUNNING) {
            return;
        }
        handler.removeCallbacks(tick);
        remainTime = Math.max(0, endTime - SystemClock.elapsedRealtime());
        state = STATE_PAUSED;
    }

    /**
     * Goes on from the time left at pause(). Does nothing unless paused.
     */
    public void resume() {
        if (state != STATE_PAUSED) {
            return;
        }
        run(remainTime);
    }

    /**
     * Stops for good; no more callbacks. Safe to call at any time, any number of times.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
        state = STATE_DONE;
    }

    private void run(long remain) {
        endTime = SystemClock.elapsedRealtime() + remain;
        state = STATE_RUNNING;
        handler.post(tick);
    }
}
