/*
 * Turns HLS midroll ad tags into parcelable records of one ad date range each. create is fed one
 * tag line at a time with a shared parser context: a program date time tag only updates that
 * context, while a daterange tag is split into five comma-separated fields, validated, and paired
 * with the latest program date time. mergePartiallyParsedList then sorts the records and folds an
 * omsdk record into an adjacent customer_events record with the same start and duration. The
 * tracking URL properties lazily decode the base64 X-DATA as JSON, in one of two shapes chosen by
 * class name, and turn its strings into URLs.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.hls

import android.os.Parcelable
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.AdMetadataData
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.UplynkAdDataOmsdkHLSManifestXDataUplynk
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.UplynkAdDataOmsdkHLSManifestXDataYXS
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata
import java.net.URL
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToLong
import kotlinx.parcelize.Parcelize

/**
 * One validated daterange: durationMs is the tag's seconds value times 1000, and omsdkPayLoad is
 * filled only for the omsdk class, holding its X-DATA decoded to UTF-8 text.
 */
@Parcelize
@InternalApi
data class PartiallyParsedHlsMidrollDateRange(
    val id: String,
    val startDate: String,
    val durationMs: Long,
    val className: String,
    val xDataBase64: String,
    val extXProgramDateTime:String,
    var omsdkPayLoad: String?
) : Parcelable {
    companion object {
        const val TAG = "PartiallyDateRange"
        private const val idField = 0
        private const val startField = 1
        private const val durationField = 2
        private const val classNameField = 3
        private const val xDataBase64Field = 4
        /**
         * create drops any CLASS outside this set, and the same three names later choose the
         * duration key and the JSON shape that xData is read as.
         */
        private val validClassNames = setOf(
            "urn:uplynk:ad-data:customer_events",
            "urn:yxs:ad-data:midroll:v1",
            "urn:uplynk:ad-data:omsdk"
        )
        /**
         * The pattern has no zone field, so text is read in the device's default time zone; the
         * instance is shared by every record.
         */
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")

        /** A program date time, with milliseconds or without them. */
        fun parseProgramDateTime(text: String): Date =
            try {
                // DateFormat.parse(String) may stop before the end of the text, so
                // "2021-02-25T12:29:25+0000" fails here only because no ".SSS" follows the
                // seconds.
                dateFormat.parse(text)
            } catch (e: ParseException) {
                // Without milliseconds the same text parses as 12:29:25, and the trailing "+0000"
                // is left unread rather than applied as an offset.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text)
            }

        private fun extractValueFromKeywordEqualsQuotedString(
            fullString: String,
            keyword: String
        ): String? {
            //e.g. from keyword=START-DATE and
            //fullString="START-DATE=\"2020-10-12T06:25:00.000\""
            //returns "2020-10-12T06:25:00.000"
            //needs to start with the keyword, followed immediately by a =, then ", followed by the rest of the
            //string until a closing " at the end of the string
            //null if it doesn't

            //needs room for the keyword, the = and both quotes
            if (fullString.length < keyword.length + 3) {
                return null
            }

            //need to start with the keyword
            val index = fullString.indexOf(keyword)
            if (index != 0) {
                return null
            }
            //need to end with a "
            if (fullString.last() != '"') {
                return null
            }

            // The length check guarantees that startIndex and startIndex + 1 exist before the
            // closing quote, so CLASS="" gives the empty string rather than an index error.
            val startIndex = index + keyword.length
            //immediately after the keyword should come an equals
            if (fullString[startIndex] != '=') {
                return null
            }
            //immediately after the equals should come a "
            if (fullString[startIndex + 1] != '"') {
                return null
            }

            return fullString.substring(startIndex + 2 until fullString.length - 1)

        }

        /**
         * Strings the URL constructor rejects are logged and left out, so the result keeps input
         * order but may be shorter than the input.
         */
        private fun getUrlListByStringList(strings: List<String>): List<URL> {
            return ArrayList<URL>().also {
                strings.forEach { eventUrl ->
                    try {
                        val url = URL(eventUrl)
                        it.add(url)
                    } catch (e: Exception) {
                        TinyLoggerBase.INSTANCE.logE(
                            "PartiallyParsedUplynkHlsOMSDKDateRange",
                            "failed to create Url from string: $eventUrl", e
                        )
                    }
                }
            }
        }

        /**
         * Converts the tag's duration in seconds to milliseconds.
         */
        private val msMulitiplier:Long = 1000
        private const val SEPARATOR = ","
        /**
         * A daterange must split into exactly this many parts, so a quoted value holding a comma
         * changes the count and the whole tag is dropped.
         */
        private const val expectedFieldCount = 5

        /**
         * Only called after canMergeOMPayloadWith has confirmed one omsdk and one customer_events
         * record; if neither argument were omsdk, both picks would land on pp2 and the check would
         * throw IllegalStateException.
         */
        private fun mergeOMPayLoad(
            pp1: PartiallyParsedHlsMidrollDateRange,
            pp2: PartiallyParsedHlsMidrollDateRange
        ): PartiallyParsedHlsMidrollDateRange {
            val omsdkObj = if (pp1.isUplynkOmsdkClassName()) pp1 else pp2
            val customerEventsObj = if (pp1.isUplynkClassName()) pp1 else pp2

            check(omsdkObj.className != customerEventsObj.className) {
                "They should have diff className"
            }

            // The merged record keeps the customer_events id, dates and X-DATA, so its tracking
            // URLs still come from the customer_events JSON.
            return customerEventsObj.copy(omsdkPayLoad = omsdkObj.omsdkPayLoad)
        }

        fun create(
            tag: String,
            parserContext: AdDataHLSManifestParser.ParserContext
        ): PartiallyParsedHlsMidrollDateRange? {
            when {
                // The value is stored as raw text without validation and applies to every later
                // daterange until the next program date time tag replaces it.
                tag.startsWith("#EXT-X-PROGRAM-DATE-TIME:") -> {
                    //e.g. #EXT-X-PROGRAM-DATE-TIME:2021-02-25T12:29:25+0000
                    parserContext.extXProgramDateTime = tag.substring("#EXT-X-PROGRAM-DATE-TIME:".length)
                    return null

                }
                tag.startsWith("#EXT-X-DATERANGE:ID") -> {
                    // A daterange seen before any program date time tag cannot be timed against
                    // the stream, so it is dropped.
                    val extXProgramDateTime = parserContext.extXProgramDateTime ?: return null

                    // Expected field order is ID, START-DATE, duration, CLASS, X-DATA, matching
                    // the index constants above.
                    val fields = tag.split(SEPARATOR)
                    if (fields.size != expectedFieldCount) return null

                    val className = extractValueFromKeywordEqualsQuotedString(
                        fields[classNameField],
                        "CLASS"
                    )

                    if (className == null || className !in validClassNames) {
                        Log.w(TAG, "invalid class name found: $className")
                        return null
                    }

                    // The first field still carries the tag prefix, so the prefix itself serves as
                    // the keyword.
                    val id = extractValueFromKeywordEqualsQuotedString(
                        fields[idField],
                        "#EXT-X-DATERANGE:ID"
                    )
                    if (id.isNullOrEmpty()) {
                        Log.w(TAG, "id field is missing or empty")
                        return null
                    }

                    if (fields[xDataBase64Field].isEmpty()) {
                        Log.w(TAG, "Xbase64Field was empty")
                        return null
                    }

                    val durationValue = fields[durationField]
                    // className has already passed the set check, so one of the three named
                    // branches always matches.
                    val durationStringStart = when (className) {
                        "urn:uplynk:ad-data:customer_events" -> "DURATION="
                        "urn:yxs:ad-data:midroll:v1" -> "PLANNED-DURATION="
                        "urn:uplynk:ad-data:omsdk" -> "DURATION="
                        else -> return null
                    }
                    if (!durationValue.startsWith(durationStringStart)) {
                        Log.w(TAG, "Unexpected duration: $durationValue")
                        return null
                    }

                    // For example DURATION=15.5 gives 15.5 × 1000 = 15500 ms, and
                    // PLANNED-DURATION=30 gives 30000; a non-numeric value returns null.
                    val durationMs = durationValue
                        .substring(durationStringStart.length)
                        .toDoubleOrNull()
                        ?.times(msMulitiplier)
                        ?.roundToLong()
                        ?: return null


                    val startDate = extractValueFromKeywordEqualsQuotedString(
                        fields[startField],
                        "START-DATE"
                    ) ?: run {
                        Log.w(TAG, "startDate is missing")
                        return null
                    }

                    val xDataBase64 = extractValueFromKeywordEqualsQuotedString(
                        fields[xDataBase64Field],
                        "X-DATA"
                    )
                    if (xDataBase64.isNullOrEmpty()) return null


                    val omsdkPayLoad =
                        if (className == "urn:uplynk:ad-data:omsdk" && xDataBase64.isNotEmpty()) {
                            // Android's Base64.decode throws IllegalArgumentException on malformed
                            // input, and nothing here catches it, so it leaves create.
                            Base64.decode(xDataBase64, Base64.DEFAULT).toString(Charsets.UTF_8)
                        } else null

                    // Construction also evaluates startDateAsLong, so a START-DATE that dateFormat
                    // cannot parse throws ParseException here instead of returning null.
                    return PartiallyParsedHlsMidrollDateRange(
                        id, startDate, durationMs,
                        className, xDataBase64, extXProgramDateTime, omsdkPayLoad
                    )
                }
                else -> return null
            }
        }

        /**
         * Pairs are looked for only between neighbours after sorting by start time and then
         * duration. For example, omsdk A and customer_events B both at t=0 with d=10000, followed
         * by YXS C at t=5000, give [B with A's payload, C].
         */
        fun mergePartiallyParsedList(candidatesListForMerge: List<PartiallyParsedHlsMidrollDateRange>): List<PartiallyParsedHlsMidrollDateRange> {
            val result = mutableListOf<PartiallyParsedHlsMidrollDateRange>()

            val ll = ArrayDeque(candidatesListForMerge.sortedWith(
                compareBy({ it.startDateAsLong }, { it.durationMs })
            ))

           while (!ll.isEmpty()) {
               // A lone last record has nothing to pair with and is passed through unchanged.
               if (ll.size == 1) {
                   result.add(ll.first())
                   ll.removeFirst()
                   break
               }
                val candidate1 = ll[0]
                val candidate2 = ll[1]
                if (candidate1.canMergeOMPayloadWith(candidate2)) {
                    result.add(mergeOMPayLoad(candidate1, candidate2))
                    ll.removeFirst()
                    ll.removeFirst()
                } else {
                    // Only candidate1 is removed, so candidate2 is tried again against the record
                    // after it.
                    result.add(candidate1)
                    ll.removeFirst()
                }
            }
            return result
        }
    }


    /**
     * Sorting uses parsed milliseconds, but this match needs identical start-date text and equal
     * durationMs.
     */
    private fun canMergeOMPayloadWith(candidate2: PartiallyParsedHlsMidrollDateRange): Boolean {
        return this.oneHasOMSDKAndOtherCustomerAdClassName(candidate2)
                && this.hasSameStartDateAndDurationWith(candidate2)
    }

    private fun hasSameStartDateAndDurationWith(candidate2: PartiallyParsedHlsMidrollDateRange) =
        (this.startDate == candidate2.startDate && this.durationMs == candidate2.durationMs)

    private fun isUplynkClassName() = className == "urn:uplynk:ad-data:customer_events"
    private fun isUplynkOmsdkClassName() = className == "urn:uplynk:ad-data:omsdk"
    private fun isYXSClassName() = className == "urn:yxs:ad-data:midroll:v1"

    private fun oneHasOMSDKAndOtherCustomerAdClassName(candidate2: PartiallyParsedHlsMidrollDateRange) =
        (this.className == "urn:uplynk:ad-data:omsdk" && candidate2.className == "urn:uplynk:ad-data:customer_events")
                || (this.className == "urn:uplynk:ad-data:customer_events" && candidate2.className == "urn:uplynk:ad-data:omsdk")

    /**
     * Computed eagerly on every construction, including when a record is recreated from a Parcel,
     * since Parcelize rebuilds through the constructor.
     */
    val startDateAsLong = dateFormat.parse(startDate).time

    /**
     * Parsed only on first read, so a bad program date time surfaces when
     * programDateTimeTillStartDateMS or enhancedToStringShort is used.
     */
    val extXProgramDateTimeAsLong by lazy{
        parseProgramDateTime(extXProgramDateTime).time
    }


    private val gson = Gson()

    /**
     * Whitespace and trailing '=' padding are stripped before decoding; the resulting UTF-8 JSON
     * is read by whichever of the two lazy parsers below the class name selects.
     */
    val xData by lazy {
        String(
            Base64.decode(
                xDataBase64.trim().trimEnd('='),
                Base64.DEFAULT
            ), Charsets.UTF_8
        )
    }


    /**
     * Read only for the YXS midroll class; the customer_events class uses xDataUplink instead.
     */
    private val xDataYXS: UplynkAdDataOmsdkHLSManifestXDataYXS by lazy {
        gson.fromJson(xData, UplynkAdDataOmsdkHLSManifestXDataYXS::class.java)
    }

    private val xDataUplink: UplynkAdDataOmsdkHLSManifestXDataUplynk by lazy {
        gson.fromJson(xData, UplynkAdDataOmsdkHLSManifestXDataUplynk::class.java)
    }

    /**
     * Every URL list from here to clickTrackings throws UnexpectedClassName for the omsdk class,
     * which is why adMetadata never touches them for that class.
     */
    val impressions by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.impressions)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.impressions)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val firstQuartiles by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.firstQuartiles)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.firstQuartiles)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val midpoints by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.midpoints)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.midpoints)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val thirdQuartiles by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.thirdQuartiles)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.thirdQuartiles)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val completes by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.completes)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.completes)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    /**
     * The YXS shape is not read for this event, so YXS records always give an empty list here, as
     * they also do for skips.
     */
    val exitFullscreens by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.exitFullscreens)
            isYXSClassName() -> {
            }
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val skips by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.skips)
            isYXSClassName() -> {
            }
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    val clickThroughs by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.clickThroughs)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.clickThroughs)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    /**
     * The first clickThrough that parsed as a URL, or null when none did.
     */
    val clickThroughUrl by lazy {
        clickThroughs.firstOrNull()
    }

    val clickTrackings by lazy {
        val eventUrls = ArrayList<String>()
        when {
            isYXSClassName() -> eventUrls.addAll(xDataYXS.events.clickTrackings)
            isUplynkClassName() -> eventUrls.addAll(xDataUplink.customerEvents.clickTrackings)
            else -> {
                throw UnexpectedClassName("class name exception: $className")
            }
        }
        getUrlListByStringList(eventUrls)
    }

    /**
     * Reading timeTillAdMS evaluates the lazy program date time, so this string can throw if that
     * text does not parse.
     */
    fun enhancedToStringShort() =
        "PartiallyParsedUplynkHlsOMSDKDateRange{" +
                "id=$id" +
                ", startDate=$startDate" +
                ",durationMs=$durationMs" +
                ", className=$className" +
                ",extXProgramDateTime=$extXProgramDateTime" +
                ",timeTillAdMS=$programDateTimeTillStartDateMS" +
                ",xDataBase64 omitted}"


    /**
     * For example, a START-DATE of 2021-02-25T12:30:00.000 against a program date time of
     * 2021-02-25T12:29:25+0000 gives 35000 ms, since both are read in the same default zone and
     * the offset is ignored.
     */
    val programDateTimeTillStartDateMS: Long
        get() = startDateAsLong - extXProgramDateTimeAsLong

    @InternalApi
    val adMetadata: AdMetadata
        get() {
            // The omsdk class has no event URLs to offer and gets empty metadata. A merged
            // customer_events record takes the other branch and keeps its payload in omsdkPayLoad,
            // separate from this metadata.
            return if(className == "urn:uplynk:ad-data:omsdk"){
                AdMetadataData.getEmpty()
            }else{
                AdMetadataData(
                    impressions = impressions,
                    firstQuartiles = firstQuartiles,
                    midpoints = midpoints,
                    thirdQuartiles = thirdQuartiles,
                    completes = completes,
                    clickTrackings = clickTrackings,
                    clickThroughUrl = clickThroughUrl,
                    logging = null
                )
            }

        }

}
