/*
 * Holds an article's ad metadata as parsed by Gson, with siteAttribute already a map, and gives it
 * value equality over all six fields.
 */
package com.quatador.mobile.ads.sponsoredmoments.admeta.models

import com.google.gson.annotations.SerializedName
import java.util.Objects

class ArticleAdMeta(
        @field:SerializedName("siteAttribute") val siteAttributeMap: Map<String, String>,
        @field:SerializedName("site") val site: String?,
        @field:SerializedName("spaceId") val spaceID: String?,
        @field:SerializedName("pageUrl") val pageUrl: String?,
        @field:SerializedName("hashtag") val hashtag: String?,
        @field:SerializedName("rs") val rs: String?
) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else if (obj !is ArticleAdMeta) {
            return false
        }
        // Map equality compares entries only, so equal attributes inserted in a different order
        // still match.
        return ((rs == obj.rs) && (site == obj.site) && (pageUrl == obj.pageUrl)
                && (hashtag == obj.hashtag) && (spaceID == obj.spaceID) && (siteAttributeMap == obj.siteAttributeMap))
    }

    override fun hashCode(): Int {
        // Hashes the same six fields that equals compares, so equal objects share a hash code.
        return Objects.hash(siteAttributeMap, site, spaceID, pageUrl, hashtag, rs)
    }
}
