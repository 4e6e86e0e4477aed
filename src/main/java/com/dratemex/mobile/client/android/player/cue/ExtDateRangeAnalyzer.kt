package com.dratemex.mobile.client.android.player.cue

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.ManifestToVDMSPlayerMSConverter
import java.text.ParseException

/**
 * Compares each refreshed manifest's date-range tags with the previous one, adding new cues,
 * ending endOnNext cues and removing stale ones in the cue manager.
 */
@InternalApi
class ExtDateRangeAnalyzer(
    val classNamePrefixes: Set<String>,
    val cueManager: CueManager,
    val manifestToVDMSPlayerMSConverter: ManifestToVDMSPlayerMSConverter
) {

    internal var priorManifestExtDateRangeInfo = ManifestExtDateRangeInfo()
    private var currentManifestExtDateRangeInfo = ManifestExtDateRangeInfo()

    /**
     * Use a set since it is possible for more than one holder inside a manifest info
     * to contain an error.
     */
    private var errorIds: MutableSet<String> = mutableSetOf()

    private fun addNewCueToCueManager(extHolder: ExtXDateRangeHolder) {
        logV { "addNewCueToCueManager holder=${extHolder}" }
        cueManager.onMidrollCue(
            extHolder.createCue(
                manifestToVDMSPlayerMSConverter))
    }

    private fun processEndOnNextCueEnded(prior: ExtXDateRangeHolder,
                                         current: ExtXDateRangeHolder) {
        Log.d(TAG, "processEndOnNextCueEnded id=${prior.id}")
        try {
            cueManager.updateEndDateForCueId(
                prior.id,
                manifestToVDMSPlayerMSConverter.translateManifestTimeToCurrentPositionMs(
                    current.startDate.time))
        } catch(e: NoSuchElementException) {
            TinyLoggerBase.logE(TAG, "could not find cue to update end time", e)
            // Recorded so analyzeTags purges this id once analysis finishes.
            errorIds.add(prior.id)
        }
    }

    @Throws(ParseException::class)
    fun analyzeTags(tags: List<String>) {
        // Reset per call so only ids that failed in this manifest are purged below.
        errorIds = mutableSetOf()
        try {
            analyzeTags2(tags)
        } finally {
            if (errorIds.isNotEmpty()) {
                Log.d(TAG, "errorIdsToPurge: ${errorIds}")
                currentManifestExtDateRangeInfo.errorCleanupRemoveIds(errorIds)
                cueManager.removeCuesIfPresent(errorIds.toList())
            }
            priorManifestExtDateRangeInfo = currentManifestExtDateRangeInfo
        }
    }

    @Throws(ParseException::class)
    fun analyzeTags2(tags: List<String>) {
        logV { "Analyzing tags=$tags" }
        logV { "priorManifestExtDateRangeInfo=${priorManifestExtDateRangeInfo}" }
        // Extant ids and endOnNext holders from the prior manifest are passed in so their state
        // carries across refreshes.
        currentManifestExtDateRangeInfo = ManifestExtDateRangeInfo.create(
            tags,
            classNamePrefixes,
            priorManifestExtDateRangeInfo.extantHolderIds,
            priorManifestExtDateRangeInfo.allExtantEndOnNextHolders())

        logV { "Created ${currentManifestExtDateRangeInfo}" }

        //add any new ids
        currentManifestExtDateRangeInfo.holdersById.forEach { entry ->
            val id = entry.key
            // Ids already present in the prior manifest are not added again.
            if (!priorManifestExtDateRangeInfo.holdersById.containsKey(id)) {
                addNewCueToCueManager(entry.value)
            }
        }

        // check if any endOnNext items ended
        // iterate over all the current class names, and if any of those class names are present
        // in any prior extant endOnNext classNames, and the corresponding current class names
        // startDate is after the endOnNext item, then this is an end trigger (it already changed
        // class names so we probably missed this above by testing prior ids)
        val endingIds = mutableSetOf<ExtXDateRangeHolder>()
        currentManifestExtDateRangeInfo.extantEndOnNextHoldersByClassName.forEach { entry ->
            val className = entry.key
            val priorSet = entry.value
            // get the current set of values for the className, if they exist
            val currentSet = currentManifestExtDateRangeInfo.allHoldersByClassName[className]
                ?: return@forEach
            for (priorEndOnNextExtantHolder in priorSet) {
                // If no current holder of this class starts after the prior one, the remaining
                // prior holders in this set are not checked.
                val endingHolder = currentSet.firstOrNull { currentHolder ->
                    currentHolder.isStartDateAfter(priorEndOnNextExtantHolder)
                } ?: break
                // endingHolder found
                currentSet.remove(endingHolder)
                endingIds.add(priorEndOnNextExtantHolder)
                // The prior cue ends at the next same-class holder's start date, translated into
                // player position.
                processEndOnNextCueEnded(priorEndOnNextExtantHolder, endingHolder)
            }
        }

        endingIds.forEach { endingHolder ->
            val extantHolderNullableSet =
                currentManifestExtDateRangeInfo.extantEndOnNextHoldersByClassName[
                        endingHolder.className]
            extantHolderNullableSet?.remove(endingHolder) ?: kotlin.run {
                throw NoSuchElementException(endingHolder.className)
            }
            // ending endOnNext items must be purged from the extantIds
            currentManifestExtDateRangeInfo.extantHolderIds.remove(endingHolder.id)
        }

        // remove any prior ids that are not same-ish in the current map
        val currentIds = currentManifestExtDateRangeInfo.holdersById.keys
        priorManifestExtDateRangeInfo.holdersById.values
            .filter {it.isStartOfEndOnNext().not() }.forEach {
            val id = it.id
            if (id !in currentIds) {
                Log.d(TAG, "Removing stale key:$id")
                // not all classNames passed to this class on creation will be
                // handled by cueManager.
                try {
                    cueManager.removeCue(id)
                } catch (e: NoSuchElementException) {
                    Log.w(TAG, "could not remove cue $id")
                }
            }
        }
    }

    fun onCueExit(cues: List<Cue>) {
        logV { "onCueExit($cues)" }
        val idsToRemove =
            cues.filterIsInstance<HLSManifestExtXDateRangeCue>().map { it.id }
        // Removed from both infos so exited cues are not carried into the next refresh.
        currentManifestExtDateRangeInfo.extantHolderIds.removeAll(idsToRemove)
        priorManifestExtDateRangeInfo.extantHolderIds.removeAll(idsToRemove)
    }

    override fun toString(): String {
        return """"ExtDateRangeAnalyzer(classNamePrefixes=$classNamePrefixes, cueManager=$cueManager, 
            |priorManifestExtDateRangeInfo=$priorManifestExtDateRangeInfo, 
            |currentManifestExtDateRangeInfo=$currentManifestExtDateRangeInfo)""".trimMargin().trimIndent().replace("\n", "")
    }

    companion object {
        const val TAG = "ExtDateRangeAnalyzer"

        private fun logV(lambda: () -> String) {
            // verbose logging is disabled
        }
    }
}
