/*
 * Holds registered observers and passes each event to every one of them, in the order they were
 * added.
 */
package com.quatador.mobile.analytics

open class YSNEventObservable {
    private val observerList: MutableList<YSNEventObserver> by lazy { ArrayList<YSNEventObserver>() }

    fun addEventObserver(observer: YSNEventObserver) {
        observerList.add(observer)
    }

    fun notifyEventObservers(event: YSNEvent) {
        for (observer in observerList) {
            observer.onEventLogged(event)
        }
    }

}
