/*
 * Finds the view with this id in the fragment's view on every call, throwing before a view exists.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.View

import androidx.fragment.app.Fragment

class ViewLookup8(private val fragment: Fragment, val id: Int) : (() -> View) {

    override fun invoke(): View = fragment.requireView().findViewById(id)
}
