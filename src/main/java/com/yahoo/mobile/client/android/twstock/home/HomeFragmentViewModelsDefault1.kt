/*
 * Returns the stored fragment on every call, so it can serve as an owner supplier.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.fragment.app.Fragment

internal class HomeFragmentViewModelsDefault1(
    private val fragment: Fragment,
) : Function0<Fragment> by { fragment }
