/*
 * Has the same six Gson fields as ArticleAdMeta, but siteAttribute is a single nullable string
 * rather than a map. The data class supplies equals and hashCode.
 */
package com.quatador.mobile.ads.sponsoredmoments.admeta.models

import com.google.gson.annotations.SerializedName

data class ArticleAdMetaDataObj(
        @SerializedName("siteAttribute") val siteAttribute: String?,
        @SerializedName("site") val site: String?,
        @SerializedName("spaceId") val spaceId: String?,
        @SerializedName("pageUrl") val pageUrl: String?,
        @SerializedName("hashtag") val hashTag: String?,
        @SerializedName("rs") val rs: String?
)
