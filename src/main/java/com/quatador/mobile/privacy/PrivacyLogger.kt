package com.quatador.mobile.privacy

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/** Debug logging of the privacy SDK, written only in debuggable builds. */
internal object PrivacyLogger {
    private var debug = false

    @JvmStatic
    fun initDebugFlag(context: Context) {
        debug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (debug) {
            Log.d(tag, message)
        }
    }
}
