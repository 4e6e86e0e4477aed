/*
 * Chooses the CreationExtras used when a ViewModel is built: caller-supplied extras come first,
 * then the owner's defaults, then the empty set.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider : () -> CreationExtras {
    constructor(extrasProducer: (() -> CreationExtras)?, ownerDelegate: Lazy<ViewModelStoreOwner>) : super() {
        this.extrasProducer = extrasProducer
        this.ownerDelegate = ownerDelegate
    }

    override fun invoke(): CreationExtras {
        // A null producer and a producer that returns null both take the fallback path.
        val extras = this.extrasProducer?.invoke()
        if (extras == null) {
            // The lazy owner is read only on this fallback path, and only an owner that provides
            // defaults is used.
            val factory = (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
            return if (factory != null) factory.defaultViewModelCreationExtras else CreationExtras.Empty
        } else {
            return extras
        }
    }

    private val extrasProducer: (() -> CreationExtras)?
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
}
