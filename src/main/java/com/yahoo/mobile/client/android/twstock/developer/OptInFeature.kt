/*
 * Developer opt-in features, each with a title for display.
 */
package com.yahoo.mobile.client.android.twstock.developer

enum class OptInFeature(val displayTitle: String) {
    LeakCanaryDump("LeakCanary Dump"),
    ShowQuoteRegistrations("Show Quote Registrations"),
    NewStreamingQuote("New Streaming Quote"),
    HighChartTa("HighChart TA"),
    ;

    companion object {
        /**
         * Matches the exact constant name, not displayTitle; unknown names give null.
         */
        fun find(name: String): OptInFeature? = entries.find { it.name == name }
    }
}
