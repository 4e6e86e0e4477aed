/*
 * Wraps one fragment as a producer function that returns that same instance on every call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import androidx.fragment.app.Fragment

private class OwnerFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
