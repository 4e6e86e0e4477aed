/*
 * Finds a child view by id in the fragment's view on each call; requireView throws when that view
 * does not exist yet.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.view.View

import androidx.fragment.app.Fragment

private class ViewLookup(val fragment: Fragment, val id: Int) : () -> View {
    override fun invoke(): View = fragment.requireView().findViewById(id)
}
