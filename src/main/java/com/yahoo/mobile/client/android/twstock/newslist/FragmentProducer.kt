/*
 * A zero-argument function that returns the fragment captured at construction on every call.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
