/*
 * Supplies a fragment argument on demand, as a function value that can be called later.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.fragment.app.Fragment

internal class ExtraArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        // A null arguments bundle, a missing key or a value that is not a QspFragment.Landing all
        // fall back to defaultValue.
        return fragment.arguments?.get(key) as? QspFragment.Landing ?: defaultValue
    }
}
