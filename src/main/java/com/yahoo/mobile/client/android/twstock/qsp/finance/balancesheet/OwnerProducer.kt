/*
 * Wraps an owner-producing function in a class; each invoke calls it again, with no caching.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProducer(val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
