package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import kotlinx.coroutines.CoroutineScope

abstract class StreamProvider<T : HomeListItem>(val coroutineScope: CoroutineScope) {
    abstract val moduleData: LiveData<out List<T>>

    /**
     * Overrides must call super, or the observer is never registered with moduleData.
     */
    @CallSuper
    open fun startObserving(observer: Observer<in List<T>>) {
        moduleData.observeForever(observer)
    }

    @CallSuper
    open fun stopObserving(observer: Observer<in List<T>>) {
        moduleData.removeObserver(observer)
    }

    /** override to get more data, do nothing by default */
    open fun loadMore() {}
    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onReset() {}

    /** override to clear data, do nothing by default */
    open fun clear() {}
}
