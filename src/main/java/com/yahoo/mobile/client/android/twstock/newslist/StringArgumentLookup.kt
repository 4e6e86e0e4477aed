/*
 * Reads a String fragment argument by key, using the default when the arguments are null or the
 * value is absent or not a String.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.Fragment

class StringArgumentLookup(private val fragment: Fragment, private val key: String, private val defaultValue: String?) : Function0<String> {
    override fun invoke(): String {
        // With no default either, this throws IllegalArgumentException naming the key.
        return (fragment.arguments?.get(key) as? String) ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
