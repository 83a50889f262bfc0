package com.syrenex.app.util;

import android.os.SystemClock;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Keeps the welcome screen up for a minimum time from the start of its animation.
 */
public class DelayUtil {
    private static final long MIN_SHOW_MILLIS = 2000;
    private static long playStartMillis;

    public static void playAnimation(LottieAnimationView view) {
        playStartMillis = SystemClock.elapsedRealtime();
        view.playAnimation();
    }

    /**
     * How long the welcome screen must still show, never below 0.
     */
    public static long getDelay() {
        // elapsedRealtime keeps counting through sleep and clock changes; e.g. 500 ms after play
        // gives 1500, after 2500 ms gives 0.
        return Math.max(0, MIN_SHOW_MILLIS - (SystemClock.elapsedRealtime() - playStartMillis));
    }
}
