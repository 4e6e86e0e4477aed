/*
 * Resolves a view by id from the fragment's view on each call.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import android.view.View
import androidx.fragment.app.Fragment

// Hook up the views
public class ViewLookup3(
    private val fragment: Fragment, private val id: Int
) : Function0<View> {
    /**
     * requireView throws when called with no fragment view.
     */
    override fun invoke(): View = fragment.requireView().findViewById(id)
}
