/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner; any other result throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.lifecycle.ViewModelStoreOwner

internal class HomeFragmentViewModelsDefault2(
    private val ownerProducer: Function0<*>,
) : Function0<ViewModelStoreOwner> by { ownerProducer() as ViewModelStoreOwner }
