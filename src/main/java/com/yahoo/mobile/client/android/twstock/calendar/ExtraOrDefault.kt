/*
 * Reads a String fragment argument by key; missing arguments or key, or a non-String value, yield
 * the default.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment

private class ExtraOrDefault(
        private val fragment: Fragment,
        private val key: String,
        private val defaultValue: String?
) : () -> String? {
    override fun invoke(): String? {
        return fragment.arguments?.get(key) as? String ?: defaultValue
    }
}
