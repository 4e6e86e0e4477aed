/*
 * Each call searches the fragment's current view for this id; requireView throws if none exists
 * yet.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.view.View
import androidx.fragment.app.Fragment

class BalanceSheetViewLookup10(
    private val fragment: Fragment,
    private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
