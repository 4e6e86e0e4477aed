/*
 * Single-method hook, so callers can pass a lambda to either view.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.view.MotionEvent

fun interface OnDispatchTouchEventListener {
    fun onDispatchTouchEvent(event: MotionEvent?)
}
