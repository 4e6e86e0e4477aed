/*
 * Finds the view with the given id inside the fragment's view on every call.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

class FragmentViewFinder3(
    private val fragment: Fragment,
    @IdRes private val id: Int
) : Function0<View> {
    /**
     * requireView throws when the fragment has no view.
     */
    override fun invoke() = fragment.requireView().findViewById<View>(id)
}
