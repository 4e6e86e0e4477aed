/*
 * Returns the fragment it was given on every call, for use where a producer of the owner fragment
 * is expected.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.fragment.app.Fragment

class OwnerFragmentProvider : () -> Fragment {
    constructor(fragment: Fragment) : super() {
        this.fragment = fragment
    }

    override fun invoke(): Fragment {
        return fragment
    }

    private val fragment: Fragment
}
