/*
 * Each call looks up the stored id inside the fragment's current root view; requireView throws
 * when the fragment has no view.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentViewLookup6(
    private val thisView: Fragment,
    private val id: Int
) : Lambda<View?>(0), () -> View? {

    override fun invoke(): View? {
        return thisView.requireView().findViewById(id)
    }
}
