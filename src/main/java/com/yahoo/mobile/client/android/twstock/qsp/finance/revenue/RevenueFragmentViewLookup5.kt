/*
 * Resolves id in the fragment's root view on every call, with no caching; requireView throws when
 * there is no view.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import android.view.View
import androidx.fragment.app.Fragment

class RevenueFragmentViewLookup5(private val fragment: Fragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
