package com.yahoo.mobile.client.android.twstock.util

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * The lifecycle scope of the activity behind the context, looking through context wrappers; null
 * when there is none.
 */
fun getActivityLifecycleScope(context: Context): LifecycleCoroutineScope? {
    var current: Context? = context
    while (current != null) {
        if (current is LifecycleOwner) return current.lifecycleScope
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
