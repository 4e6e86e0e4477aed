/*
 * Holds site attributes for a request, and every property stays null until it is set; each @Json
 * name is the JSON key for its property.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SiteAttributes {
    /**
     * SiteAttributesJsonAdapter also spells out wiki_topics itself.
     */
    @Json(name = "wiki_topics")
    var wikiTopics: String? = null
    @Json(name = "ctopid")
    var ctopid: String? = null
    @Json(name = "hashtag")
    var hashtag: String? = null
    @Json(name = "geminifed")
    var geminifed: String? = null
    @Json(name = "ctimeout")
    var ctimeout: Int? = null
    @Json(name = "rs")
    var rs: String? = null
    @Json(name = "testid")
    var testid: String? = null
}
