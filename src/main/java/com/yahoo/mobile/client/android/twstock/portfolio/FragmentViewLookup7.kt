/*
 * Resolves the stored view id against the fragment's root view on every call, throwing through
 * requireView if none is attached.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentViewLookup7(
    private val thisView: Fragment,
    private val id: Int
) : Lambda<View?>(0), () -> View? {

    override fun invoke(): View? {
        return thisView.requireView().findViewById(id)
    }
}
