/*
 * Looks up the view with the given id inside the fragment's root view on every invocation.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.view.View
import androidx.fragment.app.Fragment

class FragmentViewLookup2(private val fragment: Fragment, private val id: Int) : Function0<View> {
    override fun invoke(): View {
        // Throws via requireView when called before the view exists or after it is destroyed.
        return fragment.requireView().findViewById(id)
    }
}
