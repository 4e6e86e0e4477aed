/*
 * A zero-argument function object that returns the Fragment it was built with on every call.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentSelfProducer(
    private val thisViewModels: Fragment
) : Lambda<Fragment>(0), () -> Fragment {

    override fun invoke(): Fragment {
        return thisViewModels
    }
}
