/*
 * Writes every message under one shared tag, prefixed with the caller's tag and the current thread
 * id, and drops messages below the level set by setLevel.
 */
package com.yahoo.mobile.client.android.mbox.util

import android.util.Log

object MboxLog {
    private const val TAG = "mbox"
    /**
     * Starts at NONE, whose value is above ERROR, so nothing is logged until setLevel lowers it.
     */
    private var sLevel = NONE

    const val NONE = 65535
    const val VERBOSE = 1
    const val DEBUG = 2
    const val INFO = 3
    const val WARN = 4
    const val ERROR = 5

    fun v(tag: String, log: String?) {
        // These checks use literal numbers that match the constants; for example, level WARN (4)
        // lets w and e through but not v, d or i.
        if (sLevel <= 1) {
            Log.v(TAG, "[$tag]: [thread:" + Thread.currentThread().id + "] " + log)
        }
    }

    fun d(tag: String, log: String?) {
        if (sLevel <= 2) {
            Log.d(TAG, "[$tag]: [thread:" + Thread.currentThread().id + "] " + log)
        }
    }

    fun i(tag: String, log: String?) {
        if (sLevel <= 3) {
            Log.i(TAG, "[$tag]: [thread:" + Thread.currentThread().id + "] " + log)
        }
    }

    fun w(tag: String, log: String?) {
        if (sLevel <= 4) {
            Log.w(TAG, "[$tag]: [thread:" + Thread.currentThread().id + "] " + log)
        }
    }

    fun e(tag: String, log: String) {
        if (sLevel <= 5) {
            Log.e(TAG, "[$tag]: [thread:" + Thread.currentThread().id + "] " + log)
        }
    }

    fun setLevel(level: Int) {
        sLevel = level
    }
}
