/*
 * Chooses the view model factory. If the lazily held owner provides a default factory, that
 * factory is used; otherwise the fragment's own default factory is used.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

internal class HomeFragmentViewModelsDefault5(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> by {
    /**
     * Reading value here resolves the lazy owner the first time this supplier is called.
     */
    ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
