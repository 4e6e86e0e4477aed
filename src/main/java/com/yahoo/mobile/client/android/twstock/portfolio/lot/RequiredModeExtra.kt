/*
 * Reads a LotEditDialogFragment.Mode argument under the key, falling back to the default, and
 * throws IllegalArgumentException carrying the key when both are null.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.fragment.app.Fragment

class RequiredModeExtra(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: Any?
) : (() -> Any) {

    override fun invoke(): Any {
        return (fragment.arguments?.get(key) as? LotEditDialogFragment.Mode)
            ?: defaultValue
            ?: throw IllegalArgumentException(key)
    }
}
