/*
 * Returns the view model store of the lazily held owner; the first call resolves that owner.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class HomeFragmentViewModelsDefault3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> by { ownerDelegate.value.viewModelStore }
