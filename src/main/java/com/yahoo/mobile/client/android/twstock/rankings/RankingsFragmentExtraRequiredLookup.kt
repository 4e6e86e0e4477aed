/*
 * Reads a fragment argument by key and returns it only when it is a RankingsFragment.RankingsType.
 * Otherwise it falls back to the default value, or throws IllegalArgumentException carrying the
 * key.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import androidx.fragment.app.Fragment

class RankingsFragmentExtraRequiredLookup<out T>(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: T?
) : Function0<T> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        val value = fragment.arguments?.get(key)

        if (value is RankingsFragment.RankingsType) return value as T

        return defaultValue ?: throw IllegalArgumentException(key)
    }
}
