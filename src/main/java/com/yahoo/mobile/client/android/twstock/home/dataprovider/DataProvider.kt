/*
 * Base for home-list data sources. It holds the coroutine scope, and subclasses expose moduleData.
 * Observers attach with observeForever, so each startObserving needs a matching stopObserving.
 * clear and onReset do nothing unless overridden.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import kotlinx.coroutines.CoroutineScope

abstract class DataProvider<T : HomeListItem>(
    val coroutineScope: CoroutineScope
) {

    abstract val moduleData: LiveData<out T>

    @CallSuper
    open fun startObserving(observer: Observer<in T>) {
        moduleData.observeForever(observer)
    }

    @CallSuper
    open fun stopObserving(observer: Observer<in T>) {
        moduleData.removeObserver(observer)
    }

    open fun clear() {}

    open fun onReset() {}
}
