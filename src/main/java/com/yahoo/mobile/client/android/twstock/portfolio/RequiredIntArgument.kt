/*
 * Reads an Int fragment argument on each call. A missing or non-Int value falls back to
 * defaultValue, and if that is null it throws IllegalArgumentException naming the key.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.fragment.app.Fragment

class RequiredIntArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Int?
) : () -> Int {

    override operator fun invoke(): Int {
        return fragment.arguments?.get(key) as? Int ?: defaultValue ?: throw IllegalArgumentException(key)
    }
}
