/*
 * Turns a fragment producer into a ViewModelStoreOwner producer, invoking it anew on each call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreOwnerProducer(private val ownerProducer: () -> Fragment) :
    () -> ViewModelStoreOwner {
    /**
     * AndroidX Fragment implements ViewModelStoreOwner, so this cast succeeds.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
