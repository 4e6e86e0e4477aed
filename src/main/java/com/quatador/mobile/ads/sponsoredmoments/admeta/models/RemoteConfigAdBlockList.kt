package com.quatador.mobile.ads.sponsoredmoments.admeta.models

import com.google.gson.annotations.SerializedName

/**
 * Remote config Ad block list
 */
data class RemoteConfigAdBlockList(
        /**
         * Contains block list tags
         */
        @SerializedName("tags") var tags: List<String>?,
        /**
         * Contains block list space ids
         */
        @SerializedName("space_ids") var spaceIds: List<String>?,
        /**
         * For native ad blocking only, contains space ids
         */
        @SerializedName("native_ad_block_space_ids") var nativeAdBlockSpaceIds: List<String>?
)
