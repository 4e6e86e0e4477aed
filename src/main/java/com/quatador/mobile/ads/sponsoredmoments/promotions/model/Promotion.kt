/*
 * Builds a flat set of promotion fields from the first entry of a Monalixa response: ids,
 * metadata, format, render type and the offer's click, impression, call-to-action, text and
 * landing-page values. If the response data has no entries, every field stays null and a no-items
 * fetch event is logged for the given placement id.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.model

import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.analytics.Config

class Promotion(placementId: String, monalixa: Monalixa) {
    var experienceId: String? = null
    var placement: String? = null
    var metadata: Metadata? = null
    var format: String? = null
    var clickUrl: String? = null
    var impressionUrl: String? = null
    var ctaText: String? = null
    var headline: String? = null
    var summary: String? = null
    var actionData: String? = null
    var renderType: String? = null
    var offer: Offer? = null
    var landingPageUrl: String? = null

    init {
        // Every read below calls iterator() again, so when data is a standard collection each
        // next() returns the first entry.
        if (monalixa.data.iterator().hasNext()) {
            experienceId = monalixa.data.iterator().next()?.experienceId
            placement = monalixa.data.iterator().next()?.placementId
            metadata = monalixa.data.iterator().next()?.metadata
            format = monalixa.data.iterator().next()?.json?.format
            offer = monalixa.data.iterator().next()?.json?.offer
            // Offer-derived fields become null whenever the offer, or the beacon or cta inside it,
            // is null.
            clickUrl = offer?.clickUrl
            impressionUrl = offer?.beacon?.impressionUrl
            ctaText = offer?.cta?.text
            headline = offer?.headline
            summary = offer?.summary
            actionData = offer?.actionData
            renderType = monalixa.data.iterator().next()?.json?.renderType
            landingPageUrl = offer?.landingPageUrl
        } else {
            MiscUtils.logOAPromotionsEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_FETCH_NO_ITEMS,
                Config.EventTrigger.UNCATEGORIZED,
                placementId, null
            )
        }
    }
}
