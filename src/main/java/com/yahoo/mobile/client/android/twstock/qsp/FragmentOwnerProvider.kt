/*
 * Returns the same captured fragment on every call, as a function value.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
