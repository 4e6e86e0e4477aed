/*
 * Reads a Holding fragment argument under the key; a missing or non-Holding value yields the
 * default, and a null default throws IllegalArgumentException with the key.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.twstock.model.Holding

class RequiredHoldingExtra(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : (() -> Any) {

    override fun invoke(): Any {
        return fragment.arguments?.get(key) as? Holding
            ?: defaultValue
            ?: throw IllegalArgumentException(key)
    }
}
