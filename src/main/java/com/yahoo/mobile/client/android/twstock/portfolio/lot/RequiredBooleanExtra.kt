/*
 * Reads a Boolean fragment argument under the key, falling back to the default, and throws
 * IllegalArgumentException carrying the key when both are null.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.fragment.app.Fragment

class RequiredBooleanExtra(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : Function0<Any> {

    override fun invoke(): Any {
        return fragment.arguments?.get(key) as? Boolean
            ?: defaultValue
            ?: throw IllegalArgumentException(key)
    }
}
