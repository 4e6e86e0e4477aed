package com.dratemex.mobile.client.android.mediaitemprovider.data.hls

import java.util.Date

/**
 * Reads the midroll ad date ranges of a live HLS playlist's tags, each range once: a range whose
 * id was already given is left out until removeId forgets it.
 */
class AdDataHLSManifestParser {

    /**
     * What the tags read so far set for the ones that follow: the last program date time.
     */
    class ParserContext {
        var extXProgramDateTime: String? = null
    }

    private val givenIds = HashSet<String>()

    fun processNewTags(tags: List<String>): List<PartiallyParsedHlsMidrollDateRange> {
        val parserContext = ParserContext()
        return tags.mapNotNull { PartiallyParsedHlsMidrollDateRange.create(it, parserContext) }
            .filter { givenIds.add(it.id) }
    }

    fun removeId(id: String) {
        givenIds.remove(id)
    }

    companion object {
        private const val PROGRAM_DATE_TIME_TAG = "#EXT-X-PROGRAM-DATE-TIME:"

        /**
         * The first program date time of the tags, null when they have none.
         */
        @JvmStatic
        fun getFirstExtProgramDateTime(tags: List<String>): Date? =
            tags.firstOrNull { it.startsWith(PROGRAM_DATE_TIME_TAG) }
                ?.let { PartiallyParsedHlsMidrollDateRange.parseProgramDateTime(it.substring(PROGRAM_DATE_TIME_TAG.length)) }
    }
}
