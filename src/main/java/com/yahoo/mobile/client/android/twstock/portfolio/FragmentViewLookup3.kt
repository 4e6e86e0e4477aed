/*
 * Each invocation searches the fragment's present root view for the id, so it follows view
 * recreation; it fails when no view exists.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import android.view.View

import androidx.fragment.app.Fragment

class FragmentViewLookup3(
    private val fragment: Fragment,
    private val id: Int
) : () -> View {

    override operator fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
