package com.quatador.mobile.ads.yahooaxidmanager.event

/**
 * An AXID event that YahooAxidUtils.logEvent sends under its name, with its parameters, to its
 * destination.
 */
interface LoggableEvent {
    val name: String
    val params: HashMap<String, String>
    val destination: Destination
}
