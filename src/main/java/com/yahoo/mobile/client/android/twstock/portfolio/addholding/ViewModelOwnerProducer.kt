/*
 * Calls the given producer and casts its result to ViewModelStoreOwner.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(
    private val ownerProducer: () -> Any?
) : Function0<ViewModelStoreOwner> {
    /**
     * A null or non-owner result makes the cast throw.
     */
    override fun invoke() = ownerProducer.invoke() as ViewModelStoreOwner
}
