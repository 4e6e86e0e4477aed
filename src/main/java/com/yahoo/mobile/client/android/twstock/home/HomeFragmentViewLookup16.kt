/*
 * Looks up the view with this id in the fragment's view on each call; requireView throws when
 * there is no view.
 */
package com.yahoo.mobile.client.android.twstock.home

import android.view.View
import androidx.fragment.app.Fragment

internal class HomeFragmentViewLookup16(
    private val fragment: Fragment,
    private val id: Int,
) : Function0<View> by {
    fragment.requireView().findViewById(id)
}
