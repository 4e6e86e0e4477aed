package com.quatador.mobile.analytics

/** Told of each event that YSNSnoopy generates. */
interface YSNEventObserver {
    fun onEventLogged(event: YSNEvent)
}
