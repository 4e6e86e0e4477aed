/*
 * Tracks which timed cues of the current media item contain the playback position and reports
 * enter, exit, skip, receive and removal events through the inherited cueListener. The constructor
 * registers three inner listeners with the player, and all state changes come from those callbacks
 * and from the public remove and update methods. A content change reports the still-active entries
 * as exited and then rebuilds the entry manager from the new item's cues. Each play-time tick
 * looks up the entries that contain the position, compares them with the previous tick's set, and
 * reports what left and what arrived. A completed seek reports the cues that lie strictly inside
 * the seek range, and a telemetry event can replay the last enter.
 */
package com.dratemex.mobile.client.android.player.cue

import android.util.Log

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.listeners.CueListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener

import java.util.Objects
import kotlin.math.max
import kotlin.math.min

@InternalApi
class CueManager(private val vdmsPlayer: VDMSPlayerImpl) : AbstractCueManager(),
        TelemetryListener,
        ClickThroughCueListener {

    companion object {
        private const val TAG = "CueManager"
    }

    /**
     * Compared by equality in handleContentChanged to decide whether onCueReceived fires. Every
     * CueAnalyticsInformation argument becomes null when this item is null or has no cues.
     */
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Starts empty, so play-time ticks before the first content change match nothing. It is
     * replaced as a whole on every content change.
     */
    private var cueEntryManager: CueEntryManagerI
    /**
     * Counts enter notifications over the manager's whole life, including replays from
     * reportCueAnalytics. It is never reset on content change.
     */
    private var enteredCueCount = 0
    /**
     * Holds the last batch given to notifyCuesEntered, with enteredPlayTimeMS as its play time, so
     * that reportCueAnalytics can replay it later.
     */
    private var enteredCues: List<Cue>? = null
    /**
     * Set by notifyCuesExited and handleContentChanged, always to a non-empty list. Its first
     * cue's index is compared with that of enteredCues before a replay.
     */
    private var exitedCues: List<Cue>? = null
    /**
     * Holds the entries that contained the position at the previous tick. Data class equality over
     * cue, start and end drives the set difference in checkForCueChanges.
     */
    private var cueEntries: MutableSet<CueEntry> = HashSet()
    private var enteredPlayTimeMS: Long = 0

    init {
        cueEntryManager = SimpleCueEntryManager(listOf())
        vdmsPlayer.addPlaybackEventListener(PrivatePlaybackEventListener())
        vdmsPlayer.addQoSEventListener(PrivateQosEventListener())
        vdmsPlayer.addPlaybackPlayTimeChangedListener(PrivatePlaybackPlayTimeChangedListener())
    }

    /**
     * Reflects removals: exited cues and exited zero-duration cues are dropped from the manager,
     * so the count falls as playback passes them.
     */
    fun getCueEntryCount(): Int {
        return cueEntryManager.getCueEntryCount()
    }

    /**
     * Only VideoAnnotationWebViewCreatedEvent is handled; every other telemetry event is ignored.
     */
    override fun onEvent(event: TelemetryEvent) {
        when (event) {
            is VideoAnnotationWebViewCreatedEvent -> {
                reportCueAnalytics(event)
            }
        }
    }

    /**
     * Replays the last enter only when both batches exist and their first indexes differ. For
     * example, entered index 3 with exited index 2 re-sends onCueEnter for 3 at the stored play
     * time and bumps the counter, while 3 and 3 does nothing. The analytics record uses the
     * player's current position, not enteredPlayTimeMS.
     */
    private fun reportCueAnalytics(@Suppress("UNUSED_PARAMETER") event: VideoAnnotationWebViewCreatedEvent) {
        if (hasEnteredAndExitedCues(enteredCues, exitedCues)) {
            if (enteredCues != null && getEnteredCueIndex() != getExitedCueIndex()) {
                enteredCues?.let {
                    cueListener.onCueEnter(it, enteredPlayTimeMS, getEnteredCueIndex())
                }
                ++enteredCueCount
                cueListener.onCueAnalyticsInformation(
                    currentMediaItem?.let { mediaItem ->
                        mediaItem.cues?.let { cues ->
                            CueAnalyticsInformation(
                                enteredCueCount,
                                vdmsPlayer.currentPositionMs.toInt(),
                                cueEntryIndex = getEnteredCueIndex(),
                                cues = cues)
                        }
                    }
                )
            }
        }
    }

    /**
     * Both lists must be non-null and non-empty, which keeps the get(0) calls in the index helpers
     * from throwing when they run after this check.
     */
    private fun hasEnteredAndExitedCues (currentCuesEntered: List<Cue>?, currentExitedCues: List<Cue>?): Boolean {
        return (!currentCuesEntered.isNullOrEmpty() &&
                !currentExitedCues.isNullOrEmpty())
    }

    /**
     * Returns -1 when no batch is stored. Calling get(0) on an empty list would throw, but the
     * batches stored in this class always have at least one cue.
     */
    private fun getEnteredCueIndex(): Int {
        return enteredCues?.get(0)?.cueIndex ?: -1
    }

    private fun getExitedCueIndex(): Int {
        return exitedCues?.get(0)?.cueIndex ?: -1
    }

    private fun hasCues(mediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        return mediaItem != null && mediaItem.hasCues()
    }

    /**
     * lastMediaItem starts null, so a first notification carrying a null item is ignored as well.
     */
    inner class PrivatePlaybackEventListener : PlaybackEventListener.Base() {
        private var lastMediaItem: MediaItem<*, *, *, *, *, *>? = null

        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            // Repeated notifications for an equal item are dropped, so active cues are not
            // reported as exited and the entry manager is not rebuilt.
            if (mediaItem == lastMediaItem) {
                return
            }

            lastMediaItem = mediaItem
            handleContentChanged(contentType, mediaItem)
        }

        override fun onPlayComplete() {
            Log.d(TAG, "ON PLAY COMPLETE")
        }
    }

    /**
     * Order matters here. Active entries are reported as exited with analytics built from the old
     * currentMediaItem before the set is cleared, the manager is replaced and currentMediaItem is
     * updated.
     */
    private fun handleContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?) {
        Log.d(TAG, "onMediaItemChanged, type=" + contentType)

        if (!cueEntries.isEmpty()) {
            // Because of HashSet iteration, the "first" exited cue whose index is reported is
            // whichever entry the set yields first.
            exitedCues = cueEntries.map { it.cue }
            Log.d(TAG, "onContentChanged: onCueExit :${exitedCues}")
            cueListener.onCueExit(exitedCues!!, exitedCues!![0].cueIndex)
            cueListener.onCueAnalyticsInformation(
                currentMediaItem?.let { mediaItem ->
                    mediaItem.cues?.let { cues ->
                        CueAnalyticsInformation(
                            playerTimeWhenCueExists = vdmsPlayer.currentPositionMs.toInt(),
                            cueExitIndex = exitedCues!![0].cueIndex,
                            cues = cues)
                    }
                }
            )
        }
        // After clearing, the next tick treats every matching entry of the new item as newly
        // entered.
        cueEntries.clear()

        // A null item gets an empty manager. Otherwise only the item's own cues are loaded, so
        // midroll cues added to the previous manager are not carried over.
        cueEntryManager = if (mediaItem == null) {
            SimpleCueEntryManager(listOf())
        } else {
            val cues = mediaItem.cues
            SimpleCueEntryManager(cues)
                .apply {
                   Log.d(TAG, "onContentChanged, new CueEntryManager=${this}") }
        }

        // onCueReceived fires only for an item that differs from the previous one and has cues.
        val shouldDispatch = currentMediaItem != mediaItem && hasCues(mediaItem)

        if (mediaItem != null && shouldDispatch) {
            cueListener.onCueReceived(mediaItem.cues)
        }

        currentMediaItem = mediaItem
    }

    inner class PrivatePlaybackPlayTimeChangedListener : PlaybackPlayTimeChangedListener {
        override fun onPlayTimeChanged(playTimeMS: Long, maxPlayTimeMS: Long) {
            handlePlayTime(playTimeMS)
        }
    }

    /**
     * Stores the seek range at start so it can be used on completion. Both ends start at -1, and
     * since no entry can have start > -1 and end < -1, a completion with no earlier start reports
     * nothing.
     */
    inner class PrivateQosEventListener : QoSEventListener.Base() {
        private var seekStartMS: Long = -1;
        private var seekEndMS: Long = -1;

        override fun onSeekStart(seekStartMS: Long, seekEndMS: Long) {
            Log.d("CueManagerQOS", "onSeekStart Listener: ${seekStartMS} : ${seekEndMS}")

            this.seekStartMS = seekStartMS;
            this.seekEndMS = seekEndMS;
        }

        override fun onSeekComplete(positionMS: Long) {
            Log.d("CueManagerQOS", "XXXonSeekComplete Listener $positionMS")
            notifyCuesSkipped(seekStartMS, seekEndMS)
        }
    }

    /**
     * cueEntries is replaced only after the comparison, because checkForCueChanges needs both the
     * old set and the new one.
     */
    private fun handlePlayTime(playTimeMS: Long) {
        val intersectingCueEntries = cueEntryManager.getCueEntriesContaining(playTimeMS).toHashSet()

        checkForCueChanges(playTimeMS, intersectingCueEntries)

        cueEntries = intersectingCueEntries
        Log.d(TAG, "intersectingCueEntries = $intersectingCueEntries")
    }

    /**
     * Reports only cues lying strictly inside the seek range, in either direction. A cue that the
     * seek starts in or lands in is not reported as skipped.
     */
    private fun notifyCuesSkipped(seekStartMS: Long , seekEndMS:Long) {
        val inbetweenCues = cueEntryManager.cuesEntirelyWithin(seekStartMS, seekEndMS)
        if (inbetweenCues.isNotEmpty()) {
            Log.d(TAG, "onCueSkipped:${inbetweenCues}")
            cueListener.onCueSkipped(inbetweenCues, seekStartMS , seekEndMS)
        }
    }

    /**
     * Exits are handled before enters. For example, a previous set {A,B} and a new set {B,C} exit
     * A and enter C, while B produces no event. Zero-duration entries that leave the window are
     * removed from the manager without any onCueExit.
     */
    private fun checkForCueChanges(playtimeMS: Long, intersectingCueEntries: Set<CueEntry>) {
        if (cueEntries != intersectingCueEntries) {
            var cuesToExit: MutableList<Cue>? = null
            var zeroDurationCuesToExit: MutableList<Cue>? = null

            for (cueEntry in cueEntries) {
                if (cueEntry !in intersectingCueEntries) {
                    if (!cueEntry.isZeroDuration()) {
                        if (cuesToExit == null) {
                            cuesToExit = mutableListOf()
                        }
                        cuesToExit.add(cueEntry.cue)
                    } else {
                        if (zeroDurationCuesToExit == null) {
                            zeroDurationCuesToExit = mutableListOf()
                        }
                        zeroDurationCuesToExit.add(cueEntry.cue)
                    }
                }
            }

            if (cuesToExit != null) {
                notifyCuesExited(cuesToExit)
                // Removing exited cues from the manager means each cue exits at most once per
                // content item; seeking back over it does not enter it again.
                cueEntryManager.removeCues(cuesToExit)
            }

            if (zeroDurationCuesToExit != null) {
                Log.d(TAG, "exited zero duration cue so removing $zeroDurationCuesToExit")
                cueEntryManager.removeCues(zeroDurationCuesToExit)
            }

            // With no current entries, only the exits above apply.
            if (intersectingCueEntries.isEmpty()) {
                return
            }

            var cuesToStart: MutableList<Cue>? = null

            for (cueEntry in intersectingCueEntries) {
                if (cueEntry !in cueEntries) {
                    if (cuesToStart == null) {
                        cuesToStart = mutableListOf()
                    }

                    cuesToStart.add(cueEntry.cue)
                }
            }

            if (cuesToStart != null) {
                notifyCuesEntered(cuesToStart, playtimeMS)
            }
        }
    }

    /**
     * The reported index is that of the first cue in the list, whose order follows HashSet
     * iteration. The batch is stored even though the listener was just notified, so that
     * reportCueAnalytics can replay it.
     */
    private fun notifyCuesEntered(cuesEntered: MutableList<Cue>, playtimeMS: Long) {
        Log.d(TAG, "onCueEntered:" + cuesEntered)
        cuesEntered.firstOrNull()?.let {
            cueListener.onCueEnter(cuesEntered, playtimeMS, it.cueIndex)
            ++enteredCueCount
            cueListener.onCueAnalyticsInformation(
                currentMediaItem?.let { mediaItem ->
                    mediaItem.cues?.let { cues ->
                        CueAnalyticsInformation(
                            enteredCueCount,
                            vdmsPlayer.currentPositionMs.toInt(),
                            cueEntryIndex = it.cueIndex,
                            cues = cues)
                    }
                }
            )
        }
        storeEnteredCues(cuesEntered, playtimeMS)
    }

    private fun storeEnteredCues(cuesEntered: MutableList<Cue>, playtimeMS: Long) {
        enteredCues = cuesEntered
        enteredPlayTimeMS = playtimeMS
    }

    private fun notifyCuesExited(cuesExited: MutableList<Cue>) {
        Log.d(TAG, "onCueExit:" + cuesExited)
        // Stored before notifying, so that a telemetry event handled afterwards compares against
        // this batch.
        exitedCues = cuesExited
        cuesExited.firstOrNull()?.let {
            cueListener.onCueExit(cuesExited, it.cueIndex)
            cueListener.onCueAnalyticsInformation(
                currentMediaItem?.let { mediaItem ->
                    mediaItem.cues?.let { cues ->
                        CueAnalyticsInformation(
                            playerTimeWhenCueExists = vdmsPlayer.currentPositionMs.toInt(),
                            cueExitIndex = it.cueIndex,
                            cues = cues)
                    }
                }
            )
        }
    }

    /**
     * Adds the cue to the current manager only, so the cue is lost on the next content change.
     * onCueReceived fires even when an equal entry already existed and addCue returned false.
     */
    override fun onMidrollCue(cue: Cue) {
        Log.d(TAG, "onMidrollCue, cue=" + cue)
        cueEntryManager.addCue(cue)
        cueListener.onCueReceived(listOf(cue))
    }

    /**
     * Throws NoSuchElementException for an unknown id. An active entry for the cue is dropped from
     * cueEntries without onCueExit, so the next tick does not report it as exited either.
     */
    fun removeCue(id: String) {
        Log.d(TAG, "removeCue($id)")
        val foundCue = cueEntryManager.findCue(id) ?: throw NoSuchElementException("missing cue id=$id")
        cueEntries.firstOrNull {
            it.cue == foundCue
        }?.let { cueEntries.remove(it) }
        cueEntryManager.removeCue(foundCue)
        cueListener.onCueRemoved(listOf(foundCue))
    }

    fun removeCuesIfPresent(ids: List<String>) {
        ids.forEach {
            // ids without a matching cue are skipped
            try {
                removeCue(it)
            }
            catch (e: NoSuchElementException) { }
        }
    }

    /**
     * Swaps an active entry for its updated version so the next tick's comparison treats it as
     * unchanged, as long as the position is still inside the new window. Exceptions from the
     * manager propagate to the caller.
     */
    fun updateEndDateForCueId(id: String, newEndTimeMS: Long) {
        Log.d(TAG, "updateEndDateForCueId, cueID:$id newEndtimeMS:$newEndTimeMS")
        val oldNewEntry = cueEntryManager.updateEndDateForCueId(id, newEndTimeMS)
        if (cueEntries.contains(oldNewEntry.old)) {
            cueEntries.remove(oldNewEntry.old)
            cueEntries.add(oldNewEntry.new)
        }
    }

    /**
     * Represents a cue's time window, closed at both ends. Equality and hashing come from the data
     * class, so two entries match only when cue, start and end all match.
     */
    @InternalApi
    data class CueEntry(
        val cue: Cue,
        val start: Long,
        val end: Long)
    : Comparable<CueEntry> {
        /**
         * Both bounds are inclusive, so an entry spanning 1000..2000 contains both 1000 and 2000.
         */
        fun contains(value: Long): Boolean {
            return start <= value && end >= value
        }

        /**
         * True when the range covers the whole entry or either bound of the range falls inside the
         * entry.
         */
        fun intersects(low: Long, high: Long): Boolean {
            return (low <= start && high >= end) || contains(low) || contains(high)
        }

        /**
         * Orders entries by start, then by end.
         */
        override fun compareTo(other: CueEntry): Int {
            val compare = start.compareTo(other.start)

            if (compare == 0) {
                return end.compareTo(other.end)
            }

            return compare
        }

        fun isZeroDuration(): Boolean = cue.isZeroDuration()

        /**
         * Both bounds are exclusive, so an entry spanning 1000..2000 is not within the range
         * (1000, 3000).
         */
        fun isEntirelyWithin(low: Long, high: Long): Boolean {
            return start > low && end < high
        }

        companion object {
            /**
             * A zero-duration cue gets a window centred on its start; a hit size of 500 at start
             * 10000 gives 9750..10250. Any other cue spans from its start to start plus duration.
             */
            fun create(cue: Cue): CueEntry {
                return if (cue.isZeroDuration()) {
                    val halfZeroDurationHitMS = cue.zeroDurationHitSizeMS() / 2;
                    CueEntry(cue,cue.getStartTimeMS() - halfZeroDurationHitMS , cue.getStartTimeMS() + halfZeroDurationHitMS);
                } else {
                    CueEntry(cue,cue.getStartTimeMS() , cue.getStartTimeMS() + cue.getDurationMS());
                }
            }
        }
    }

    /**
     * Abstracts cue storage and time queries so that CueManager can swap in a fresh store on each
     * content change.
     */
    interface CueEntryManagerI {

        fun addCue (cue: Cue): Boolean

        fun addCues (cues: List<Cue>)

        fun removeCues (cues: List<Cue>)

        fun removeCue (cue: Cue)

        fun updateEndDateForCueId(id: String, newEndTimeMS: Long) : OldNewCueEntry

        fun getCueEntriesContaining(aLong: Long) : List<CueEntry>

        fun cuesIntersecting(startValue: Long, endValue: Long): List<Cue>

        fun getCueEntryCount(): Int

        fun cuesEntirelyWithin(fromMS: Long, toMS: Long): List<Cue>

        fun findCue(id: String): Cue?

        data class OldNewCueEntry(
            val old: CueEntry,
            val new: CueEntry)
    }

    /**
     * Keeps entries in a HashSet and answers every query with a linear scan. Above 20 cues it logs
     * a warning but still loads all of them.
     */
    class SimpleCueEntryManager(cues: List<Cue>) : CueEntryManagerI {
        companion object {
            const val TAG = "SimpleCueEntryManager"
        }

        var entries = HashSet<CueEntry>()

        init {
            if (cues.size > 20) {
                Log.w(TAG, "This class is not designed to handle: ${cues.size} cues")
            }

            cues.forEach(::addCue)
        }

        /**
         * Returns false when an equal entry is already present.
         */
        override fun addCue(cue: Cue) : Boolean {
            return entries.add(createCueEntry(cue))
        }

        override fun addCues(cues: List<Cue>) {
            for (cue in cues) {
                addCue(cue)
            }
        }

        /**
         * Normalises the bounds, so a backward seek from 5000 to 1000 scans the range (1000,
         * 5000).
         */
        override fun cuesEntirelyWithin(fromMS: Long, toMS: Long): List<Cue> {
            if (entries.isEmpty()) {
                return listOf()
            }

            val low = min(fromMS, toMS)
            val high = max(fromMS, toMS)
            val cuesInBetween = mutableListOf<Cue>()

            for (cueEntry in entries) {
                val cueInbetween = if (cueEntry.isEntirelyWithin(low, high)) {
                    cueEntry.cue
                } else {
                    null
                }
                cueInbetween?.let {
                    cuesInBetween.add(cueInbetween)
                }
            }
            return cuesInBetween
        }

        override fun cuesIntersecting(startValue: Long, endValue: Long): List<Cue> {
            return if (entries.isEmpty()) {
                listOf()
            } else {
                val intersectEntries = getEntriesIntersecting(startValue, endValue)
                toCues(intersectEntries)
            }
        }

        /**
         * Equality depends only on the entry sets. The exact class check excludes subclasses, and
         * hashCode hashes the same set.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != SimpleCueEntryManager::class.java) return false

            other as SimpleCueEntryManager

            if (entries != other.entries) return false

            return true
        }

        override fun findCue(id: String): Cue? {
            val cueEntry = findCueEntry(id)
            return cueEntry?.cue
        }

        fun findCueEntry(id: String): CueEntry? {
            // Uses a linear scan and returns the first entry whose cue id matches. When ids
            // repeat, the result depends on HashSet iteration order.
            return entries.firstOrNull { it.cue.id == id }
        }

        override fun getCueEntriesContaining(aLong: Long): List<CueEntry> {
            return if (entries.isEmpty()) {
                listOf()
            } else {
                entries.filter { it.contains(aLong) }
            }
        }

        override fun getCueEntryCount(): Int {
            return entries.size
        }

        override fun hashCode(): Int {
            return Objects.hash(entries)
        }

        override fun removeCue(cue: Cue) {
            // Removal rebuilds an entry from the cue and relies on equality, so it matches only
            // when the cue's times yield the same window as the stored entry.
            entries.remove(createCueEntry(cue))
        }

        override fun removeCues(cues: List<Cue>) {
            for (cue in cues) {
                removeCue(cue)
            }
        }

        override fun toString(): String {
            return "SimpleCueEntryManager { entries= $entries }"
        }

        /**
         * Accepts only HLSManifestExtXDateRangeCue, since the cast throws for other cues. A new
         * end equal to the start makes the cue zero-duration and re-centres its window. Otherwise
         * the start is kept; for example, start 10000 and a new end of 15000 give 10000..15000.
         */
        override fun updateEndDateForCueId(
            id: String,
            newEndTimeMS: Long
        ): CueEntryManagerI.OldNewCueEntry {
            Log.d(TAG, "updating endDateFor cue id = ${id}. FYI foundCue=${findCueEntry(id)}")
            val foundCueEntry = findCueEntry(id) ?: throw NoSuchElementException("Missing id=${id}")
            val (oldEntry, updatedEntry) = foundCueEntry.let {
                val cue = it.cue as HLSManifestExtXDateRangeCue
                val cueUpdated = cue.copy(
                        _endTimeMS = newEndTimeMS,
                        _isZeroDuration = cue._startTimeMS == newEndTimeMS)
                val cueEntry = if (cueUpdated.isZeroDuration()) {
                    CueEntry.create(cueUpdated)
                } else {
                    it.copy(cue = cueUpdated, end = newEndTimeMS)
                }
                CueEntryManagerI.OldNewCueEntry(it, cueEntry)
            }

            // Removes the old entry before adding the new one, so the set holds exactly one entry
            // for the cue.
            entries.remove(oldEntry);
            entries.add(updatedEntry);
            return CueEntryManagerI.OldNewCueEntry(oldEntry, updatedEntry)
        }

        /**
         * Backs cuesIntersecting, using the overlap rule in CueEntry.intersects.
         */
        private fun getEntriesIntersecting(startValue: Long, endValue: Long): List<CueEntry> {
            return entries.filter { it.intersects(startValue, endValue) }
        }

        private fun toCues(cueEntries: List<CueEntry>): List<Cue> {
            return cueEntries.map { it.cue }
        }

        private fun createCueEntry(cue: Cue) : CueEntry {
            return CueEntry.create(cue)
        }
    }
}
