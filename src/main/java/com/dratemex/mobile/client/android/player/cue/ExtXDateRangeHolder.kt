/*
 * Holds one EXT-X-DATERANGE tag's attributes in a map along with its parsed start date, orders
 * holders by that start time and converts each into an HLSManifestExtXDateRangeCue. create takes
 * the ID, CLASS and START-DATE values from the attribute map, and getValue throws if any of them
 * is absent.
 */
package com.dratemex.mobile.client.android.player.cue

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.ManifestToVDMSPlayerMSConverter
import java.text.SimpleDateFormat
import java.util.Date

@InternalApi
data class ExtXDateRangeHolder(val id: String, val className: String, val startDateString: String, val startDate: Date = parseDate(startDateString), val map : Map<String, String>, var isZeroDuration: Boolean = false): Comparable<ExtXDateRangeHolder> {

    @InternalApi
    companion object {
        fun create(map: Map<String, String>): ExtXDateRangeHolder {
            return ExtXDateRangeHolder(map.getValue("#EXT-X-DATERANGE:ID"), map.getValue("CLASS"), map.getValue("START-DATE"), map = map)
        }

        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")

        fun parseDate(dateString: String): Date {
            // Turns a literal Z into a numeric offset before parsing; parse throws ParseException
            // if the leading text does not match the pattern.
            val standardDateString = dateString.replace("Z", "+0000")
            return dateFormat.parse(standardDateString)
        }
    }



    fun createCue(manifestToVDMSPlayerMSConverter: ManifestToVDMSPlayerMSConverter): HLSManifestExtXDateRangeCue {
        return HLSManifestExtXDateRangeCue.create(this, manifestToVDMSPlayerMSConverter)
    }

    fun isStartDateAfter(other: ExtXDateRangeHolder): Boolean {
        return startDate.time > other.startDate.time
    }

    /**
     * Only the exact value YES counts; a missing key or any other value gives false.
     */
    fun isStartOfEndOnNext() : Boolean {
        return map["END-ON-NEXT"] == "YES"
    }

    /**
     * Sorting orders holders by start epoch milliseconds; equal starts compare as 0 even when IDs
     * differ.
     */
    override fun compareTo(other: ExtXDateRangeHolder): Int {
        return startDate.time.compareTo(other.startDate.time)
    }
}
