/*
 * Reads a required String fragment argument on each call. It falls back to a default and fails
 * when neither one is present.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

internal class ExtraRequiredString(
    private val fragment: Fragment,
    private val key: String,
    private val default: String?
) : () -> String {

    override fun invoke(): String {
        val value = fragment.arguments?.get(key) as? String ?: default
        // This throws IllegalArgumentException with the key as its message if both the argument
        // and default are null.
        return requireNotNull(value) { key }
    }
}
