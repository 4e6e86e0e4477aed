/*
 * Supplies creation extras for a view model. An extras producer, when given, decides the extras.
 * Without one, the extras are the owner's defaults, or empty extras if the owner has no default
 * factory.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

internal class HomeFragmentViewModelsDefault4(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> by {
    /**
     * The owner is resolved only when no extras producer is given, since the producer's result
     * can't be null.
     */
    extrasProducer?.invoke()
        ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
}
