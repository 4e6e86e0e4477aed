/*
 * Supplies CreationExtras for a view model lookup, computed again on each call.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasGetter(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A given producer wins; otherwise the lazy owner is resolved, and an owner without
        // default extras yields CreationExtras.Empty.
        return extrasProducer?.invoke() ?: ownerDelegate.value
                .let { it as? HasDefaultViewModelProviderFactory }
                ?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
    }
}
