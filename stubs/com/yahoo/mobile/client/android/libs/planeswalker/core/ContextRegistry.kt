// Stand-in for the maker's absent library planeswalker (core), written from its callers:
// holds the application context that the application registers at start.
package com.yahoo.mobile.client.android.libs.planeswalker.core

import android.content.Context
import java.lang.ref.WeakReference

object ContextRegistry {

    private var applicationContextRef: WeakReference<Context>? = null

    fun setApplicationContextRef(contextRef: WeakReference<Context>) {
        applicationContextRef = contextRef
    }

    @JvmStatic
    fun getApplicationContext(): Context =
        checkNotNull(applicationContextRef?.get()) { "No application context registered" }

    val applicationContext: Context
        @JvmName("applicationContext") get() = getApplicationContext()
}
