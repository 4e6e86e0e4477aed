/*
 * Turns ad markers in live DASH and HLS streams into break-item analytics events for the player.
 * For DASH, manifest refreshes are posted to the main thread. There, the ad EventStream of each
 * period yields a pending break item keyed by its event id. A later period discontinuity ends the
 * running break and starts the pending item for the new period's ad event. For HLS, an
 * HlsPlaybackProcessor listens for timeline changes, parses date-range tags into break items and
 * hands them to the cue manager as midroll cues; cue enter and exit callbacks then fire the
 * started and ended events. Both paths share the current break item, the media item it started
 * under and a short list of recently used ids that stops items from being created again.
 */
package com.dratemex.mobile.client.android.player

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.EventStream
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent
import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.hls.AdDataHLSManifestParser
import com.dratemex.mobile.client.android.mediaitemprovider.data.hls.PartiallyParsedHlsMidrollDateRange
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.DashLiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.HlsLiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.cue.CueManager
import com.dratemex.mobile.client.android.player.cue.ExtDateRangeAnalyzer
import com.dratemex.mobile.client.android.player.cue.IMediaItemAndLiveInStreamBreakItem
import com.dratemex.mobile.client.android.player.cue.MediaItemAndHlsLiveInStreamBreakItem
import com.dratemex.mobile.client.android.player.cue.MidrollCueData
import com.dratemex.mobile.client.android.player.listeners.CueListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.safePost
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Deque
import java.util.LinkedHashMap

/**
 * LiveInStreamBreakManager manages the processing of in-stream LiveInStreamBreakItems during
 * playback and will notify th VDMSPlayer when the LiveInStreamBreakItems have started and ended.
 */
@InternalApi
class LiveInStreamBreakManager : MediaSource.MediaSourceCaller {
    /**
     * Handler on the main looper. The DASH entry points post their work to it, so pending items,
     * recent ids and the current break item are changed on that thread, which checkOnMainThread
     * then requires.
     */
    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Log tag used by onContentChanged.
         */
        private const val liveInStreamBreakMgrAnalyticsTag = "tttime3"

    }

    /** Reference to external TinyLogger implementation */
    var tinyLogger: TinyLogger = TinyLoggerBase.INSTANCE

    /** List of ids of LiveInStreamBreakItems for which a LiveInStreamBreakItemStartedEvent message has been created already */
    private val recentlyStartedIds: Deque<Long> = ArrayDeque()

    /** Number of entries to keep on recentlyStartedIdsList */
    private val recentlyStartedIdsListLimit = 5

    /** Reference to the parent {@link VDMSPlayer} instance.*/
    internal val player: VDMSPlayerImpl

    /** DASH playback processor which handles discontinuityWithPeriod
     * callbacks by firing {@link LiveInStreamBreakItemStartedEvent} and {@link LiveInStreamBreakItemEndedEvent}
     * events.*/

    private val dashPlaybackProcessor: DashPlaybackProcessor

    /**
     * LiveInstreamBreakManager  processes {@link com.google.android.exoplayer2.source.dash.DashManifest}, looking for
     * {@link EventStream} that contain the id of {@link LiveInStreamBreakItem}. If the corresponding *
     * {@link LiveInStreamBreakItem} does not currently exist, then one is created.  It is placed on * the {@link #pendingItems} list,
     * and a {@link LiveInStreamBreakItemCreatedEvent} is fired.
     */
    private val dashSourceInfoProcessor: DashSourceInfoProcessor


    /**
     * Null when isHlsManifestProcessingEnabled is off in the player config. Whenever the content's
     * media item changes, a fresh instance replaces it and the old one is released.
     */
    var hlsPlaybackProcessor: HlsPlaybackProcessor?

    /*
        A Map of id -> {@link LiveInStreamBreakItem} currently in manifest, but
        with no {@link LiveInStreamBreakItemStartedEvent} having been fired yet.  We use a LinkedHashMap
        to preserve ordering so we can wait for a discontinuity to occur before popping the
        pending items off and firing the appropriate {@link LiveInStreamBreakItemStartedEvent} events.
     */
    /** List of pending LiveInStreamBreakManager items **/
    private val pendingItems: MutableMap<Long, LiveInStreamBreakItem> = LinkedHashMap()

    /* Contains Period.id's of the periods we've been asked to scan in manifests */
    private val possibleAdPeriodIds: MutableList<String> = java.util.ArrayList()

    /** {@link AdBreakManager} reference to handle in-stream ad pods. */
    private val adBreakManager: AdBreakManager

    /** Current incoming in-stream {@link BreakItem} that is being processed. */
    var liveInStreamBreakItem: LiveInStreamBreakItem? = null
        /**
         * Only this class writes it. The HLS cue listener sets it on cue enter and clears it on
         * cue exit, and a DASH discontinuity clears it after the ended event fires.
         * maybeCreateItem compares its id so that the break already running is not created again.
         */
        private set

    /** Error log reporting class for all OMBats error reporting. This is owned by the
     * {@link LiveInStreamBreakManager} object and can be accessed by child objects.
     */
    internal val omBatsErrorLog: OMBatsErrorLog

    /** Listener used to interact with declarative playback events triggered by internal actions. */
    var playbackEventListener: PlaybackEventListener? = null

    /**
     * Parent class for handling different types of upcoming {@link LiveInStreamBreakItem}
     *
     * @param player {@link VDMSPlayerImpl} that will create LiveInStreamBreakMgr.  Needed
     * for logging events...which needs the VDMSPlayerImpl to get the current {@link
     * MediaItem#id()}
     */
    internal constructor(player: VDMSPlayerImpl) {
        // The content listener is registered last, after the HLS processor it resets has been
        // assigned. createHlsPlaybackProcessor reads player.mPlayerConfig, so the player's config
        // must be in place when this runs.
        this.player = player
        dashPlaybackProcessor = DashPlaybackProcessor()
        dashSourceInfoProcessor = DashSourceInfoProcessor()
        hlsPlaybackProcessor = createHlsPlaybackProcessor()

        adBreakManager = AdBreakManager(player)
        omBatsErrorLog = OMBatsErrorLog(player)

        player.addVDMSPlayerListener(vdmsPlayerListener)
    }

    /**
     * Keeps the deque newest first: the id goes on the front, and when the size passes
     * recentlyStartedIdsListLimit the oldest entry is first dropped from the back. Callers only
     * use contains(), so the order matters only for which id is evicted.
     */
    private fun addRecentlyStartedId(id: Long) {
        if (recentlyStartedIds.size > recentlyStartedIdsListLimit) {
            recentlyStartedIds.removeLast()
        }
        recentlyStartedIds.addFirst(id)
    }

    /**
     * Throws IllegalStateException off the main looper. The DASH handlers call it because they
     * change the shared maps and rely on running via mainHandler rather than on locks.
     */
    private fun checkOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper() == false) {
            throw IllegalStateException("not on main thread")
        }
    }

    /**
     * @return true if the provided [EventMessage] is a 'omsdk' ad type.
     */
    private fun isOmsdkEvent(eventMessage: EventMessage): Boolean {
        // Matching reads the public uplynkOmsdkAdScheme var at call time, so assigning it later
        // changes which events count as ads.
        return uplynkOmsdkAdScheme == eventMessage.schemeIdUri

    }

    /**
     * @return true if the provided [EventStream] is a 'omsdk' ad type.
     */
    private fun isOmsdkEventStream(eventStream: EventStream): Boolean {
        return uplynkOmsdkAdScheme == eventStream.schemeIdUri
    }

    /**
     * @return true if the provided [EventMessage] is a 'preplay' ad type.
     */
    private fun isPreplayEvent(eventMessage: EventMessage): Boolean {
        return uplynkPreplayAdScheme == eventMessage.schemeIdUri
    }

    /**
     * @return true if the provided [EventStream] is a 'preplay' ad type.
     */
    private fun isPreplayEventStream(eventStream: EventStream): Boolean {
        return uplynkPreplayAdScheme == eventStream.schemeIdUri
    }


    /**
     * Builds a DASH break item for an ad event unless its id is already pending or in
     * recentlyStartedIds. The item takes the event's duration, type "ad", the current media item's
     * source, the id, the message bytes decoded as UTF-8 and the scheme, and starts parsing its
     * payload in the background. It is queued in pendingItems, its id is added to
     * recentlyStartedIds at once, and a created event is logged. Because the id is recorded at
     * creation, a later call for the same id returns early even after the pending entry has been
     * removed.
     */
    private fun maybeCreateLiveInStreamBreakItem(eventMessage: EventMessage) {
        val logTag: String = "LiveInStreamBreakMgr"
        val id: Long = eventMessage.id
        if (pendingItems.containsKey(id)) {
            Log.d(logTag, "PLPL maybeCreateLiveInStreamBreakItem: " +
                    "Pending already contains eventMessage.id=${id}")
            return
        } else {
            Log.d(logTag, "PLPL maybeCreateLiveInStreamBreakItem: " +
                    "Creating since Pending does NOT contain eventMessage.id=${id}")
        }

        if (recentlyStartedIds.contains(id)) {
            Log.d(logTag, "PLPL whoops-not creating since recentlyStartedIDs contains(id)")
            return
        }
        // The !! below throws NullPointerException when there is no current media item.
        val source: Source<*>? = player.getCurrentMediaItem()?.source
        val liveInStreamBreakItem: DashLiveInStreamBreakItem = DashLiveInStreamBreakItem(HashMap(),
                eventMessage.durationMs, "ad", source!!, id,String(eventMessage.messageData, StandardCharsets.UTF_8),
                eventMessage.schemeIdUri, uplynkOmsdkAdScheme, uplynkPreplayAdScheme)
        Log.d(logTag, "created eventMessage.durationMs=${eventMessage.durationMs}" +
                "duration() (float)=${liveInStreamBreakItem.duration}")
        liveInStreamBreakItem.setLogErrorOrWarnListener(ErrorWarnEventListener())
        liveInStreamBreakItem.startParsingPayloadInBackground()

        // put returns any item already stored under this id, and such an item is reported to the
        // error log as a duplicate.
        val putId: LiveInStreamBreakItem? = pendingItems.put(id, liveInStreamBreakItem)
        if (putId != null) {
            omBatsErrorLog.logDuplicateEventIdInLiveInStreamBreakManager(id)
            Log.d(logTag, "duplicate LiveInStreamBreakItem detected. Id=" +
                    id)
        }
        Log.d(logTag, "Creating liveInStreamBreakItemCreatedEventFor id=" +
                liveInStreamBreakItem.id)
        // The id is recorded at creation rather than at start, so maybeCreateItem and later
        // manifest refreshes skip it from here on.
        addRecentlyStartedId(id)
        // The created event is logged only while a media item is current; the item stays pending
        // either way.
        player.getCurrentMediaItem()?.let {
            val liveInStreamBreakItemCreatedEvent =
                    LiveInStreamBreakItemCreatedEvent(it, liveInStreamBreakItem)
            player.logEvent(liveInStreamBreakItemCreatedEvent)
        }
    }

    /**
     * Returns the event of the first omsdk or preplay EventStream in the period, but only if that
     * stream holds exactly one event and the event's own scheme also matches; otherwise it returns
     * null. Only that first matching stream is examined. For example, if an omsdk stream holds two
     * events, the count is logged and null is returned even when a later preplay stream holds a
     * single event.
     */
    private fun findAdEventMessage(period: Period) : EventMessage? {
        for (es: EventStream in period.eventStreams) {
            //is this an Omsdk or Preplay EventStream
            if (!isOmsdkEventStream(es) && !isPreplayEventStream(es)) {
                continue
            }

            val eventMessages: Array<EventMessage> = es.events
            if (eventMessages.size != 1) {
                Log.w("LiveInStreamBreakMgr",
                        "Expected 1 eventMessage in es.events. Found: ${eventMessages.size}es.id()=" +
                                "${es.id()}")
                omBatsErrorLog.logDashTooManyEventMessages(
                        eventMessages.size)
                return null
            }
            val eventMessage: EventMessage = eventMessages[0]
            if (isOmsdkEvent(eventMessage) ||
                    isPreplayEvent(eventMessage)) {
                return eventMessage
            }
            return null
        }
        return null
    }

    /**
     * Stays null until the first checkOmEnabled call, so that call only records the state and
     * never logs an OMDisabledEvent.
     */
    private var lastOmEnabled: Boolean? = null
    /**
     * Posts an OMDisabledEvent when isOMEnabled() switches from true to false.
     *
     * @return value of player.isOMEnabled()
     */
    private fun checkOmEnabled(): Boolean {

        // Example: successive reads of true, false, false log one OMDisabledEvent, on the second
        // call; reads of false then true log none.
        val curOmEnabled = player.isOMEnabled
        lastOmEnabled?.let{
            if(it && !curOmEnabled) {
                player.logEvent(OMDisabledEvent())
            }
        }
        lastOmEnabled = curOmEnabled
        return player.isOMEnabled
    }

    private fun isLive() : Boolean {
        return player.isLive()
    }

    /**
     * Scans every period of a refreshed DASH manifest on the main thread, recording possible ad
     * period ids and creating pending break items from ad EventStreams.
     */
    inner class DashSourceInfoProcessor {

        fun onSourceInfoRefreshed(
                source: MediaSource,
                timeline: Timeline,
                dashManifest: DashManifest
        ) {
            // Handling is posted to mainHandler so that checkOnMainThread passes and the shared
            // state is touched only on that thread.
            safePost(
                Companion.mainHandler,
                object : SafeRunnable() {
                    override fun safeRun() {
                        handleSourceInfoRefreshed(source, timeline, dashManifest)
                    }
                })
        }

        private fun handleSourceInfoRefreshed(
                source: MediaSource,
                timeline: Timeline,
                dashManifest: DashManifest
        ) {
            checkOnMainThread()
            Log.d("LiveInStreamBreakMgr", "mainThreadOnSourceInfoRefreshed-1Dash")
            // Non-live manifests are scanned only until playback begins, while live manifests are
            // scanned on every refresh.
            if(player.hasPlaybackBegun() && ! isLive()) {
                return
            }

            Log.d("LiveInStreamBreakMgr", "mainThreadOnSourceInfoRefreshed-2Dash")

            processManifestPeriods(dashManifest)
        }

        /**
         * In each period only the first omsdk or preplay EventStream is recorded and handled, then
         * the inner loop breaks. A period with no event streams is also recorded as a possible ad
         * period, but one whose streams all use other schemes is not.
         */
        private fun processManifestPeriods(dashManifest: DashManifest) {
            val numPeriods: Int = dashManifest.periodCount
            for (i in 0 until numPeriods) {
                val period: Period = dashManifest.getPeriod(i)
                for (es: EventStream in period.eventStreams) {
                    //is this an Omsdk or Preplay EventStream
                    if (!isOmsdkEventStream(es) && !isPreplayEventStream(es)) {
                        continue
                    }
                    recordPossibleAdPeriod(period)
                    handleEventStream(es)
                    break
                }
                if (period.eventStreams == null || period.eventStreams.isEmpty()) {
                    recordPossibleAdPeriod(period)
                }
            }
        }

        /**
         * Adds each period id once and ignores null periods and empty ids, so the list holds
         * distinct non-empty ids in first-seen order.
         */
        private fun recordPossibleAdPeriod(period: Period?) {
            if (period == null) return
            if (TextUtils.isEmpty(period.id)) return
            if (possibleAdPeriodIds.contains(period.id)) return
            possibleAdPeriodIds.add(period.id!!)
        }

        /**
         * Nothing is created while OM is disabled, and checkOmEnabled also logs a switch from
         * enabled to disabled. A stream with zero or several events is logged as an error and
         * skipped, because the item is keyed by a single event id.
         */
        private fun handleEventStream(es: EventStream) {
            if (!checkOmEnabled()) {
                return
            }

            val eventMessages = es.events
            if (eventMessages.size != 1) {
                omBatsErrorLog.logDashTooManyEventMessages(eventMessages.size)
                Log.w("LiveInStreamBreakMgr",
                        "Expected 1 eventMessage in es.events. " +
                                "Found: ${eventMessages.size}es.id()=${es.id()}")

                return
            }
            val eventMessage = eventMessages[0]

            maybeCreateItem(eventMessage)
        }
        /**
         * Skips the event if it is the break already running, or if its id was used recently. The
         * first check compares strings because the item id is a String while the event id is a
         * Long.
         */
        private fun maybeCreateItem(eventMessage: EventMessage) {
            val eventMessageId : Long = eventMessage.id
            val eventMessageIdStr = eventMessageId.toString()
           if (liveInStreamBreakItem?.id == eventMessageIdStr) {
               return
           }

            if (recentlyStartedIds.contains(eventMessageId)) {
                Log.d("LiveInStreamBreakMgr",
                        "PLPL recentlyStartedIDs contains" +
                                "-skipping creationg of id=${eventMessageId}")
                return
            }
            maybeCreateLiveInStreamBreakItem(eventMessage)
        }
    }

    /**
     * Starts and ends DASH breaks on period discontinuities; each call must run on the main
     * thread.
     */
    inner class DashPlaybackProcessor {

        /**
         * The break that was running is ended first, even when the new period has no ad or OM is
         * off, so a break never spans a period change. The ended event uses breakMediaItem, which
         * is the media item that was current when that break started.
         */
        fun discontinuityWithPeriod(period: Period, discontinuityReason: Int) {
            checkOnMainThread()

            // The ended event fires only when both the running break and its media item are known.
            liveInStreamBreakItem?.let{ pLiveInStreamBreakItem ->
                breakMediaItem?.let { pBreakMediaItem ->
                    player.logEvent(LiveInStreamBreakItemEndedEvent(pBreakMediaItem, pLiveInStreamBreakItem))
                }
            }
            liveInStreamBreakItem = null


            // Non-live playback and disabled OM stop here, after the previous break has been
            // ended.
            if (!isLive()) return

            if (!checkOmEnabled()) return

            Log.d("LiveInStreamBreakMgr",
                    "discontinuity trying to play ${period?.id} possibleAdPeriodIdList size ${possibleAdPeriodIds.size}")
            val eventMessage = findAdEventMessage(period)
            if (eventMessage == null) {
                Log.d( "LiveInStreamBreakMgr",
                        "PLPL discontinuityWithPeriod ${period?.id} reason =$discontinuityReason" +
                                " period=${period.toString()} no ad events found")
                return
            }

            Log.d("LiveInStreamBreakMgr",
                    "PLPL discontinuity period.id=${period?.id} event.id=${eventMessage?.id}")
            onDashAdMetadata(eventMessage)
        }

        /**
         * Starts the pending item for the event id, creating it late if the manifest scan has not
         * done so. Late creation yields nothing when the id is already in recentlyStartedIds,
         * which is why a null result is treated as already handled. Pending entries up to and
         * including this id are dropped, so earlier ads that never started are discarded. A
         * started event with the audio level and position is then logged, and breakMediaItem is
         * recorded for the later ended event.
         */
        fun onDashAdMetadata(eventMessage: EventMessage) {
            Log.d("LiveInStreamBreakMgr", "onDashAdMetadata for ad event.id= ${eventMessage.id}")
            val eventId = eventMessage.id
            var liveInStreamBreakItem = pendingItems[eventId]
            if (liveInStreamBreakItem == null) {
                Log.w("LiveInStreamBreakMgr",
                        "late creation of LiveInStreamBreakItem:${eventId}")
                maybeCreateLiveInStreamBreakItem(eventMessage)
                liveInStreamBreakItem = pendingItems[eventId]
            }

            if (liveInStreamBreakItem == null) {
                Log.w("LiveInStreamBreakMgr",
                        "We have already created BreakItem for this event id ${eventId}earlier . Ignore ")
                return
            }

            // Relies on pendingItems keeping insertion order, which follows the order of manifest
            // scanning.
            removePendingUpTo(eventId)

            Log.d("LiveInStreamBreakMgr",
                    "Creating LiveInStreamBreakItemStartedEvent for id=${liveInStreamBreakItem.id}")
            player.getCurrentMediaItem()?.let { pMediaItem ->
                breakMediaItem = pMediaItem
                val liveInStreamBreakItemStartedEvent =
                        LiveInStreamBreakItemStartedEvent(pMediaItem, liveInStreamBreakItem, player.getAudioLevel(),player.getCurrentPositionMs())
                player.logEvent(liveInStreamBreakItemStartedEvent)
            }
        }

    }

    // MediaItem that was current when the running break item started
    private var breakMediaItem: MediaItem<*, *, *, *, *, *>? = null


    /**
     * Removes keys in insertion order up to and including id. Example: with keys 7, 9 and 12, id 9
     * leaves only 12, and an id that is not present empties the map.
     */
    private fun removePendingUpTo(id: Long) {
        val itor : MutableIterator<Long> = pendingItems.keys.iterator()
        while(itor.hasNext()) {
            val curId: Long = itor.next()
            itor.remove()
            if (id == curId) {
                break
            }
        }
    }

    /**
     * Resets the HLS processor when the content's media item changes. Repeated callbacks for the
     * same item, compared with ==, leave the processor and its parsed state in place.
     */
    private val vdmsPlayerListener = object : VDMSPlayerListener {
        private var lastMediaItem: MediaItem<*, *, *, *, *, *>? = null

        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?,
                breakItem: BreakItem?) {
            Log.d(liveInStreamBreakMgrAnalyticsTag, "LiveInStreamBreakManager onContentChanged entry")
            if (lastMediaItem == mediaItem) {
                return
            }
            resetHlsPlaybackProcessor()
            lastMediaItem = mediaItem
        }
    }

    /**
     * Passes warnings from a break item's payload parsing to the OM error log.
     */
    inner class ErrorWarnEventListener : LiveInStreamBreakItem.LogErrorOrWarnListener {
        override fun logWarn(errorString: String) {
            omBatsErrorLog.logWarning(errorString)
        }

     }

    /**
     * Releases the current processor first so that its player and cue listeners stop firing. It
     * then returns either a new processor, which registers its own listeners in init, or null when
     * HLS manifest processing is disabled.
     */
    private fun createHlsPlaybackProcessor(): HlsPlaybackProcessor? {
        hlsPlaybackProcessor?.let{
            it.release()
        }
        return if (player.mPlayerConfig.isHlsManifestProcessingEnabled) HlsPlaybackProcessor() else null
    }

    private fun resetHlsPlaybackProcessor() {
        hlsPlaybackProcessor = createHlsPlaybackProcessor()
    }

    /**
     * HlsPlaybackProcessor is needed since Hls LiveInStreamBreak Processing works differently than
     * Dash.
     *  {@link HlsLiveInStreamBreakItem}s are attached to Cue objects as optional client object and
     *  are started and ended through the CueListener callbacks.
     */
    @InternalApi
    inner class HlsPlaybackProcessor {
        /**
         * Set on the first timeline change when getFirstExtProgramDateTime finds a value;
         * isConverterInitialized reports whether that has happened.
         */
        lateinit var manifestToVdmsPlayerMsConverter: ManifestToVDMSPlayerMSConverter
        /**
         * End of the last scheduled break in player time, or -1 before any. A new break that would
         * start earlier is moved to start here and shortened by the same amount.
         */
        var priorPlayerAdEndTimeInMS: Long = -1
        /// the current position of the ExoPlayer when processing begins.
        var playerInitialCurrentPositionMs: Long = -1
        // previously processed player position onPlaybackBegun
        var onPlaybackBegunPlayerPositionMS: Long = -1

        /**
         * Midroll ranges returned by the latest processTags call; the list is emptied once they
         * are scheduled.
         */
        var newPartiallyParsedHlsMidrollDateRanges: List<PartiallyParsedHlsMidrollDateRange> = emptyList()
        /**
         * Replaced along with the whole processor on content change, so ids it tracks do not carry
         * over to the next media item.
         */
        var adDataHLSManifestParser = AdDataHLSManifestParser()

        /**
         * Built on first use from the config cue prefixes, the cue manager and the converter, so
         * it must not be touched before the converter is set. The !! throws if the player has no
         * cue manager at that moment.
         */
        val extDateRangeAnalyzer by lazy {
            ExtDateRangeAnalyzer(getCueTagPrefixes(), getCueManager()!!, manifestToVdmsPlayerMsConverter)
        }

        /**
         * Fires HLS break events from cue callbacks; the break items travel on cues as their
         * optionalClientObject.
         */
        var cueListenerHLS: CueListener = object : CueListener {
            /**
             * onCueEnter is called when a Cue has been entered.
             */
            override fun onCueEnter(cues: List<Cue>, playtimeMS: Long) {
                // Cues without a break item are ignored. For each item found, the created and
                // started events are logged together and the item becomes the current break, so
                // when several are found the last one stays current.
                val mediaItemAndBreakItems: List<MediaItemAndHlsLiveInStreamBreakItem> = extractMediaItemAndBreakItems(cues)
                if (!mediaItemAndBreakItems.isEmpty()) {
                    Log.d("LiveInStreamBreakMgr", "xxi non id3 cues detected on CueEnter")
                }
                for (mediaItemAndBreakItem:MediaItemAndHlsLiveInStreamBreakItem in mediaItemAndBreakItems) {
                    player.logEvent(LiveInStreamBreakItemCreatedEvent(mediaItemAndBreakItem.mediaItem,
                            mediaItemAndBreakItem.hlsLiveInStreamBreakItem))
                    player.logEvent(LiveInStreamBreakItemStartedEvent(mediaItemAndBreakItem.mediaItem,
                            mediaItemAndBreakItem.hlsLiveInStreamBreakItem, player.getAudioLevel(),player.getCurrentPositionMs()))
                    liveInStreamBreakItem = mediaItemAndBreakItem.hlsLiveInStreamBreakItem
                    breakMediaItem = mediaItemAndBreakItem.mediaItem
                }
            }

            /**
             * onCueExit is called when a Cue has been exited.
             */
            override fun onCueExit(cues: List<Cue>, cueExitIndex: Int) {
                // Ends each break found, removes its date-range id from the parser and clears the
                // current break.
                val mediaItemAndBreakItems: List<MediaItemAndHlsLiveInStreamBreakItem> = extractMediaItemAndBreakItems(cues)
                if (!mediaItemAndBreakItems.isEmpty()) {
                    Log.d("LiveInStreamBreakMgr", "xxi non id3 cues detected on CueExit")
                }
                for (mediaItemAndBreakItem: MediaItemAndHlsLiveInStreamBreakItem in mediaItemAndBreakItems) {
                    player.logEvent(LiveInStreamBreakItemEndedEvent(mediaItemAndBreakItem.mediaItem,
                            mediaItemAndBreakItem.hlsLiveInStreamBreakItem))
                    adDataHLSManifestParser.removeId(mediaItemAndBreakItem.hlsLiveInStreamBreakItem.partiallyParsedHlsMidrollDateRange.id)
                    liveInStreamBreakItem = null
                }
                // Once the converter is set, every exited cue is also passed to the date range
                // analyzer, whether or not it carried a break item.
                if (isConverterInitialized()) {
                    extDateRangeAnalyzer.onCueExit(cues)
                }
            }
        }

        /**
         * Listener that processes the HLS manifest tags on timeline changes and once playback has begun.
         */
        var vdmsPlayerListenerHLS = object : VDMSPlayerListener {
            // Exceptions are logged here instead of being passed on to the player's listener
            // dispatch.
            override fun onPlaybackBegun() {
                try {
                    onPlaybackBegun2()
                } catch (ex: Exception) {
                    tinyLogger.logE("LiveInStreamBreakMgr", "onPlaybackBegun exception", ex)
                }
            }

            // Runs once per processor. The -1 sentinel is replaced by the position at first
            // playback, and onTimelineChanged2 also waits for that value.
            fun onPlaybackBegun2() {
                if(onPlaybackBegunPlayerPositionMS != -1L) {
                    return
                }

                onPlaybackBegunPlayerPositionMS = player.getCurrentPositionMs()
                Log.i("LiveInStreamBreakMgr", "onPlaybackBegun....vdmsPlayer.currentPositionMs = ${onPlaybackBegunPlayerPositionMS}")
                Log.i("LiveInStreamBreakMgr", "onPlaybackBegun...player currentPositionMs = " +               "${player.getCurrentPositionMs()}")
                processPartiallyParsedRanges(onPlaybackBegunPlayerPositionMS,
                        newPartiallyParsedHlsMidrollDateRanges)
            }


            // Ignores timelines whose current manifest is missing or is not an HlsManifest.
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                var currentManifest: Any? = player.currentManifest()
                if (currentManifest == null) {
                    return
                }
                val hlsManifest: HlsManifest? = currentManifest as?HlsManifest
                if (hlsManifest == null) {
                    return
                }
                onTimelineChanged(timeline, hlsManifest)
            }

            // Exceptions from tag parsing are logged, so one bad playlist does not stop later
            // timeline updates.
            fun onTimelineChanged(timeline: Timeline, hlsManifest: HlsManifest) {
                try {
                    onTimelineChanged2(timeline, hlsManifest)
                } catch (ex: Exception) {
                    TinyLoggerBase.logE("LiveInStreamBreakMgr", "error processing HLS manifest", ex)
                }
            }

            // Two gates apply: the first call anchors manifest time to player time, and tag
            // processing waits until onPlaybackBegun has run and the converter exists.
            fun onTimelineChanged2(timeline: Timeline, hlsManifest: HlsManifest) {
                // capture the values on the first call to onTimelineChanged
                if(playerInitialCurrentPositionMs == -1L) {
                    // Assigned before the date-time lookup, so this block runs only on the first
                    // call. If no program date-time is found then, the converter stays unset and
                    // later calls skip tag processing.
                    playerInitialCurrentPositionMs = player.getWindowDefaultPositionMs()
                    val firstExtProgramDateTime = AdDataHLSManifestParser.getFirstExtProgramDateTime(hlsManifest.mediaPlaylist.tags) ?: return
                    // Example: a first program date-time of 1,000,000 ms since the epoch and a
                    // default window position of 5,000 ms give 1,005,000.
                    val manifestStartedPlayingTimeMs = firstExtProgramDateTime.time + playerInitialCurrentPositionMs
                    manifestToVdmsPlayerMsConverter = ManifestToVDMSPlayerMSConverter(playerInitialCurrentPositionMs, manifestStartedPlayingTimeMs)
                    Log.i("LiveInStreamBreakMgr", "onTimelineChange playerInitialCurrentPositionMs set to " +
                            "${playerInitialCurrentPositionMs}")
                }
                if(onPlaybackBegunPlayerPositionMS == -1L) {
                    // onPlaybackBegun sets this
                    Log.i("LiveInStreamBreakMgr", "onTimelineChanged have not see onPlaybackBegun!!!!")
                    return
                }

                val hlsMediaPlaylist = hlsManifest.mediaPlaylist
                val hlsMediaPlaylistTags = hlsMediaPlaylist.tags
                // Both steps get the same tag list, cue analysis first and midroll parsing second.
                if(isConverterInitialized()) {
                    analyzeTags(hlsMediaPlaylistTags) // handles cue tags...not midroll
                    processTags(hlsMediaPlaylistTags) //handles Midroll tags...not cue tags
                }
            }

            // Passes the full tag list to the parser, which returns the ranges it treats as new.
            // These are scheduled against the current position and the list is then emptied.
            private fun processTags(hlsMediaPlaylistTags: List<String>) {
                Log.i("tttime", "hls processing tags: ${hlsMediaPlaylistTags}")

                newPartiallyParsedHlsMidrollDateRanges = adDataHLSManifestParser.processNewTags(
                        hlsMediaPlaylistTags)

                Log.i("LiveInStreamBreakMgr", "manifestParser... player currentPositionMs = " +
                        "${player.getCurrentPositionMs()}")
                processPartiallyParsedRanges(player.getCurrentPositionMs(), newPartiallyParsedHlsMidrollDateRanges)
                newPartiallyParsedHlsMidrollDateRanges = emptyList()
            }

            // Cue Analyze is separate from processing Midroll Tags: the tags are passed to the
            // ExtDateRangeAnalyzer here and to the AdDataHLSManifestParser in processTags.
            private  fun analyzeTags(hlsMediaPlaylistTags: List<String>) {
                extDateRangeAnalyzer.analyzeTags(hlsMediaPlaylistTags)
            }
        }


        /**
         * Merges the ranges, then turns each one into a MidrollCueData in player time by
         * translating its start date with the converter. A range whose translated end is already
         * behind the current position is skipped. A range that starts before the previous break's
         * end is moved to that end and shortened by the overlap.
         */
        private fun processPartiallyParsedRanges(currentPositionMs: Long,
                partiallyParsedHlsMidrollDateRanges: List<PartiallyParsedHlsMidrollDateRange>) {
            val tag = "LiveInStreamBreakMgr"
            Log.d(tag, "Before Merge size of partially parsed data " +
                    partiallyParsedHlsMidrollDateRanges.size)

            val mergedRanges = PartiallyParsedHlsMidrollDateRange.mergePartiallyParsedList(partiallyParsedHlsMidrollDateRanges)
            Log.d(tag, "After Merge size of partially parsed data " +
                    mergedRanges.size)

            for (partiallyParsedHlsMidrollDateRange in mergedRanges) {
                val currentPlayerTime = player.getCurrentPositionMs()
                val manifestTimeMS = partiallyParsedHlsMidrollDateRange.startDateAsLong
                val translatedClientTimeMS = manifestToVdmsPlayerMsConverter.translateManifestTimeToCurrentPositionMs(
                        manifestTimeMS)
                val playerBreakEndTimeMS = translatedClientTimeMS + partiallyParsedHlsMidrollDateRange.durationMs
                // Example: a translated start of 10,000 and a duration of 30,000 end at 40,000, so
                // at a current position of 45,000 the range is skipped.
                if (currentPlayerTime > playerBreakEndTimeMS) {
                    Log.i("tttime2", "skipping ad because we're past its end.")
                    continue
                }
                var playerBreakStartTimeMS = translatedClientTimeMS
                if (playerBreakStartTimeMS < priorPlayerAdEndTimeInMS)
                    playerBreakStartTimeMS = priorPlayerAdEndTimeInMS
                // Example: a translated start of 10,000, a duration of 30,000 and a prior end of
                // 15,000 give a start of 15,000 and a duration of 25,000, after which the prior
                // end becomes 40,000.
                val playerBreakDurationMS = partiallyParsedHlsMidrollDateRange.durationMs - (playerBreakStartTimeMS - translatedClientTimeMS)
                if (playerBreakStartTimeMS - translatedClientTimeMS != 0L) {
                    Log.i(tag, "adjusted ad start time as it overlapped prior ad end time")
                }
                // With no current media item, no cue is created and priorPlayerAdEndTimeInMS stays
                // unchanged.
                player.getCurrentMediaItem()?.let {
                    val midrollCueData = MidrollCueData(
                            startTimeMS = playerBreakStartTimeMS,
                            durationMS = playerBreakDurationMS,
                            id = partiallyParsedHlsMidrollDateRange.id,
                            mediaItemAndLiveInStreamBreakItem = MediaItemAndHlsLiveInStreamBreakItem(it, createHlsBreakItem(partiallyParsedHlsMidrollDateRange))
                    )
                    showMidrollCue(midrollCueData)
                    // we use full duration, ignoring the clamping by previous ad or current playback
                    // time.
                    priorPlayerAdEndTimeInMS = playerBreakEndTimeMS
                }
            }
        }

        /**
         * Requires a current media item, because the !! throws otherwise. Unlike the DASH path,
         * payload parsing starts only when the range carries a non-empty omsdk payload.
         */
        private fun createHlsBreakItem(partiallyParsedHlsMidrollDateRange: PartiallyParsedHlsMidrollDateRange): HlsLiveInStreamBreakItem {
            val source: Source<*> = player.getCurrentMediaItem()?.source!!
            val hlsLiveInStreamBreakItem: HlsLiveInStreamBreakItem = HlsLiveInStreamBreakItem(
                    _durationMs = partiallyParsedHlsMidrollDateRange.durationMs,
                    _type = "ad",
                    _source = source,
                    _id = partiallyParsedHlsMidrollDateRange.id,
                    jsonOmsdk = partiallyParsedHlsMidrollDateRange.omsdkPayLoad,
                    partiallyParsedHlsMidrollDateRange = partiallyParsedHlsMidrollDateRange)
            if (!partiallyParsedHlsMidrollDateRange.omsdkPayLoad.isNullOrEmpty()) {
                hlsLiveInStreamBreakItem.startParsingPayloadInBackground()
            }
            return hlsLiveInStreamBreakItem
        }

        /**
         * Pass the provided cue to the {@link CueManager}, if there is one.
         *
         * @param cueWithClickThrough the {@link Cue} to pass on
         */
        private fun showMidrollCue(cueWithClickThrough: Cue) {
            // With no cue manager, the cue is dropped without notice.
            val cueManager = getCueManager()
            cueManager?.onMidrollCue(cueWithClickThrough)
        }

        /**
         * Every new processor starts listening as soon as it is built, and release must be called
         * to detach it, as createHlsPlaybackProcessor does.
         */
        init {
            player.addVDMSPlayerListener(vdmsPlayerListenerHLS)
            player.addCueListenerFirst(cueListenerHLS)
        }

        /**
         * Copied into a set on each call; it is read only when the analyzer is first built.
         */
        private fun getCueTagPrefixes(): Set<String> {
            return player.mPlayerConfig.hlsManifestExtXDateRangeCuePrefixes.toSet()
        }

        private fun getCueManager(): CueManager? {
            return player.cueManager
        }

        /**
         * Keeps a cue only when its optionalClientObject implements
         * IMediaItemAndLiveInStreamBreakItem and converts to a non-null HLS pair; all other cues
         * drop out.
         */
        private fun extractMediaItemAndBreakItems(cues: List<Cue>): List<MediaItemAndHlsLiveInStreamBreakItem> {
            return cues.mapNotNull {
                it.optionalClientObject.let {
                    if (it is IMediaItemAndLiveInStreamBreakItem) it else null
                }.let { it?.asMediaItemAndHlsLiveInStreamBreakItem() }
            }
        }

        /*
        returns true if lateinit var manifestToVdmsPlayerMsConverter we are initialized
         */
        private fun isConverterInitialized() : Boolean {
            return ::manifestToVdmsPlayerMsConverter.isInitialized
        }

        /**
         * Detaches both listeners. The object keeps its state, but no further callbacks reach it.
         */
        fun release() {
            player.removeVDMSPlayerListener(vdmsPlayerListenerHLS)
            player.removeCueListener(cueListenerHLS)
        }

    }

    /**
     * Scheme URIs that mark ad events and streams. They are public vars, and both the predicates
     * and new DASH items read them at call time.
     */
    var uplynkOmsdkAdScheme: String = "urn:uplynk:ad-data:omsdk"
    var uplynkPreplayAdScheme: String = "urn:uplynk:ad-data:preplay:v2"
    /**
     * @return true if the [VDMSPlayer] is currently playing an in-stream [LiveInStreamBreakItem], false otherwise.
     */
    val isPlayingAd: Boolean
        get() = liveInStreamBreakItem != null

    /**
     * Entry point for DASH discontinuities. The work is posted to mainHandler, so it runs later
     * and in order with posted manifest refreshes.
     */
    fun discontinuityWithPeriod(period: Period, discontinuityReason: Int) {
        safePost(
            Companion.mainHandler,
            object : SafeRunnable() {
                override fun safeRun() {
                    dashPlaybackProcessor.discontinuityWithPeriod(period, discontinuityReason)
                }
            })
    }

    /**
     * Reads the manifest from the player rather than from the timeline and forwards only DASH
     * manifests.
     */
    override fun onSourceInfoRefreshed(
        source: MediaSource,
        timeline: Timeline
    ) {
        val currentManifest: Any? = player.currentManifest()
        if (currentManifest == null) {
            return
        }
        Log.d("LiveInStreamBreakMgr",
                "onSourceInfoRefresh manifest=${currentManifest?.let{it}}")
        when (currentManifest) {
            is DashManifest -> {
                dashSourceInfoProcessor.onSourceInfoRefreshed(source, timeline,
                        currentManifest)
            }
            else -> {
                // HLS manifests are handled by the HlsPlaybackProcessor
            }
        }
    }
}
