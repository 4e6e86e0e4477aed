/*
 * Builds the CreationExtras for a view model. An explicit producer takes priority, then the lazily
 * resolved owner's default extras, and finally empty extras.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // When a producer is given, this returns early and never reads the owner delegate, so the
        // lazy owner is not resolved on this path.
        extrasProducer?.let { return it() }

        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // An owner without a default factory contributes no extras.
            CreationExtras.Empty
        }
    }
}
