/*
 * Looks up a child view by id in the fragment's view, and requireView throws if that view doesn't
 * exist yet.
 */
package com.yahoo.mobile.client.android.twstock.rankings

import android.view.View
import androidx.fragment.app.Fragment

class RankingsFragmentViewLookup1(
    private val fragment: Fragment,
    private val id: Int
) : Function0<View> {

    override fun invoke(): View = fragment.requireView().findViewById(id)
}
