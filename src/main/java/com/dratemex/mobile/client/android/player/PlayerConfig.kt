package com.dratemex.mobile.client.android.player

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField

import okhttp3.OkHttpClient

class PlayerConfig {
    var exoBandwidthMeterSampleQueueLength: Int = 30

    var exoBandwidthMeterInstanceSampleQueueLength: Int = 5

    /*
        Minimum buffer duration for playback, in ms.
     */
    var exoMinBufferMs: Int = EXO_MIN_BUFFER_MS

    /*
        Maximum buffer duration for playback, in ms.
     */
    var exoMaxBufferMs: Int = EXO_MAX_BUFFER_MS

    /*
        Buffer needed after a buffer underrun in order to start playback again, in ms.
     */
    var exoBufferForPlaybackAfterRebufferMs: Int = EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS

    /*
        Buffer needed in order to start playback, in ms.
     */
    var exoBufferForPlaybackMs: Int = EXO_BUFFER_FOR_PLAYBACK_MS

    /*
        Minimum duration before switching up in quality, in ms.
     */
    var exoMinDurationForQualityIncrease: Int = 8000

    /*
        Minimum duration before switching up in quality after a buffer underrun, in ms.
     */
    var exoMinDurationForQualityIncreaseAfterRebuffer: Int = 25000

    /*
        Maximum duration before switching down in quality, in ms.
     */
    var exoMaXDurationForQualityDecrease: Int = 15000

    /*
        Minimum buffered duration to retain after discarding, in ms.
     */
    var exoMinDurationToRetainAfterDiscard: Int = 25000

    var exoMaxInitialBitrate: Int = 800000

    var exoMaxAdsBitRateBps: Int = 5000000

    var exoMaxAdsBitRateBpsWifi: Int = 5000000
    /**
     * The cellular ad cap of 3000000 is lower than the 5000000 Wi-Fi cap.
     */
    var exoMaxAdsBitRateBpsCellular: Int = 3000000


    /*
     * Timer interval of the track switch manager, in ms.
     */
    var exoSwitchManagerTimerIntervalMs: Int = 1000

    var exoBandwidthFactor: Float = .75f

    /*
        Interval at which data samples are collected, in ms.
     */
    var exoCollectionIntervalMs: Int = 100

    // ima library related overrides
    var imaVastLoadTimeOutMs: Int = 5000
    var imaMediaLoadTimeOutMs: Int = 8000

    /**
     * 20 × 1024 × 1024 bytes.
     */
    var mp4CacheSize: Int = 20971520 // 20 MB


    /*
        Threshold for the playback requirement warning, in ms.
     */
    var warnThresholdForPlaybackReqMs: Long = 8000

    /*
        Timeout for a video stall, in ms.
     */
    var videoStallTimeout: Long = 30000

    /* When the end user decides to pause the live video, this is the maximum time
        that the live video is allowed to be paused for.
     */

    val liveVideoPauseTimeout: Int = 20000

    /*
        Selects which abr tracking metadata is logged.
     */
    var abrAnalyticsMode: Int = 2

    /**
     * The setter is private, so the license URL changes only through setDRMLicenseURL.
     */
    var DRMLicenseUrl: String = "https://content.uplynk.com/wv"
        private set
    var cacheDRMKeys: Boolean = false
    /*
        Interval of the playback clock ticks, in ms.
     */
    var playbackClockTickIntervalMs: Int = 1000

    /*
       Window for cue hits used to verify zero duration cues, in ms.
    */
    var zeroDurationCueHitSize: Int =
        1000 + ZERO_DURATION_CUE_HIT_SIZE_EXPANSIONS_MS

    /**
     * Held as a read-only List, so to change it, assign a whole new list.
     */
    var surfaceWorkaroundDeviceList: List<String> = mutableListOf()
    var allowClosedCaptionFakeTrack: Boolean = false
    var isHlsManifestProcessingEnabled: Boolean = false
    var hlsManifestExtXDateRangeCuePrefixes: List<String> = emptyList()
    var isRetainBackBufferFromKeyframeEnabled: Boolean = false
    var isUseCustomAdaption: Boolean = true
    var isUseCustomLoadControl: Boolean = true
    var isUseCustomBandwidthMeter: Boolean = true
    var drmLicenseUrl: String? = null
    /**
     * This is a val, so it is always true.
     */
    val isYCrashManagerEnabled: Boolean = true

    fun setDRMLicenseURL(licenseURL: String) {
        DRMLicenseUrl = licenseURL
    }

    companion object {
        /**
         * The default minimum of 15000 ms stays below the 30000 ms maximum, and playback starts
         * after only 100 ms of buffer.
         */
        const val EXO_MIN_BUFFER_MS = 15000

        const val EXO_MAX_BUFFER_MS = 30000

        const val EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000

        const val EXO_BUFFER_FOR_PLAYBACK_MS = 100

        /**
         * Added to the 1000 ms base of zeroDurationCueHitSize, giving a 1200 ms window by default.
         */
        const val ZERO_DURATION_CUE_HIT_SIZE_EXPANSIONS_MS = 200

        /**
         * One shared mutable instance, so changing a field on DEFAULT changes it for every caller
         * that uses DEFAULT.
         */
        @JvmField
        val DEFAULT = PlayerConfig()
    }

    /**
     * Built once per PlayerConfig instance with a 10 s connect timeout, a 30 s read timeout and
     * the interceptor from the shared PlayerOkHttpInterceptor instance.
     */
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(PlayerOkHttpInterceptor.getInstance().interceptor)
        .build()
}
