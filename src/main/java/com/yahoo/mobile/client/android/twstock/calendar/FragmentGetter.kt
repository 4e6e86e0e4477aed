/*
 * Wraps a fragment as a function that returns that same instance.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.fragment.app.Fragment

private class FragmentGetter(
        private val fragment: Fragment
) : () -> Fragment {
    override fun invoke() = fragment
}
