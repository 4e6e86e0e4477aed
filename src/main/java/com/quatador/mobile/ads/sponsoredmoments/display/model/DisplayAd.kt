/*
 * Wraps an ad response as an Ad for a given placement id. It keeps only the first offer and winner
 * type of the first placement in the response, and its content accessors then read from that
 * single offer.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model

import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Content
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Offer
import com.quatador.mobile.ads.sponsoredmoments.models.Ad

class DisplayAd(placementId: String, response: AdResponse) : Ad() {
    var offer: Offer?
    var format: String? = null
    var placement: String? = null
    var winnerType: String?
    var adUnitSection: String?

    init {
        offer = response.placements?.firstOrNull()?.offers?.firstOrNull()
        winnerType = response.placements?.firstOrNull()?.winnerType
        adUnitSection = placementId
    }

    fun getAdContent(): List<Content>? {
        return offer?.content
    }

    fun getAdContentMarkup(): String? {
        // Reads the markup of only the first content entry, and returns null when the offer or its
        // content list is null.
        return offer?.content?.get(0)?.content?.markup
    }
}
