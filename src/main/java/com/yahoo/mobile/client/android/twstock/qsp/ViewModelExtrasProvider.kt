package com.yahoo.mobile.client.android.twstock.qsp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The owner is resolved only when no producer is supplied, since a supplied producer's result
     * is always used.
     */
    override fun invoke(): CreationExtras {
        // Prefer the extras from the supplied producer
        return extrasProducer?.invoke() ?: run {
            // Otherwise fall back to the owner's default creation extras
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                // An owner without a default factory gets empty extras instead of failing.
                CreationExtras.Empty
            }
        }
    }
}
