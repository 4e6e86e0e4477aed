/*
 * A function object that returns the same fragment instance it was built with on every call.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

internal class ScreenerFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
