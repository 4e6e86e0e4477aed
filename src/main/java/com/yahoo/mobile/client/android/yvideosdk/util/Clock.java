/*
 * Sends named tick events to listeners at a fixed interval through a Handler. start() posts the
 * dispatch runnable after an initial delay. Each run notifies a copy of the listener list and
 * posts itself again while mIsRunning is set. stop() clears the flag and removes the pending post.
 * Ticks run on the Handler's looper thread; the public constructor uses the thread that created
 * the Clock.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.SafeRunnable;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Clock is a utility for emitting clock events that can be used to update the View periodically.
 */
public class Clock {
    private static final String TAG = Clock.class.getSimpleName();

    public interface ClockEventListener {
        void onTick(String name);
    }

    private final String mName;
    private final long mInterval;
    private final List<ClockEventListener> mClockEventListenerList = new ArrayList<>();
    private final Handler mHandler;
    private final DispatchClockEventRunnable mDispatchClockEventRunnable = new DispatchClockEventRunnable();
    private boolean mIsRunning;

    public Clock(final String name, final long interval) {
        this(name, interval, new Handler());
    }

    @VisibleForTesting
    /*package*/ Clock(final String name, final long interval, final Handler handler) {
        mName = name;
        mInterval = interval;
        mHandler = handler;
    }

    /**
     * The list allows duplicates, so a listener added twice is notified twice per tick, and one
     * remove call takes out one copy.
     */
    public void addClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.add(clockEventListener);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    public void removeClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.remove(clockEventListener);
    }

    public void start(final long initialDelayMillis) {
        if (!mIsRunning) {
            mIsRunning = true;
            mHandler.postDelayed(mDispatchClockEventRunnable, initialDelayMillis);
        } else {
            Log.i(TAG, "Clock is running already!");
        }
    }

    public void stop() {
        if (mIsRunning) {
            mIsRunning = false;
            mHandler.removeCallbacks(mDispatchClockEventRunnable);
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!");
        }
    }

    private class DispatchClockEventRunnable extends SafeRunnable {
        @Override
        public void safeRun() {
            // Iterating over a copy lets a listener add or remove listeners from inside onTick
            // without affecting this loop.
            for (final ClockEventListener clockEventListener: new ArrayList<>(mClockEventListenerList)) {
                clockEventListener.onTick(mName);
            }
            // Checking the flag after dispatch lets a listener call stop() from onTick to end the
            // loop. The next tick is scheduled mInterval after the listeners finish, so their
            // running time adds to the spacing between ticks.
            if (mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
