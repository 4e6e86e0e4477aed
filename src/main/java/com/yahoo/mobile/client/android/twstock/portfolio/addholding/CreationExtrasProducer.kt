/*
 * Supplies ViewModel creation extras: the given producer's result, else the lazily resolved
 * owner's default extras, else an empty set.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<*>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null producer falls through, and an owner without default extras yields
        // CreationExtras.Empty.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
