/*
 * Wraps a fragment as a function that always returns that same fragment.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.fragment.app.Fragment

private class FragmentGetter(val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
