/*
 * Copies the service's registered symbols into its observable registration flow, but only when the
 * quote-registrations feature is opted in.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.util.Feature
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<SseEvent>.publishRegisteredSymbols(service: YahooQuoteService) {
    if (Feature.ShowQuoteRegistrations.isOptIn()) {
        service.regSymbolsFlow.value = service.registeredSymbols.toList() // create a copy
    }
}
