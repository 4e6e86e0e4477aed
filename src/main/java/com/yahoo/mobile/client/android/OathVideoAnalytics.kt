/*
 * Turns player telemetry events into analytics beacons sent through snoopyManager. onEvent is the
 * single entry point. It resolves the event type and pulls the SapiMediaItem, break item and ads
 * delegate out of events that carry a media item. It then refreshes the shared commonParamBuilder
 * with session values and dispatches by type: to a snoopyManager log call, to the
 * IMASapiBreakDelegate or the break item's ad event mediator, or to handleUIEvents for UI events.
 * Every log call gets a ParamBuilder made from commonParamBuilder by getCopyOfCurrentParams, so
 * params written by earlier events persist into later beacons. Ad break events are queued and
 * flushed by processPendingBeaconEvents on several playback events, and segment infos from
 * progress events are drained into the next progress beacon.
 */
package com.yahoo.mobile.client.android

import android.text.TextUtils
import android.util.Log

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.SegmentInfo
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.VideoSession
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdErrorTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSkipButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent
import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.error.ErrorCode
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adsdelegate.IMASapiBreakDelegate
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.adevtprocessors.processors.BatsEventProcessorImpl
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.ParamBuilder
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager.Params

import java.security.SecureRandom
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Watched-seconds spacing of progress beacons after the first one; getProgressIntervalByPlayer
 * multiplies it to give the marks 30, 60, 90 and so on.
 */
private const val VIDEO_PROGRESS_STANDARD_BEACON = 30
/**
 * Integer division gives 10, the watched-seconds mark of the first progress beacon.
 */
private const val VIDEO_PROGRESS_FIRST_BEACON = (VIDEO_PROGRESS_STANDARD_BEACON / 3)

/**
 * TelemetryListener holding per-instance analytics state: the common parameter builder, the window
 * state reported on video start, segment infos awaiting the next progress beacon and queued ad
 * break events. Constructor defaults let callers pass only the config; snoopyManager then defaults
 * to one built from that same config, and tinyLogger to TinyLoggerBase.Companion, which only the
 * catch in onEvent uses.
 */
@InternalApi
class OathVideoAnalytics @JvmOverloads constructor(private val oathVideoAnalyticsConfig: OathVideoAnalyticsConfig,
                                                   private val eventListener: EventListener? = null,
                                                   val snoopyManager: SnoopyManager = SnoopyManager(oathVideoAnalyticsConfig),
                                                   private val tinyLogger: TinyLogger = TinyLoggerBase.Companion
) : TelemetryListener {
    // Parameters shared by every beacon, built once by initCommonParamBuilder and then mutated by
    // onEvent and its helpers, so a value written by one event stays for later beacons until
    // overwritten. As the first property its initializer runs before the others and relies only on
    // constructor properties.
    val commonParamBuilder: ParamBuilder = initCommonParamBuilder()
    // Sent as the window state of the start beacon through WindowState.toString; switched to
    // FULLSCREEN by the DISPLAY_MODE_TOGGLE UI event.
    private var windowState = WindowState.WINDOWED
    // Segment infos collected from progress events while the session is active;
    // getAndResetSegmentInfos serialises them into the next progress beacon and replaces this
    // field with a new list, which is why it is a var.
    private var segmentInfos: MutableList<SegmentInfo> = ArrayList()
    // Ad break events waiting to be sent: AD_BREAK_EVENT only appends here and
    // processPendingBeaconEvents logs and removes them. Collections.synchronizedList requires
    // iteration to hold the list's lock, which processPendingBeaconEvents does.
    private val telemetryEventList: MutableList<AdBreakEvent> = Collections.synchronizedList(ArrayList<AdBreakEvent>())

    // Maps a subcategory string to a log level and to the four arguments of
    // ErrorCode.createErrorCode, then sends it with a copy of the current params. The last three
    // parameters default to 0, 0 and an empty string. onEvent calls this for video API errors and
    // for content errors while the session is not yet in error. A subcategory that matches no
    // branch is only reported through Log.wtf and sends no beacon.
    fun logGeneralPlaybackError(subcategory: String, detail: String, durationWatched: Long = 0, currentPlayPosition: Long = 0, playerRendererType: String = "") {
        // An empty subcategory is reported with Log.wtf and the method returns without sending
        // anything.
        if (TextUtils.isEmpty(subcategory)) {
            Log.wtf(TAG, "subcategory can't be empty ", IllegalArgumentException())
            return
        }
        // Each known subcategory maps to a log level and an error code
        when (subcategory) {
            "1", "15", "50", "902", "7", "8", "18", "19", "21", "23", "31", "32", "33", "35", "551" -> {
                // Warn and info branches send only the params, the error code and the detail;
                // durationWatched, currentPlayPosition and playerRendererType are not used there.
                snoopyManager.logWarn(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("P", "P", "0", subcategory),
                    detail
                )
            }
            "200", "201", "202", "203", "204", "205", "206", "208", "212", "214", "300", "301", "302", "400",
            "401", "402", "403", "404", "405", "406", "500", "501", "502", "503", "504", "550" -> {
                snoopyManager.logInfo(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("S", "S", "501", subcategory),
                    detail
                )
            }
            "6", "24", "25" -> {
                // This group always sends 0 watched duration, 0 position and "exoplayer2",
                // ignoring the values the caller passed.
                snoopyManager.logError(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("P", "P", "0", subcategory),
                    detail, 0, 0, "exoplayer2"
                )
            }
            "34" -> {
                // The remaining error branches forward the caller's watched duration, play
                // position and renderer type and differ only in the ErrorCode arguments.
                snoopyManager.logError(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("P", "P", "7", subcategory),
                    detail, durationWatched, currentPlayPosition, playerRendererType
                )
            }
            "10" -> {
                snoopyManager.logError(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("C", "S", "0", subcategory),
                    detail, durationWatched, currentPlayPosition, playerRendererType
                )
            }
            "17", "20", "22" -> {
                snoopyManager.logError(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("P", "S", "7", subcategory),
                    detail, durationWatched, currentPlayPosition, playerRendererType
                )
            }
            "11", "12", "13", "30" -> {
                snoopyManager.logWarn(
                    getCopyOfCurrentParams(),
                    ErrorCode.createErrorCode("C", "S", "0", subcategory),
                    detail
                )
            }
            else ->
                Log.wtf(TAG, "Unknown Subcategory: $subcategory", IllegalArgumentException())
        }
    }

    // Order matters here. The type is resolved first, and unknown types return silently. Media
    // item, break item and delegate are extracted, the listener is notified, and session and
    // experience params are written into commonParamBuilder. Only then does the per-type branch
    // log, so every beacon below carries this event's session and player ids. An Exception thrown
    // anywhere inside becomes a warn beacon with ERR_CODE_EXCEPTION_TELEMETRY plus a tinyLogger
    // error and does not reach the caller.
    override fun onEvent(event: TelemetryEvent) {
        try {
            val isPlayingAd = event.isPlayingAd
            val playerSession = event.playerSession
            val videoSession = event.videoSession
            val sapiMediaItem: SapiMediaItem?
            val sapiBreakItem: SapiBreakItem?
            val videoEventType = TelemetryEventType.fromString(event.type())
            val adsDelegate: AdsDelegate<*>?
            if (videoEventType == null) {
                return
            }
            // Only events carrying a media item can yield a SapiMediaItem; for any other event, or
            // a media item of another type, sapiMediaItem, sapiBreakItem and adsDelegate all stay
            // null and every ads delegate call below is skipped.
            if (event is TelemetryEventWithMediaItem) {
                // Stamps the configured app name on the event itself before the listener and the
                // delegates receive it.
                event.oathVideoAnalyticsConfigAppName = oathVideoAnalyticsConfig.appName()
                sapiMediaItem = if (event.mediaItem is SapiMediaItem) event.mediaItem as SapiMediaItem else null
                if (sapiMediaItem != null) {
                    // A non-empty customAnalytics map is copied into a HashMap<String, Any> and
                    // merged into the common params as extra params on every such event, so it
                    // persists into later beacons; an empty map is skipped.
                    sapiMediaItem.customAnalytics.takeIf {
                        it.isNotEmpty()
                    }?.run<Map<String, String>, Unit> {
                        val params = HashMap<String, Any>()
                        params.putAll(sapiMediaItem.customAnalytics)
                        commonParamBuilder.withExtraParams(params)
                    }

                    // The break item is read only when the media item is a SapiMediaItem; a break
                    // item of any other type becomes null.
                    sapiBreakItem = (if (event.breakItem is SapiBreakItem) event.breakItem as SapiBreakItem else null)
                    adsDelegate = sapiMediaItem.adsDelegate
                } else {
                    sapiBreakItem = null
                    adsDelegate = null
                }
            } else {
                sapiMediaItem = null
                sapiBreakItem = null
                adsDelegate = null
            }
            Log.d(TAG, "Event fired: " + event.type())
            // The optional listener sees each event whose type resolved, before any param update
            // or beacon for it, including events whose handling later throws.
            eventListener?.onEvent(event.type(), event)
            // These session values are rewritten on every resolved event, so the ids and flags in
            // commonParamBuilder follow the most recent event, whichever video or player session
            // it belongs to.
            commonParamBuilder.withParam(Params.VIDEO_SESSION, videoSession.videoSessionId)
            commonParamBuilder.withParam(Params.PLAYER_SESSION, playerSession.playerSessionId)
            commonParamBuilder.withParam(Params.AUTOPLAY, videoSession.isAutoplay)
            commonParamBuilder.withParam(Params.SND, videoSession.muteLevel)
            commonParamBuilder.withParam(Params.CONTINUOUS_PLAY_COUNT, playerSession.continuousCount)
            // Caption flags are sent as 1 or 0, replacing the 0 defaults from
            // initCommonParamBuilder.
            commonParamBuilder.withParam(Params.CLOSED_CAPTION_AVAILABLE, if (videoSession.captionAvailable) 1 else 0)
            commonParamBuilder.withParam(Params.CLOSED_CAPTION_SETTING, if (videoSession.captionSetting) 1 else 0)
            // Runs before the switch, so values stored by an EXPERIENCE_UPDATE handled below only
            // reach params from the next event on; branches that call updateCurrentParams then
            // overwrite experience name and type from the media item.
            updateExperienceParameters(videoSession)

            when (videoEventType) {
                // Logged once per video session: isVideoRequestLogged is set only after the beacon
                // is sent, and later VIDEO_REQUEST events for the same session are ignored. The
                // unix request time is added to the builder passed to this beacon.
                TelemetryEventType.VIDEO_REQUEST -> {
                    if (!videoSession.isVideoRequestLogged) {
                        updateCurrentParams(event)
                        snoopyManager.logVideoRequested(
                            getCopyOfCurrentParams().withParam(
                                Params.VIDEO_REQ_TIME_UNIX,
                                videoSession.unixTimeVideoRequested
                            )
                        )
                        videoSession.setVideoRequestLogged(true)
                    }
                }

                // While an ad plays under an IMASapiBreakDelegate with a SapiBreakItem, the
                // delegate sees the volume change first; the volume beacon itself is sent in every
                // case, after queued ad break beacons are flushed.
                TelemetryEventType.VOLUME_CHANGE -> {
                    val volumeChangeEvent = event as VolumeChangedEvent
                    if (adsDelegate != null && isPlayingAd && adsDelegate is IMASapiBreakDelegate) {
                        val adBreakEvent = volumeChangeEvent.breakItem
                        if (adBreakEvent is SapiBreakItem) {
                            adsDelegate.processTelemetryEvent(volumeChangeEvent)
                        }
                    }
                    processPendingBeaconEvents()
                    // Begin and end volumes are sent as strings, together with the current
                    // position in milliseconds.
                    snoopyManager.logVolumeChange(
                        getCopyOfCurrentParams(),
                        volumeChangeEvent.volumeBegin.toString(),
                        volumeChangeEvent.volumeEnd.toString(),
                        volumeChangeEvent.currentPositionMs
                    )
                }

                // A stall beacon is sent only when isStalledContent(50) holds; the position is
                // converted to whole seconds, e.g. 65400 ms becomes 65, while the single stall
                // time is passed unchanged.
                TelemetryEventType.BUFFER_FINISH -> {
                    val videoFinishEvent = event as BufferFinishEvent
                    if (videoFinishEvent.isStalledContent(50)) {
                        snoopyManager.logVideoStalled(
                            getCopyOfCurrentParams(),
                            TimeUnit.MILLISECONDS.toSeconds(videoFinishEvent.videoSession.currentPositionMs),
                            videoFinishEvent.videoSession.singleStallTimeMs,
                            videoFinishEvent.videoSession.durationWatchedSecs
                        )
                    }
                }

                // The position goes out in whole seconds, since toSeconds truncates, and the
                // watched duration as the session keeps it.
                TelemetryEventType.VIDEO_BIT_RATE_CHANGED -> {
                    val videoBitrateChangedEvent = event as VideoBitrateChangedEvent
                    snoopyManager.logBitRateChanged(
                        getCopyOfCurrentParams(),
                        videoBitrateChangedEvent.currentBitrateBps,
                        videoBitrateChangedEvent.previousBitrateBps,
                        TimeUnit.MILLISECONDS.toSeconds(videoSession.currentPositionMs),
                        videoSession.durationWatchedSecs
                    )
                }
                // The ads delegate sees the event during ad playback and queued ad break beacons
                // are flushed. Then, only while videoSession.isActive, the total duration, segment
                // infos and bitrates are updated and the progress and stream view beacons are
                // decided.
                TelemetryEventType.VIDEO_PROGRESS -> {
                    val progressEvent = event as VideoProgressEvent
                    if (adsDelegate != null && isPlayingAd) {
                        Log.d(TAG, "notifyAdPositionUpdate " + progressEvent.currentPositionMs)
                        if (adsDelegate is IMASapiBreakDelegate) {
                            val adBreakEvent = progressEvent.breakItem
                            if (adBreakEvent is SapiBreakItem) {
                                adsDelegate.processTelemetryEvent(progressEvent)
                            }
                        }
                    }
                    processPendingBeaconEvents()

                    if (videoSession.isActive) {
                        videoSession.totalDurationMs = progressEvent.durationMs
                        segmentInfos.addAll(progressEvent.segmentInfos)
                        // Bitrates are divided by 1000, e.g. 2500000 bps is stored as 2500, and
                        // stay in commonParamBuilder for every later beacon until the next
                        // progress or start event rewrites them.
                        commonParamBuilder
                            .withParam(Params.INDICATED_BITRATE, progressEvent.indicatedBitrateBps / 1000)
                            .withParam(Params.OBSERVED_BITRATE, progressEvent.estimatedBitrateBps / 1000)
                            .withParam(Params.MAX_ALLOWED_BITRATE, progressEvent.maxAllowedBitrateBps / 1000)

                        // A volume-change progress event always emits a beacon, with SND replaced
                        // by videoSession.lastMuteLevel; that value stays in commonParamBuilder
                        // until the next event writes SND again near the top of onEvent.
                        if (progressEvent.isVolumeChange) {
                            commonParamBuilder.withParam(Params.SND, videoSession.lastMuteLevel)
                            emitVideoProgressEvent(event, videoSession)
                        } else if (videoSession.durationWatchedSecs == getProgressIntervalByPlayer(videoSession)) {
                            emitVideoProgressEvent(event, videoSession)
                        }
                        // The stream view beacon fires once per session after at least 3 watched
                        // seconds of content, never while an ad plays. The flag is set before
                        // logging, so a throwing log call does not cause a second try. The delta
                        // is watched seconds minus the last tracked mark, e.g. 4 - 0 = 4, and the
                        // mark then moves to the current watched seconds.
                        if (!videoSession.streamViewLogged && videoSession.durationWatchedSecs >= 3 && !isPlayingAd) {
                            Log.d(TAG, "Event fired: strm_view:: " + event.type())
                            updateCurrentParams(event)
                            videoSession.setStreamViewLogged(true)
                            snoopyManager.logVideoViewed(
                                getCopyOfCurrentParams(),
                                videoSession.durationWatchedSecs,
                                videoSession.durationWatchedSecs - videoSession.lastTrackedVideoProgress
                            )
                            videoSession.setLastTrackedVideoProgress(videoSession.durationWatchedSecs)
                        }
                    }
                }
                // Pausing sends a progress beacon regardless of the interval marks and drains
                // pending segment infos. It then moves the last tracked mark, so the next beacon's
                // delta counts only seconds watched after the pause.
                TelemetryEventType.PAUSE_REQUESTED -> {
                    processPendingBeaconEvents()
                    snoopyManager.logVideoProgress(
                        getCopyOfCurrentParams(), videoSession.durationWatchedSecs,
                        getAndResetSegmentInfos(segmentInfos),
                        videoSession.durationWatchedSecs - videoSession.lastTrackedVideoProgress,
                        TimeUnit.MILLISECONDS.toSeconds(videoSession.currentPositionMs)
                    )
                    videoSession.setLastTrackedVideoProgress(videoSession.durationWatchedSecs)
                }
                // Completion and incompletion beacons carry load and stall totals, the watched
                // percentage and the delta since the last tracked mark; unlike progress beacons
                // they do not move that mark.
                TelemetryEventType.VIDEO_COMPLETED -> snoopyManager.logVideoCompleted(
                    getCopyOfCurrentParams(),
                    videoSession.totalLoadTimeMs, videoSession.totalStallTimeMs,
                    getWatchedPercentage(videoSession), videoSession.durationWatchedSecs,
                    videoSession.durationWatchedSecs - videoSession.lastTrackedVideoProgress
                )
                TelemetryEventType.VIDEO_INCOMPLETE -> snoopyManager.logVideoIncomplete(
                    getCopyOfCurrentParams(),
                    videoSession.totalLoadTimeMs, videoSession.totalStallTimeMs,
                    getWatchedPercentage(videoSession), videoSession.durationWatchedSecs,
                    videoSession.durationWatchedSecs - videoSession.lastTrackedVideoProgress
                )
                // Reaches the break item's ad event mediator only while an ad plays under an
                // IMASapiBreakDelegate; nothing is logged through snoopyManager here.
                TelemetryEventType.VIDEO_INCOMPLETE_WITH_BREAK_ITEM -> {
                    val videoIncompleteWithBreakItemEvent = event as VideoIncompleteWithBreakItemEvent
                    if (adsDelegate != null && adsDelegate is IMASapiBreakDelegate && isPlayingAd) {
                        sapiBreakItem?.getOrCreateAdEventMediator()?.processAdInCompleteEvent(
                            videoIncompleteWithBreakItemEvent,
                            adsDelegate
                        )
                    }
                }
                // This and the similar ad branches below forward the event only when the delegate
                // is an IMASapiBreakDelegate and the event's own break item is a SapiBreakItem;
                // the is-check also smart-casts adsDelegate for the call.
                TelemetryEventType.AD_PLAY_EVENT -> {
                    val adPlayTelemetryEvent = event as AdPlayTelemetryEvent
                    if (adsDelegate is IMASapiBreakDelegate && adPlayTelemetryEvent.breakItem is SapiBreakItem) {
                        adsDelegate.processTelemetryEvent(adPlayTelemetryEvent)
                    }
                }
                TelemetryEventType.AD_SKIP_TAP_EVENT -> {
                    val telemetryEvent = event as AdSkipButtonTapEvent
                    if ((adsDelegate is IMASapiBreakDelegate) && telemetryEvent.breakItem is SapiBreakItem) {
                        adsDelegate.processTelemetryEvent(telemetryEvent)
                    }
                }
                TelemetryEventType.AD_MORE_INFO_TAP_EVENT -> {
                    val telemetryEvent = event as AdMoreInfoButtonTapEvent
                    if ((adsDelegate is IMASapiBreakDelegate) && telemetryEvent.breakItem is SapiBreakItem) {
                        adsDelegate.processTelemetryEvent(telemetryEvent)
                    }
                }
                // Init latency is the player session's initialized time minus its requested time,
                // e.g. 1250 - 1000 = 250.
                TelemetryEventType.PLAYER_INITIALIZED -> snoopyManager.logVideoPlayerInit(
                    getCopyOfCurrentParams(),
                    playerSession.timeInitialized - playerSession.timeRequested
                )
                // The size param is written height first, e.g. a player 720 high and 1280 wide
                // gives "720x1280", and stays for all later beacons.
                TelemetryEventType.PLAYER_SIZE_AVAILABLE -> {
                    val playerSizeAvailableEvent = event as PlayerSizeAvailableEvent
                    commonParamBuilder.withParam(Params.PSZ, playerSizeAvailableEvent.height.toString() + "x" + playerSizeAvailableEvent.width)
                }
                TelemetryEventType.AD_RESOLUTION_EVENT -> {
                    val adResolutionTelemetryEvent = event as AdResolutionTelemetryEvent
                    if (adsDelegate is IMASapiBreakDelegate &&
                        adResolutionTelemetryEvent.breakItem is SapiBreakItem
                    ) {
                        adsDelegate.processTelemetryEvent(adResolutionTelemetryEvent)
                    }
                }
                // Unlike most ad branches this checks neither isPlayingAd nor the event's break
                // item, only that sapiBreakItem resolved and the delegate is an
                // IMASapiBreakDelegate.
                TelemetryEventType.NO_AD_FOUND_EVENT -> {
                    val hadAdOpportunityYetNoAdFoundTelemetryEvent =
                        event as HadAdOpportunityYetNoAdFoundTelemetryEvent
                    if (adsDelegate is IMASapiBreakDelegate) {
                        sapiBreakItem?.getOrCreateAdEventMediator()?.processHadOpportunityNoAdResponseEvent(
                            hadAdOpportunityYetNoAdFoundTelemetryEvent,
                            adsDelegate
                        )
                    }
                }
                TelemetryEventType.AD_REQUEST_TIME_OUT_EVENT -> {
                    val adRequestTimeOutEvent = event as AdRequestTimeOutEvent
                    if ((adsDelegate is IMASapiBreakDelegate) && adRequestTimeOutEvent.breakItem is SapiBreakItem) {
                        adsDelegate.processTelemetryEvent(adRequestTimeOutEvent)
                    }
                }
                // Queued ad break beacons are flushed whatever the state. The start beacon is sent
                // only while videoStartState is VIDEO_START_SENDING. Bitrates, the delegate's
                // refId and media item params are written into commonParamBuilder before the
                // beacon, so it carries them.
                TelemetryEventType.VIDEO_STARTED -> {
                    val videoStartedEvent = event as VideoStartedEvent
                    processPendingBeaconEvents()

                    // Log Video Started
                    if (videoSession.videoStartState === VideoSession.VideoStartState.VIDEO_START_SENDING) {
                        commonParamBuilder
                            .withParam(Params.INDICATED_BITRATE, videoStartedEvent.indicatedBitrateBps / 1000)
                            .withParam(Params.OBSERVED_BITRATE, videoStartedEvent.estimatedBitrateBps / 1000)
                            .withParam(Params.MAX_ALLOWED_BITRATE, videoStartedEvent.maxAllowedBitrateBps / 1000)
                        if (adsDelegate != null && adsDelegate is IMASapiBreakDelegate) {
                            commonParamBuilder.withParam(Params.REF_ID, adsDelegate.refId)
                        }
                        updateCurrentParams(event)
                        // Latencies are measured from timeVideoRequested: with a request at 1000
                        // and start at 3500, autoplay sends 2500 in the autoplay slot and -1 in
                        // the user slot, and the reverse otherwise. The boolean is true only when
                        // the position is exactly 0 ms, and windowState.toString gives "window" or
                        // "full".
                        snoopyManager.logVideoStarted(
                            getCopyOfCurrentParams(),
                            playerSession.timeInitialized - playerSession.timeRequested,
                            playerSession.timeToLoad,
                            videoSession.apiResponseAvailableTime - videoSession.timeVideoRequested,
                            videoSession.timeVideoStarted - videoSession.timeVideoRequested,
                            if (videoSession.isAutoplay) videoSession.timeVideoStarted - videoSession.timeVideoRequested else -1,
                            if (!videoSession.isAutoplay) videoSession.timeVideoStarted - videoSession.timeVideoRequested else -1,
                            windowState.toString(), videoSession.getDurationWatchedSecs(),
                            videoSession.currentPositionMs == 0L, videoSession.manifestLatency,
                            videoSession.videoReqType, videoSession.videoReqAction,
                            videoSession.wasAdDelivered()
                        )
                    }
                }
                // Media item params are refreshed even when isUserIntentToPlayStateSending is
                // false and no intent beacon is sent.
                TelemetryEventType.USER_INTENT_TO_PLAY -> {
                    updateCurrentParams(event)
                    if (videoSession.isUserIntentToPlayStateSending) {
                        snoopyManager.logUserIntentToPlayEvent(getCopyOfCurrentParams())
                    }
                }

                // The response time is stored on the session first; the start beacon later
                // subtracts timeVideoRequested from it. Errors go through logGeneralPlaybackError
                // with the API error code as subcategory, so an unknown code only reaches Log.wtf;
                // successful responses are logged with the debug map added.
                TelemetryEventType.VIDEO_API -> {
                    val videoApiEvent = event as VideoApiEvent
                    videoSession.setApiResponseAvailableTime(videoApiEvent.apiResponseAvailableTime)
                    updateCurrentParams(event)
                    val debugMap = getDebugMap(videoApiEvent, videoSession)
                    if (videoApiEvent.isError) {
                        logGeneralPlaybackError(
                            videoApiEvent.errorCode, videoApiEvent.errorDetails,
                            videoSession.durationWatchedSecs,
                            TimeUnit.MILLISECONDS.toSeconds(videoSession.currentPositionMs), "exoplayer2"
                        )
                    } else {
                        snoopyManager.logVideoApiRequest(
                            getCopyOfCurrentParams()
                                .withParams(debugMap),
                            videoApiEvent.requestUrl, videoApiEvent.networkLatency, videoApiEvent.statusCode,
                            videoApiEvent.responseLength, videoApiEvent.rawString
                        )
                    }
                }
                // Only stores the latency on the session; it is sent later as the manifest latency
                // of the start beacon.
                TelemetryEventType.NETWORK_REQUEST -> {
                    val networkRequestEvent = event as NetworkRequestEvent
                    videoSession.setManifestLatency(networkRequestEvent.latency)
                }
                // During ad playback the error goes to the ad event mediator and is not logged as
                // a content error. For content, the code goes through logGeneralPlaybackError
                // while videoSession.isError is false; once it is true, the raw code and string
                // are sent as a warn.
                TelemetryEventType.VIDEO_ERROR -> {
                    val videoErrorEvent = event as VideoErrorEvent
                    if (adsDelegate != null && isPlayingAd && adsDelegate is IMASapiBreakDelegate) {
                        sapiBreakItem?.getOrCreateAdEventMediator()?.processVideoErrorEvent(videoErrorEvent, adsDelegate)
                    }
                    processPendingBeaconEvents()

                    // Log content playback error
                    if (!isPlayingAd) {
                        if (!videoSession.isError) {
                            logGeneralPlaybackError(
                                videoErrorEvent.errorCode, videoErrorEvent.errorString,
                                videoSession.durationWatchedSecs,
                                TimeUnit.MILLISECONDS.toSeconds(videoSession.currentPositionMs),
                                "exoplayer2"
                            )
                        } else {
                            snoopyManager.logWarn(
                                getCopyOfCurrentParams(),
                                videoErrorEvent.errorCode, videoErrorEvent.errorString
                            )
                        }
                    }
                }
                // Extra params are merged into commonParamBuilder and persist for all later
                // beacons; no beacon is sent here.
                TelemetryEventType.EXTRA_COMMON_PARAMS -> {
                    val extraCommonParamsEvent = event as ExtraCommonParamsEvent
                    commonParamBuilder.withExtraParams(extraCommonParamsEvent.extraCommonParams)
                }
                // Only records the container size on the SapiMediaItem; nothing is logged.
                TelemetryEventType.CONTAINER_LAYOUT_CHANGED -> {
                    val layoutChangedEvent = event as ContainerLayoutChangedEvent
                    sapiMediaItem?.apply {
                        containerHeight = layoutChangedEvent.viewHeightPixels
                        containerWidth = layoutChangedEvent.viewWidthPixels
                    }
                }
                // Both latencies are computed for every ad start and written as strings into the
                // break item's customInfo under the AD_APL and AD_UCL keys, one of them -1. The
                // mediator processes the start only while adStartState is AD_START_SENDING and an
                // ad is playing.
                TelemetryEventType.AD_START_EVENT -> {
                    val adStartEvent = event as AdStartEvent

                    val adAutoPlayLatency = getAdAutoPlayLatency(videoSession, adStartEvent)
                    val adUserPlayLatency = getAdUserPlayLatency(videoSession, adStartEvent)

                    sapiBreakItem?.customInfo?.apply {
                        put(Params.AD_APL.key, adAutoPlayLatency.toString())
                        put(Params.AD_UCL.key, adUserPlayLatency.toString())
                    }

                    if (adsDelegate != null && event.isPlayingAd && sapiBreakItem != null &&
                        videoSession.adStartState === VideoSession.AdStartState.AD_START_SENDING &&
                        adsDelegate is IMASapiBreakDelegate && isPlayingAd
                    ) {
                        sapiBreakItem.getOrCreateAdEventMediator().processAdStartEvent(adStartEvent, adsDelegate)
                    }
                    processPendingBeaconEvents()
                }
                // The mediator gets the completion whenever the break item resolved and the
                // delegate is an IMASapiBreakDelegate, with no isPlayingAd check.
                TelemetryEventType.AD_COMPLETE_EVENT -> {
                    val adCompleteTelemetryEvent = event as AdCompleteTelemetryEvent
                    if (adsDelegate is IMASapiBreakDelegate && sapiBreakItem != null) {
                        sapiBreakItem.getOrCreateAdEventMediator().processAdCompleteEvent(adCompleteTelemetryEvent, adsDelegate)
                    }
                }
                TelemetryEventType.AD_STAGE_REACHED_TB -> {
                    val adSourceSubmittedInfoTelemetryEvent =
                        event as AdSourceSubmittedInfoTelemetryEvent
                    if ((adsDelegate is IMASapiBreakDelegate) && adSourceSubmittedInfoTelemetryEvent.breakItem is SapiBreakItem) {
                        adsDelegate.processTelemetryEvent(adSourceSubmittedInfoTelemetryEvent)
                    }
                }
                // Ad errors reach the mediator without an isPlayingAd check, as long as the break
                // item resolved.
                TelemetryEventType.AD_ERROR_EVENT -> {
                    val adErrorTelemetryEvent = event as AdErrorTelemetryEvent
                    if (adsDelegate != null && adsDelegate is IMASapiBreakDelegate) {
                        sapiBreakItem?.getOrCreateAdEventMediator()?.processAdErrorEvent(
                            adErrorTelemetryEvent,
                            adsDelegate
                        )
                    }
                }
                // Ad break events are only queued here; they are sent the next time a volume
                // change, progress, pause, video start, video error or ad start event flushes the
                // queue.
                TelemetryEventType.AD_BREAK_EVENT -> {
                    val adBreakEvent = event as AdBreakEvent
                    telemetryEventList.add(adBreakEvent)
                }
                // Each annotation event writes itself out through a new BatsEventProcessorImpl
                // wrapping snoopyManager; these branches leave commonParamBuilder as it is.
                TelemetryEventType.VIDEO_ANNOTATION_CLICK_EVENT ->
                    (event as VideoAnnotationClickEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_DISPLAY_EVENT ->
                    (event as VideoAnnotationDisplayEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_DONE_EVENT ->
                    (event as VideoAnnotationDoneEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_ENTER_EVENT ->
                    (event as VideoAnnotationEnterEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_EXIT_EVENT ->
                    (event as VideoAnnotationExitEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_INIT_EVENT ->
                    (event as VideoAnnotationInitEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_LOAD_EVENT ->
                    (event as VideoAnnotationLoadEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_READY_EVENT ->
                    (event as VideoAnnotationReadyEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                TelemetryEventType.VIDEO_ANNOTATION_ERROR_EVENT ->
                    (event as VideoAnnotationErrorEvent).outputToBats(BatsEventProcessorImpl(snoopyManager))
                // OTHERS covers UI events, which handleUIEvents dispatches by UiEventType.
                TelemetryEventType.OTHERS -> {
                    handleUIEvents(event)
                }
                // The message uses the threshold from PlayerConfig.DEFAULT in whole seconds, e.g.
                // 5000 ms gives "No playback after 5 seconds"; the code string is passed to
                // logWarn as written.
                TelemetryEventType.PLAYBACK_NOT_STARTED_AFTER_THRESHOLD -> {
                    snoopyManager.logWarn(
                        getCopyOfCurrentParams(),
                        "200-51",
                        String.format(
                            "No playback after %s seconds",
                            TimeUnit.MILLISECONDS.toSeconds(PlayerConfig.DEFAULT.warnThresholdForPlaybackReqMs)
                        )
                    )
                }
                else -> Log.d(TAG, "no processing for event: $event")
            }
        } catch (e: Exception) {
            // The warn beacon uses whatever commonParamBuilder holds when the failure happened,
            // possibly including partial updates from this event. Only Exception is caught, so
            // Errors still propagate.
            val logMessage = "Exception in processing telemetry event: " + event.type()
            snoopyManager.logWarn(getCopyOfCurrentParams(), ERR_CODE_EXCEPTION_TELEMETRY, e.message)
            tinyLogger.logE(TAG, logMessage, e)
        }
    }

    // Reads the provider config from snoopyManager; used only while building the common params.
    private fun getSapiMediaItemProviderConfig(): SapiMediaItemProviderConfig =
        snoopyManager.sapiMediaItemProviderConfig

    // Sends each queued ad break beacon in insertion order, each with a new copy of the current
    // params and false as the third argument, and removes it through the iterator so the list ends
    // empty. An event is removed only after its log call returns, so if one throws, it and those
    // after it stay queued for the next flush.
    private fun processPendingBeaconEvents() {
        synchronized(telemetryEventList) {
            val iterator = telemetryEventList.iterator()
            while (iterator.hasNext()) {
                val adBreakEvent = iterator.next()
                snoopyManager.logAdBreakBeaconEvent(adBreakEvent, getCopyOfCurrentParams(), false)
                iterator.remove()
            }
        }
    }

    // Most UI types send one snoopyManager beacon with a copy of the current params;
    // EXPERIENCE_UPDATE and DISPLAY_MODE_TOGGLE only change state, and unknown types are just
    // logged.
    private fun handleUIEvents(uiEvent: TelemetryEvent) {
        when (UiEventType.fromString(uiEvent.type())) {
            UiEventType.VIDEO_PLAY_PAUSE_TAP -> {
                val playPauseTapEvent = uiEvent as PlayPauseTapEvent
                snoopyManager.logPlayPauseTap(
                    getCopyOfCurrentParams(),
                    playPauseTapEvent.action,
                    playPauseTapEvent.videoSession.currentPositionMs,
                    playPauseTapEvent.videoSession.totalDurationMs,
                    playPauseTapEvent.videoSession.videoReqType,
                    playPauseTapEvent.videoSession.videoReqAction
                )
            }
            UiEventType.CHROME_TOGGLE -> {
                val chromeToggleEvent = uiEvent as ChromeToggleEvent
                snoopyManager.logChromeToggle(
                    getCopyOfCurrentParams(),
                    chromeToggleEvent.isChromeHidden,
                    chromeToggleEvent.currentPositionSecs
                )
            }
            UiEventType.VOLUME_TAP -> {
                val volumeTapEvent = uiEvent as VolumeTapEvent
                snoopyManager.logVolumeTap(
                    getCopyOfCurrentParams(),
                    volumeTapEvent.isMuted,
                    volumeTapEvent.currentPositionSecs
                )
            }
            UiEventType.FULLSCREEN_TOGGLE -> {
                val fullScreenToggleEvent = uiEvent as FullScreenToggleEvent
                // The toggle action is sent lowercased in the default locale.
                snoopyManager.logDisplayModeToggle(
                    getCopyOfCurrentParams(),
                    fullScreenToggleEvent.isFullScreen, fullScreenToggleEvent.currentPositionSec,
                    fullScreenToggleEvent.fullScreenToggleAction.toString().lowercase(Locale.getDefault())
                )
            }
            UiEventType.CAPTIONS_TOGGLE -> {
                val captionsToggleEvent = uiEvent as CaptionsToggleEvent
                snoopyManager.logCaptionsToggle(
                    getCopyOfCurrentParams(),
                    captionsToggleEvent.isToggleOff, captionsToggleEvent.currentPositionSecs
                )
            }
            // Only stores mode, name and type on the session; updateExperienceParameters copies
            // them into commonParamBuilder at the start of the next onEvent, since this event's
            // call has already run.
            UiEventType.EXPERIENCE_UPDATE -> {
                val experienceUpdateEvent = uiEvent as ExperienceUpdateEvent
                val experienceMode = experienceUpdateEvent.experienceMode
                val experienceName = experienceUpdateEvent.experienceName
                val experienceType = experienceUpdateEvent.experienceType
                experienceUpdateEvent.videoSession.setExperienceMode(experienceMode)
                experienceUpdateEvent.videoSession.setExperienceName(experienceName)
                experienceUpdateEvent.videoSession.setExperienceType(experienceType)
            }
            // Scrub beacons pass 0 as the second argument, then begin and end in milliseconds and
            // the watched milliseconds.
            UiEventType.PLAYBACK_SCRUB -> {
                val playbackScrubEvent = uiEvent as PlaybackScrubEvent
                snoopyManager.logPlaybackScrub(
                    getCopyOfCurrentParams(), 0,
                    playbackScrubEvent.scrubBeginMs,
                    playbackScrubEvent.scrubEndMs,
                    playbackScrubEvent.durationWatchedMs,
                    playbackScrubEvent.scrubEventType,
                    playbackScrubEvent.seekRequestType
                )
            }
            UiEventType.PLAYBACK_SKIP -> {
                val playbackSkipEvent = uiEvent as PlaybackSkipEvent
                snoopyManager.logPlaybackSkip(
                    getCopyOfCurrentParams(),
                    playbackSkipEvent.skipAmountUserRequestedMS
                )
            }
            // Later start beacons report FULLSCREEN as "full" through WindowState.toString.
            UiEventType.DISPLAY_MODE_TOGGLE -> windowState = WindowState.FULLSCREEN
            else -> Log.d(TAG, "no processing for event: $uiEvent")
        }
    }

    // Ad start time minus video request time for autoplay sessions, otherwise -1; e.g. request at
    // 2000 and ad start at 2600 gives 600. getAdUserPlayLatency mirrors it on the same flag, so
    // exactly one of the two is -1 for a session.
    private fun getAdAutoPlayLatency(videoSession: VideoSession, adStartEvent: AdStartEvent): Long =
        if (videoSession.isAutoplay) adStartEvent.adStartTimeMs - videoSession.timeVideoRequested else -1

    private fun getAdUserPlayLatency(videoSession: VideoSession, adStartEvent: AdStartEvent): Long =
        if (!videoSession.isAutoplay) adStartEvent.adStartTimeMs - videoSession.timeVideoRequested else -1

    // Shared by both progress paths of VIDEO_PROGRESS. It refreshes media item params and sends
    // the beacon with the drained segment infos and the delta since the last tracked mark. It then
    // moves that mark to the current watched seconds, so the next delta starts here. The position
    // is currentPositionMs / 1000, e.g. 61999 ms gives 61.
    private fun emitVideoProgressEvent(
        event: TelemetryEvent,
        videoSession: VideoSession
    ) {
        Log.d(TAG, "Event fired: progress:: " + event.type())
        updateCurrentParams(event)
        snoopyManager.logVideoProgress(
            getCopyOfCurrentParams(),
            videoSession.durationWatchedSecs, getAndResetSegmentInfos(segmentInfos),
            videoSession.durationWatchedSecs - videoSession.lastTrackedVideoProgress,
            videoSession.currentPositionMs / 1000
        )
        videoSession.setLastTrackedVideoProgress(videoSession.durationWatchedSecs)
    }

    /*
     * Gives the watched percentage.
     */
    private fun getWatchedPercentage(videoSession: VideoSession): Int =
        getCurrentWatchedPercentage(TimeUnit.SECONDS.toMillis(videoSession.durationWatchedSecs), videoSession.totalDurationMs)

    /*
     * Updates the common param builder with the params of the event's SAPI media item.
     */
    private fun updateCurrentParams(telemetryEvent: TelemetryEvent?) {
        // Does nothing unless the event carries a SapiMediaItem and a video session. Otherwise
        // each listed param is overwritten from the media item, except the experience bucket,
        // which is written only when non-empty and otherwise keeps its earlier value. Media item
        // experience name and type replace the session values from updateExperienceParameters,
        // while experience mode still comes from the session.
        if (telemetryEvent?.videoSession != null && telemetryEvent is TelemetryEventWithMediaItem && telemetryEvent.mediaItem is SapiMediaItem) {
            val sapiMediaItem = telemetryEvent.mediaItem as SapiMediaItem
            val fromUuid = sapiMediaItem.isFromUuid
            val instrumentation = sapiMediaItem.mediaItemInstrumentation
            val hasInstrumentation = instrumentation != null
            // metaSrc is "carmot" when the item is from a uuid and "rawurl" otherwise.
            val metaSrc = if (fromUuid) "carmot" else "rawurl"
            if (!sapiMediaItem.experienceBucket.isNullOrEmpty()) {
                commonParamBuilder.withParam(Params.EXPERIENCE_BUCKET, sapiMediaItem.experienceBucket)
            }
            // DRM is sent as "1" or "0". Without instrumentation, room id and playlist section are
            // null and the playlist id falls back to sapiMediaItem.playlistId.
            commonParamBuilder.withParam(Params.VIDEO_ID, sapiMediaItem.videoId)
                .withParam(Params.PROVIDER_ID, sapiMediaItem.providerId)
                .withParam(Params.VIDEO_TITLE, sapiMediaItem.videoTitle)
                .withParam(Params.DRM, if(sapiMediaItem.isDrmProtected) "1" else "0")
                .withParam(Params.DRM_TYPE, sapiMediaItem.drmType)
                .withParam(Params.MM_ACTIVITY_ID, sapiMediaItem.mmActivityId)
                .withParam(Params.META_SRC, metaSrc)
                .withParam(Params.LMS_ID, sapiMediaItem.lmsId)
                .withParam(Params.STREAM_TYPE, sapiMediaItem.mimeType)
                .withParam(Params.VIDEO_TYPE, sapiMediaItem.type)
                .withParam(Params.PLAYLIST_INTR, sapiMediaItem.playlistInstrumentation)
                .withParam(Params.PLAYLIST_ALGO, sapiMediaItem.playListAlgo)
                .withParam(Params.PLAYLIST_BUCKET, sapiMediaItem.playListBucket)
                .withParam(Params.PLAYLIST_POSITION, sapiMediaItem.playListPosition)
                .withParam(Params.PLAYLIST_SEED, sapiMediaItem.playListSeed)
                .withParam(Params.PLAYLIST_CONTEXT, sapiMediaItem.playListContext)
                .withParam(Params.CDN, sapiMediaItem.cdn)
                .withParam(Params.RC_MODE, sapiMediaItem.rcMode)
                .withParam(Params.LBL, sapiMediaItem.labelList)
                .withParam(Params.EXPERIENCE_NAME, sapiMediaItem.experienceName)
                .withParam(Params.EXPERIENCE_TYPE, sapiMediaItem.experienceType)
                .withParam(Params.EXPERIENCE_MODE, telemetryEvent.videoSession.getExperienceMode())
                .withParam(
                        Params.ROOM_ID, if (hasInstrumentation) instrumentation?.roomId else null
                )
                .withParam(
                        Params.PLAYLIST_ID, if (hasInstrumentation) instrumentation?.playlistUuid else sapiMediaItem.playlistId
                )
                .withParam(
                        Params.PLAYLIST_SECTION, if (hasInstrumentation) instrumentation?.playlistSection else null
                )
        }
    }

    // Writes each session experience value only when non-empty, so an empty value leaves the
    // previous one in commonParamBuilder rather than clearing it.
    private fun updateExperienceParameters(videoSession: VideoSession) {
        if (!TextUtils.isEmpty(videoSession.experienceName)) {
            commonParamBuilder.withParam(Params.EXPERIENCE_NAME, videoSession.experienceName)
        }
        if (!TextUtils.isEmpty(videoSession.experienceType)) {
            commonParamBuilder
                .withParam(Params.EXPERIENCE_TYPE, videoSession.experienceType)
        }
        if (!TextUtils.isEmpty(videoSession.experienceMode)) {
            commonParamBuilder
                .withParam(Params.EXPERIENCE_MODE, videoSession.experienceMode)
        }
    }

    /**
     * Returns a debug Map of additional parameters
     */
    private fun getDebugMap(
        videoApiEvent: VideoApiEvent,
        videoSession: VideoSession
    ): EnumMap<Params, Any> {
        // For a SapiMediaItem the map gets the unix request time, plus the streaming URL and ad
        // tag with placeholder text when those are null; for any other media item it is returned
        // empty.
        val mediaItem: MediaItem<*, *, *, *, *, *>? = videoApiEvent.mediaItem
        val debugMap = EnumMap<Params, Any>(Params::class.java)
        if (mediaItem is SapiMediaItem) {
            debugMap[Params.VIDEO_REQ_TIME_UNIX] = videoSession.unixTimeVideoRequested
            debugMap[Params.STRM_URL] = mediaItem.streamingUrl ?: "no streaming url"
            debugMap[Params.AD_TAG] = mediaItem.adTagUri ?: "no ad tag"
        }
        return debugMap
    }

    // Each beacon gets the ParamBuilder that ParamBuilder.newInstance builds from
    // commonParamBuilder rather than commonParamBuilder itself.
    private fun getCopyOfCurrentParams(): ParamBuilder {
        return ParamBuilder.newInstance(commonParamBuilder)
    }

    // Sets the fixed params once per instance. RANDOM comes from the shared SecureRandom via
    // nextInt(Int.MAX_VALUE), so it lies between 0 and Int.MAX_VALUE - 1 and stays the same for
    // every beacon of this instance. Caption flags start at 0 until the first event; site, space
    // id, OM and PAL come from the config, snoopyManager and its provider config.
    private fun initCommonParamBuilder(): ParamBuilder {
        val paramBuilder = ParamBuilder.newInstance()
        paramBuilder.withParam(Params.CLOSED_CAPTION_AVAILABLE, 0)
        paramBuilder.withParam(Params.CLOSED_CAPTION_SETTING, 0)
        paramBuilder.withParam(Params.PLAYER_TYPE, "vsdk-android")
        paramBuilder.withParam(Params.EVENT_TAG_KEY, "V")
        paramBuilder.withParam(Params.PLAYER_VERSION, "10.10.3")
        paramBuilder.withParam(Params.PLAYER_RENDERER_TYPE, "exoplayer2")
        paramBuilder.withParam(Params.PLAYER_LOCATION, "app")
        paramBuilder.withParam(Params.RANDOM, M_RANDOM.nextInt(Int.MAX_VALUE))
        paramBuilder.withParam(Params.SITE, oathVideoAnalyticsConfig.appName())
        paramBuilder.withParam(Params.SPACE_ID, snoopyManager.spaceId)
        getSapiMediaItemProviderConfig().apply {
            paramBuilder.withParam(Params.OM, om)
            paramBuilder.withParam(Params.PAL, pal)
        }
        return paramBuilder
    }

    // Serialises the list as a JSON object whose "seg" array holds each SegmentInfo's toJSON. An
    // empty list returns "" and a JSONException returns null, neither resetting anything. On
    // success the segmentInfos field, not the argument, is replaced with a new list; both callers
    // pass the field itself.
    private fun getAndResetSegmentInfos(segmentInfoList: List<SegmentInfo>): String? {
        if (segmentInfoList.isNotEmpty()) {
            val segArray = JSONObject()
            val sArray = JSONArray()
            for (segmentSegment in segmentInfoList) {
                sArray.put(segmentSegment.toJSON())
            }
            try {
                segArray.put("seg", sArray)
            } catch (e: JSONException) {
                return null
            }
            segmentInfos = ArrayList()
            return segArray.toString()
        }
        return ""
    }

    /**
     * Returns the watched-seconds mark at which the next progress beacon is due:
     * the first beacon mark, then every standard beacon interval.
     */
    private fun getProgressIntervalByPlayer(videoSession: VideoSession): Long {
        // Worked values: 0 to 10 watched seconds give 10. Watched 11 gives 11 / 30 + 1 = 1 and
        // watched 30 gives 30 / 30 = 1, both times 30. Watched 31 gives 31 / 30 + 1 = 2, so 60.
        // Past 10, the mark is the smallest multiple of 30 at or above the watched seconds.
        var interval: Long = VIDEO_PROGRESS_STANDARD_BEACON.toLong()
        if (videoSession.durationWatchedSecs <= VIDEO_PROGRESS_FIRST_BEACON) {
            return VIDEO_PROGRESS_FIRST_BEACON.toLong()
        }

        // divide by standard progress beacon interval
        interval *= if (videoSession.durationWatchedSecs % VIDEO_PROGRESS_STANDARD_BEACON == 0L) {
            videoSession.durationWatchedSecs / VIDEO_PROGRESS_STANDARD_BEACON
        } else {
            videoSession.durationWatchedSecs / VIDEO_PROGRESS_STANDARD_BEACON + 1
        }
        return interval
    }

    // Rounds the ratio as a percentage, e.g. 45000 of 180000 ms gives 25; a zero maximum returns 0
    // instead of dividing. Nothing caps the result, so a current time above the maximum yields
    // more than 100.
    private fun getCurrentWatchedPercentage(
            currentPlayTime: Long,
            maxPlayTime: Long
    ): Int {
        if (maxPlayTime == 0L) {
            return 0
        }
        return Math.round(currentPlayTime.toDouble() / maxPlayTime * 100).toInt()
    }

    @InternalApi
    fun interface EventListener {
        fun onEvent(eventType: String, event: TelemetryEvent)
    }

    @InternalApi
    enum class WindowState(private val value: String) {
        WINDOWED("window"),
        FULLSCREEN("full");

        override fun toString(): String {
            return value
        }
    }

    companion object {
        /**
         * Log tag, the class's simple name.
         */
        private val TAG = OathVideoAnalytics::class.java.simpleName

        /**
         * Code sent with the warn beacon when onEvent catches an exception.
         */
        const val ERR_CODE_EXCEPTION_TELEMETRY = "904"
        /**
         * Shared by all instances; read once per instance when its RANDOM param is set.
         */
        private val M_RANDOM = SecureRandom()
    }
}
