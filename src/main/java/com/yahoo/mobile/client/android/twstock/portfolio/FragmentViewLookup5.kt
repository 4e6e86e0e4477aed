/*
 * On each call, finds the view with the stored id under the fragment's root view; requireView
 * throws if no view exists.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentViewLookup5(
    private val thisView: Fragment,
    private val id: Int
) : Lambda<View?>(0), () -> View? {

    override fun invoke(): View? {
        return thisView.requireView().findViewById(id)
    }
}
