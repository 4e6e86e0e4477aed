package com.quatador.mobile.ads.yahooaxidmanager.event

/**
 * Where an AXID event is logged: the MAW analytics pipeline or the Splunk telemetry call.
 */
enum class Destination {
    MAW,
    SPLUNK
}
