/*
 * Finds the stored id in the fragment's current view on every call.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.view.View
import androidx.fragment.app.Fragment

class FragmentViewLookup4 : () -> View {
    constructor(fragment: Fragment, id: Int) : super() {
        this.fragment = fragment;
        this.id = id
    }

    override fun invoke(): View {
        // requireView throws if the fragment has no view at the moment of the call.
        return this.fragment.requireView().findViewById(this.id)
    }

    private val fragment: Fragment
    private val id: Int
}
