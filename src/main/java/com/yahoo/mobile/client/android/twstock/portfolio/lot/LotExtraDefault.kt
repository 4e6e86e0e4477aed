/*
 * Reads the fragment argument under the key as a Lot, returning the default when there are no
 * arguments, no value, or a non-Lot value.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.twstock.model.Lot

class LotExtraDefault(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : (() -> Any?) {

    override fun invoke(): Any? {
        return fragment.arguments?.get(key) as? Lot ?: defaultValue
    }
}
