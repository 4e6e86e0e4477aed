/*
 * Reads the SortingMethod argument on each call, returning defaultValue when the arguments are
 * missing or the stored value is not a SortingMethod.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.fragment.app.Fragment

class SortingMethodArgument(
    private val fragment: Fragment,
    private val key: String,
    private val defaultValue: SortingMethod
) : () -> SortingMethod {

    override operator fun invoke(): SortingMethod {
        return fragment.arguments?.get(key) as? SortingMethod ?: defaultValue
    }
}
