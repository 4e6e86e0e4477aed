/*
 * Reads a required Boolean fragment argument each time it is called. It falls back to a default
 * and throws when neither one gives a value.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

internal class ExtraRequiredBoolean(
    private val fragment: Fragment,
    private val key: String,
    private val default: Boolean?
) : () -> Boolean {

    override fun invoke(): Boolean {
        // The safe cast gives null both for a missing key and for a value of another type, so
        // either case uses default.
        val value = fragment.arguments?.get(key) as? Boolean ?: default
        return requireNotNull(value) { key }
    }
}
