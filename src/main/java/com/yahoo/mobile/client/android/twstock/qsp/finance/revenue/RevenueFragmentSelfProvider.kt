/*
 * Wraps a fixed fragment in a no-argument function that returns it on every call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.fragment.app.Fragment

class RevenueFragmentSelfProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
