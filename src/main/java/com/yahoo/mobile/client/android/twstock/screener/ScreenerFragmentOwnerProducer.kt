/*
 * Owner producer that always returns the fragment it was built with.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

private class ScreenerFragmentOwnerProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
