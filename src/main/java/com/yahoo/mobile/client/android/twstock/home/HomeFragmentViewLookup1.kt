package com.yahoo.mobile.client.android.twstock.home

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Returns a function that finds the view with [id] in this fragment's view.
 */
fun <T : View> Fragment.lookup(id: Int): () -> T = { requireView().findViewById<T>(id) }
