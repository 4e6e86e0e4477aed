/*
 * Finds the view with the given id in the fragment's view on each call; requireView throws when no
 * view exists.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.View
import androidx.fragment.app.Fragment

internal class FragmentViewLookup11(
    private val fragment: Fragment,
    private val id: Int
) : () -> View {

    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
