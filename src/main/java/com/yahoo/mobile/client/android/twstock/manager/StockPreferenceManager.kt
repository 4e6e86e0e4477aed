package com.yahoo.mobile.client.android.twstock.manager

import android.content.Context
import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Lists every entry of the file named by this string as "key:value" lines. An empty file gives an
 * empty string.
 */
internal fun String.dumpPreferences(): String {
    return getSharedPreference().all.map { "${it.key}:${it.value}" }.joinToString("\n")
}

/**
 * The receiver is the file name. The file is always opened on the application context with
 * MODE_PRIVATE.
 */
internal fun String.getSharedPreference(): SharedPreferences {
    return ContextRegistry.getApplicationContext().getSharedPreferences(this, Context.MODE_PRIVATE)
}
