/*
 * Supplies view model creation extras: the producer's result if it is given and non-null,
 * otherwise the owner's default extras, or empty extras.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> CreationExtras) {

    /**
     * The lazy owner is resolved only when the producer is absent or returns null.
     */
    override fun invoke() = extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            // Owners with a default factory supply their own default extras; any other owner gets
            // CreationExtras.Empty.
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
