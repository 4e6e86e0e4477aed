/*
 * Carries the placement and video-playback state reported with a native ad event, and converts it
 * into a Flurry AdParams through toYahooNativeAdParams. All setters are private, so values come
 * only from the builder methods. Each builder returns a fresh instance and ignores the state of
 * the object it is called on. Any field a builder does not set stays at zero, false or null. The
 * instance builders still need some existing object to call them on, while the impression builders
 * live in the companion. Additional params are kept only here and read back through
 * additionalParamsMap.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.smNativeAd

import com.flurry.android.internal.AdParams
import java.util.HashMap

class SMNativeAdParams {
    var streamPosition = 0
        private set
    /**
     * Stays null unless set by buildCarouselImpression or createAdParams.
     */
    var carouselPosition: Int? = null
        private set
    /**
     * A null value is reported as STREAM when converted, because mapAdDisplay falls through to its
     * else branch.
     */
    var adDisplay: AdDisplay? = null
        private set
    private var skipAvailable = false
    private var autoPlayed = false
    private var videoFullScreen = false
    private var doNotPresent = false
    var playerHeight = 0
        private set
    var playerWidth = 0
        private set
    /**
     * buildQuartileParams stores any int passed in, without checking it against the
     * EVENT_VIDEO_QUARTILE constants.
     */
    var quartile = 0
        private set
    private var playbackPosition: Long = 0
    var duration: Long = 0
        private set
    var eventMesg: String? = null
        private set
    private var muted = false
    private var videoStarted = false
    /**
     * Filled only by the two-argument buildStreamImpression, which copies the caller's entries.
     * Later changes to the caller's map therefore do not reach this one.
     */
    private var additionalParams: MutableMap<String, String> = HashMap()

    val isSkipAvailable: Boolean
        get() = skipAvailable
    val isAutoPlayed: Boolean
        get() = autoPlayed
    val isMuted: Boolean
        get() = muted
    val isVideoStarted: Boolean
        get() = videoStarted
    val isVideoFullScreen: Boolean
        get() = videoFullScreen
    val isDoNotPresent: Boolean
        get() = doNotPresent

    // Same value as streamPosition
    val position: Int
        get() = streamPosition
    /**
     * Returns the internal map itself rather than a copy, and it is never null despite the
     * nullable type.
     */
    val additionalParamsMap: Map<String, String>?
        get() = additionalParams

    fun playbackPosition(): Long {
        return playbackPosition
    }

    /**
     * Maps the local enum onto Flurry's enum. For example, an instance from buildVideoViewParam
     * has a null adDisplay and converts as STREAM.
     */
    private fun mapAdDisplay(): AdParams.AdDisplay {
        val display = adDisplay
        val adDisplay: AdParams.AdDisplay
        adDisplay = when (display) {
            AdDisplay.CAROUSEL -> AdParams.AdDisplay.CAROUSEL
            AdDisplay.PENCIL -> AdParams.AdDisplay.PENCIL
            else -> AdParams.AdDisplay.STREAM
        }
        return adDisplay
    }

    enum class AdDisplay {
        STREAM, CAROUSEL, PENCIL
    }

    /**
     * Arguments are positional, and several neighbours share a type (six booleans, three ints).
     * Their order must therefore match AdParams.createAdParams exactly, because a swap would still
     * compile. additionalParams is not part of the result.
     */
    fun toYahooNativeAdParams(): AdParams {
        val localStreamPosition = streamPosition
        val localCarouselPosition = carouselPosition
        val localAdDisplay = mapAdDisplay()
        return AdParams.createAdParams(
            localStreamPosition, localCarouselPosition, localAdDisplay, skipAvailable, autoPlayed, muted,
                videoStarted, videoFullScreen, doNotPresent, playerHeight, playerWidth, quartile,
                playbackPosition, duration, eventMesg)
    }

    /**
     * Sets every field except additionalParams. The position argument goes into streamPosition.
     */
    fun createAdParams(
        position: Int,
        carouselPosition: Int?,
        adDisplay: AdDisplay?,
        skipAvailable: Boolean,
        autoPlayed: Boolean,
        muted: Boolean,
        videoStarted: Boolean,
        videoFullScreen: Boolean,
        doNotPresent: Boolean,
        playerHeight: Int,
        playerWidth: Int,
        quartile: Int,
        playbackPosition: Long,
        duration: Long,
        eventMesg: String?
    ): SMNativeAdParams {
        val adParams = SMNativeAdParams()
        adParams.streamPosition = position
        adParams.carouselPosition = carouselPosition
        adParams.adDisplay = adDisplay
        adParams.skipAvailable = skipAvailable
        adParams.autoPlayed = autoPlayed
        adParams.muted = muted
        adParams.videoStarted = videoStarted
        adParams.videoFullScreen = videoFullScreen
        adParams.doNotPresent = doNotPresent
        adParams.playerHeight = playerHeight
        adParams.playerWidth = playerWidth
        adParams.quartile = quartile
        adParams.playbackPosition = playbackPosition
        adParams.duration = duration
        adParams.eventMesg = eventMesg
        return adParams
    }

    /**
     * Sets only the player fields. Placement stays empty, so conversion reports stream position 0,
     * a null carousel position and STREAM display.
     */
    fun buildVideoViewParam(
        skipAvailable: Boolean,
        autoPlayed: Boolean,
        playerHeight: Int,
        playerWidth: Int,
        muted: Boolean,
        videoStarted: Boolean,
        videoFullScreen: Boolean,
        playbackPosition: Long,
        duration: Long
    ): SMNativeAdParams {
        val adParams = SMNativeAdParams()
        adParams.skipAvailable = skipAvailable
        adParams.autoPlayed = autoPlayed
        adParams.playerHeight = playerHeight
        adParams.playerWidth = playerWidth
        adParams.muted = muted
        adParams.videoStarted = videoStarted
        adParams.videoFullScreen = videoFullScreen
        adParams.playbackPosition = playbackPosition
        adParams.duration = duration
        return adParams
    }

    /**
     * Declared nullable, but it always returns a new instance holding only the quartile.
     */
    fun buildQuartileParams(quartile: Int): SMNativeAdParams? {
        val adParams = SMNativeAdParams()
        adParams.quartile = quartile
        return adParams
    }

    fun buildEventParams(eventMesg: String?): SMNativeAdParams? {
        val adParams = SMNativeAdParams()
        adParams.eventMesg = eventMesg
        return adParams
    }

    /**
     * Produces an instance whose only non-default value is the doNotPresent flag.
     */
    fun buildDoNotPresentParams(): SMNativeAdParams? {
        val adParams = SMNativeAdParams()
        adParams.doNotPresent = true
        return adParams
    }

    companion object {
        const val EVENT_VIDEO_QUARTILE_25 = 25
        const val EVENT_VIDEO_QUARTILE_50 = 50
        const val EVENT_VIDEO_QUARTILE_75 = 75
        const val EVENT_VIDEO_QUARTILE_100 = 100

        /**
         * Same as the one-argument overload, plus a putAll copy of the given entries into the new
         * instance's map.
         */
        fun buildStreamImpression(position: Int, additionalParams: Map<String, String>): SMNativeAdParams {
            val adParams = SMNativeAdParams()
            adParams.streamPosition = position
            adParams.adDisplay = AdDisplay.STREAM
            adParams.additionalParams.putAll(additionalParams)
            return adParams
        }

        fun buildStreamImpression(position: Int): SMNativeAdParams {
            val adParams = SMNativeAdParams()
            adParams.streamPosition = position
            adParams.adDisplay = AdDisplay.STREAM
            return adParams
        }

        /**
         * Records both the stream position and the slot within the carousel, and tags the display
         * as CAROUSEL.
         */
        fun buildCarouselImpression(position: Int, carouselPosition: Int): SMNativeAdParams {
            val adParams = SMNativeAdParams()
            adParams.streamPosition = position
            adParams.carouselPosition = carouselPosition
            adParams.adDisplay = AdDisplay.CAROUSEL
            return adParams
        }
    }
}
