/*
 * Turns an owner producer into a plain function type; each call runs the producer again and caches
 * nothing.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.lifecycle.ViewModelStoreOwner

class RevenueFragmentOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
