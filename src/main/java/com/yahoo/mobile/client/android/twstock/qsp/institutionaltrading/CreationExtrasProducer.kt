/*
 * Supplies CreationExtras through a fallback chain: the given producer's result, else the owner's
 * default extras, else CreationExtras.Empty.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }
        // Owners lacking HasDefaultViewModelProviderFactory get Empty, and owner.value is only
        // read when the producer is null or returns null.
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
