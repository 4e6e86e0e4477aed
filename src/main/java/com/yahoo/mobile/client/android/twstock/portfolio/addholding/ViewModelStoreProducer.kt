/*
 * Resolves the lazy owner and returns its ViewModelStore on each call.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<*>
) : Function0<ViewModelStore> {
    /**
     * The cast throws if the resolved owner is not a ViewModelStoreOwner.
     */
    override fun invoke() = (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
}
