/*
 * Finds the view with the stored id anew on every invocation and keeps no reference to it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Lookup view given id and fragment.
 */
private class FragmentViewLookup4(
    private val fragment: Fragment,
    @IdRes private val id: Int
) : () -> View {
    /**
     * requireView throws IllegalStateException while the fragment has no view.
     */
    override fun invoke(): View = fragment.requireView().findViewById(id)
}
