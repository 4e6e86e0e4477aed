/*
 * Builds the MAW event that summarises the IDs returned by a LiveIntent resolve response.
 */
package com.quatador.mobile.ads.yahooaxidmanager.event

import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentId

class LiveIntentResolveResponseEvent(val idSet: List<LiveIntentId>, val httpCode: Int?) :
    LoggableEvent {
    /**
     * The nonid match is case-sensitive. sspIds sorts ignoring case, quotes each ID and joins them
     * with ", ", so [b, A] gives "A", "b". An empty set gives an empty string and nonId false.
     */
    override val params: HashMap<String, String> = hashMapOf(
        "nonId" to idSet.any { it.id.equals("nonid") }.toString(),
        "sspIds" to idSet.map { it.id }.sortedBy { it.lowercase() }
            .joinToString(transform = { "\"$it\"" }),
        "httpCode" to (httpCode?.toString() ?: "0")
    )

    override val destination: Destination
        get() = Destination.MAW

    override val name: String
        get() = "li_id_res_response"
}
