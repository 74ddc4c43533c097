package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session countdowns that pages start (SetSessionCountdownTimer: "id", "interval" in seconds, "timeoutjs").
 * When a countdown ends, the local broadcast "CountdownFinish" (extras "timerId", "timeoutJs") tells the page's
 * screen. While the app is in the background (stop) no countdown runs out loud: one that ended meanwhile is
 * handed over as the pending event script (getEventJs) when the app comes back.
 */
public final class TimerManager {

    public static final String ACTION_COUNTDOWN_FINISH = "CountdownFinish";

    private static TimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, Countdown> timers = new LinkedHashMap<String, Countdown>();

    private TimerManager() {
    }

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /**
     * Starts (or restarts) the countdown of the request's "id" for interval seconds.
     */
    public synchronized void startTimer(Map<String, String> params, int interval, Context context) {
        String id = params.get("id");
        stopTimer(id);
        Countdown countdown = new Countdown(id, params.get("timeoutjs"), interval * 1000L, context.getApplicationContext());
        timers.put(id, countdown);
        countdown.schedule();
    }

    /**
     * Ends the countdown of the id without its timeout script.
     */
    public synchronized void stopTimer(String id) {
        Countdown countdown = timers.remove(id);
        if (countdown != null) {
            handler.removeCallbacks(countdown);
        }
    }

    /**
     * Starts the countdown of the id anew from now; an empty id restarts every countdown.
     */
    public synchronized void resetTimer(String id) {
        for (Countdown countdown : timers.values()) {
            if (StringUtils.isEmpty(id) || id.equals(countdown.id)) {
                handler.removeCallbacks(countdown);
                countdown.schedule();
            }
        }
    }

    /**
     * The app goes into the background: the countdowns keep their end time but run out silently.
     */
    public synchronized void stop() {
        for (Countdown countdown : timers.values()) {
            handler.removeCallbacks(countdown);
        }
    }

    /**
     * Forgets every countdown (logoff, the screen closes).
     */
    public synchronized void clear() {
        stop();
        timers.clear();
    }

    /**
     * The app is back: the timeout script of a countdown that ended meanwhile (it is forgotten), and the others
     * run on; empty when none ended.
     */
    public synchronized String getEventJs() {
        String eventJs = "";
        long now = SystemClock.elapsedRealtime();
        Iterator<Countdown> it = timers.values().iterator();
        while (it.hasNext()) {
            Countdown countdown = it.next();
            handler.removeCallbacks(countdown);
            if (countdown.endTime <= now) {
                it.remove();
                if (eventJs.length() == 0) {
                    eventJs = BaseHook.buildCallbackJs(countdown.timeoutJs, "");
                }
            } else {
                handler.postDelayed(countdown, countdown.endTime - now);
            }
        }
        return eventJs;
    }

    private final class Countdown implements Runnable {

        final String id;

        final String timeoutJs;

        final long interval;

        final Context context;

        long endTime;

        Countdown(String id, String timeoutJs, long interval, Context context) {
            this.id = id;
            this.timeoutJs = timeoutJs;
            this.interval = interval;
            this.context = context;
        }

        void schedule() {
            endTime = SystemClock.elapsedRealtime() + interval;
            handler.postDelayed(this, interval);
        }

        @Override
        public void run() {
            Intent intent = new Intent(ACTION_COUNTDOWN_FINISH);
            intent.putExtra("timerId", id);
            intent.putExtra("timeoutJs", timeoutJs);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
