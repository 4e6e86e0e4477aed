package com.yahoo.mobile.client.android.yvideosdk.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a player screen is asked to play: the video's uuid, the player experience it plays in and
 * the extra request options.
 */
@Parcelize
data class InputOptions(
    val videoUUid: String?,
    val experienceName: String?,
    val customOptions: Map<String, String>?
) : Parcelable {

    class Builder {
        private var videoUUid: String? = null
        private var experienceName: String? = null
        private var customOptions: Map<String, String>? = null

        fun videoUUid(videoUUid: String?) = apply { this.videoUUid = videoUUid }

        fun experienceName(experienceName: String?) = apply { this.experienceName = experienceName }

        fun customOptions(customOptions: Map<String, String>?) = apply { this.customOptions = customOptions }

        fun build() = InputOptions(videoUUid, experienceName, customOptions)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
