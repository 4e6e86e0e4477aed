/*
 * Resolves a view by id from the fragment's current root view each time it is called.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.view.View
import androidx.fragment.app.Fragment

class FragmentViewLookup3(private val fragment: Fragment, private val id: Int) : Function0<View> {
    override fun invoke(): View {
        // Calling this while the fragment has no view makes requireView throw.
        return fragment.requireView().findViewById(id)
    }
}
