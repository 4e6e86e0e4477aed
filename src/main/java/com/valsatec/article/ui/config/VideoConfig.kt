package com.valsatec.article.ui.config

import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.valsatec.article.ui.enums.VideoExperienceType

/**
 * Configuration for the video player shown inside an article.
 */
data class VideoConfig (
    var aspectRatio: Float = 2.0f,
    var autoPlay: NetworkAutoPlayConnectionRule.Type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER,
    var experienceName: String = "article",
    var muteVideo: Boolean = true,
    var experienceType: VideoExperienceType = VideoExperienceType.LIGHT_BOX,
    var pictureInPictureEnabled: Boolean = false,
    var videoDockingEnabled: Boolean = false,
    var customOptionsMap: Map<String, String> = mapOf()
) {
    /**
     * VideoConfig builder
     *
     * The builder allows for a declarative way to construct a [VideoConfig] object.
     */
    class Builder {
        /**
         * These defaults repeat the data class defaults and must be kept in step with them. There
         * is no aspectRatio setter, so a built config keeps 2.0f until the var is set on the
         * result.
         */
        private var autoPlay: NetworkAutoPlayConnectionRule.Type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        private var experienceName: String = "article"
        private var muteVideo: Boolean = true
        private var experienceType: VideoExperienceType = VideoExperienceType.LIGHT_BOX
        private var pictureInPictureEnabled: Boolean = false
        private var videoDockingEnabled: Boolean = false
        private var customOptionsMap: Map<String, String> = mapOf()

        /**
         * Specify the [NetworkAutoPlayConnectionRule.Type] value for the video
         * player.
         */
        fun autoPlay(autoPlay: NetworkAutoPlayConnectionRule.Type) = apply { this.autoPlay = autoPlay }

        /**
         * Any string is stored as given, including an empty one; nothing here checks it.
         */
        fun experienceName(experienceName: String) = apply { this.experienceName = experienceName }

        /**
         * Specifies the custom options map of the video player.
         */
        fun customOptionsMap(
            customOptionsMap: Map<String, String>
        ) = apply { this.customOptionsMap = customOptionsMap }

        /**
         * Specifies whether video should be muted or not. Default: true
         */
        fun muteVideo(muteVideo: Boolean) = apply { this.muteVideo = muteVideo }

        /**
         * Experience Type of the inline video.
         * @see [VideoExperienceType]
         */
        fun experienceType(experienceType: VideoExperienceType) = apply { this.experienceType = experienceType }

        /**
         * Used to enable or disable video docking and Picture-in-Picture.
         * @see
         * [VideoConfig.videoDockingEnabled]
         */
        fun pictureInPictureEnabled(pictureInPictureEnabled: Boolean) = apply {
            this.pictureInPictureEnabled = pictureInPictureEnabled
        }

        /**
         * Used to enable or disable Video Docking. Picture-in-Picture must be enabled in order to
         * enable docking.
         * @see
         * [VideoConfig.videoDockingEnabled]
         */
        fun videoDockingEnabled(videoDockingEnabled: Boolean) = apply {
            // Stored as given; the Picture-in-Picture requirement is applied only in build().
            this.videoDockingEnabled = videoDockingEnabled
        }

        /**
         * Docking is forced off unless Picture-in-Picture is also on, whatever order the setters
         * were called in. For example, videoDockingEnabled(true) with
         * pictureInPictureEnabled(false) builds with docking false.
         */
        fun build() = VideoConfig(
            autoPlay = this.autoPlay,
            experienceName = this.experienceName,
            experienceType = this.experienceType,
            muteVideo = this.muteVideo,
            pictureInPictureEnabled = this.pictureInPictureEnabled,
            videoDockingEnabled = pictureInPictureEnabled && this.videoDockingEnabled,
            customOptionsMap = this.customOptionsMap
        )
    }
}
