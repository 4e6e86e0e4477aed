/*
 * Drives a repeating tick on an Android Handler. start posts one reusable task after a delay. Each
 * time the task runs, it calls every registered listener with the clock's name and then posts
 * itself again after the interval while the running flag is still set. stop clears the flag and
 * removes any pending post, which ends the loop.
 */
package com.dratemex.mobile.client.android.player.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.safePostDelayed

/**
 * A clock that notifies its listeners at a fixed interval on a handler.
 *
 * Typical usage:
 * <pre class="prettyprint">
 * val clockEventListener = object : Clock.ClockEventListener{
 *            override fun onTick(name: String?) {
 *            //your stuffs.
 *         }
 *      }
 *
 *       val clock = Clock("Clock",1000.toLong()).apply {
 *             this.addClockEventListener(clockEventListener)
 *             }
 *
 *      clock.start(startDelay = 1000)
 *      clock.stop()
 * </pre>
 */
@InternalApi
class Clock @VisibleForTesting constructor(private val name: String?, private val interval: Long,
    private val handler: Handler) {

    /**
     * Guards start and stop against repeated calls, and tells a tick in progress whether to post
     * itself again.
     */
    private var running: Boolean = false
    private val listeners = ArrayList<ClockEventListener>()
    /**
     * One instance is used for every post, so removeCallbacks in stop finds and drops the pending
     * one.
     */
    private val tickTask = TickTask()

    val isRunning: Boolean
        get() = running

    fun addClockEventListener(listener: ClockEventListener) {
        listeners.add(listener)
    }

    fun containClockEventListener(listener: ClockEventListener?):Boolean {
        return listeners.contains(listener)
    }

    fun removeAllClockEventListeners() {
        listeners.clear()
    }

    fun removeClockEventListener(listener: ClockEventListener?) {
        listeners.remove(listener)
    }

    /**
     * A call while running only logs, so a new startDelay does not reset the current schedule.
     */
    fun start(startDelay:Long){
        if(!running) {
            running = true
            handler.safePostDelayed(tickTask, startDelay)
        } else {
            Log.i(TAG, "Clock is running already!")
        }
    }

    fun stop(){
        if(running) {
            running = false
            handler.removeCallbacks(tickTask)
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!")
        }
    }

    private inner class TickTask: SafeRunnable() {

        override fun safeRun() {
            // Iterates over a copy, so a listener can add or remove listeners, or stop the clock,
            // inside onTick without breaking this loop.
            ArrayList(listeners).forEach { it.onTick(name) }
            // Checked after notifying, so a stop made from inside onTick prevents the next post.
            if (running) {
                handler.safePostDelayed(this, interval)
            }
        }
    }

    interface ClockEventListener{
        fun onTick(name: String?)
    }

    companion object {
        private val TAG = Clock::class.java.simpleName
    }

    /**
     * Ticks run on the main looper, so listeners are called on the main thread.
     */
    constructor(name: String?, interval: Long) : this(
        name,
        interval,
        Handler(Looper.getMainLooper())
    )
}
