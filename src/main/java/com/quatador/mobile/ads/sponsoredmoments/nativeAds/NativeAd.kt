package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.quatador.mobile.ads.sponsoredmoments.display.model.response.AdResponse
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Content
import com.quatador.mobile.ads.sponsoredmoments.display.model.response.Offer
import com.quatador.mobile.ads.sponsoredmoments.models.Ad

class NativeAd(placementId: String, response: AdResponse): Ad() {

    var offer: Offer? = null
    var name: String? = null
    var placement: String? = null
    var winnerType: String? = null
    var adUnitSection: String? = null

    init {
        // Only the first placement's first offer is used. A null or empty placements or offers
        // list leaves the offer null.
        offer = response.placements?.firstOrNull()?.offers?.firstOrNull()
        winnerType = response.placements?.firstOrNull()?.winnerType
        adUnitSection = placementId
    }

    /**
     * This is read from offer on every access, so it follows any later reassignment of offer.
     */
    val adContent: List<Content>?
        get() {
           return offer?.content
        }
}
