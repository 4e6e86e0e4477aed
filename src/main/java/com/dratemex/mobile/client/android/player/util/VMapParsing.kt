/*
 * Turns a VMAP ad-schedule XML string into an immutable VMapData tree using a namespace-aware pull
 * parser. Control starts in parse, which places the parser on the root tag, and then descends
 * through readFeed, readAdBreak, readAdSource, readVastAdData, readVast, readAd, readInline and
 * the creative, tracking, verification and extension readers. Each reader checks that it starts on
 * its own start tag and walks the children with forEachChild. It hands each recognised child to a
 * deeper reader and skips the others with skipElement. The only shared state is the parser
 * position, so every reader must leave the parser on the end tag of the element it was given.
 */
package com.dratemex.mobile.client.android.player.util

import android.text.Html
import android.util.Log
import android.util.Xml
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Ad
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdBreak
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdSource
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdSystem
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdTitle
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.AdVerifications
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.BCExtensions
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.ClientOptions
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Creative
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Extension
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Extensions
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.InLine
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.JavaScriptResource
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Linear
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.MediaFile
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.TimingData
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Tracking
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.TrackingEvents
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.VAST
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.VASTAdData
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.VMapData
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.Verification
import com.dratemex.mobile.client.android.mediaitemprovider.xmldata.VideoClicks
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader

@InternalApi
class VMapParsing {
    /**
     * Tag and attribute names matched against parser.name. With namespace processing enabled in
     * parse, that name is the local part, so a prefixed tag such as vmap:AdBreak still matches
     * "AdBreak".
     */
    companion object {
        const val TAG = "VMapParsing"
        const val VMAP_EXTENSIONS_TAG = "Extensions"
        const val VMAP_EXTENSION_TAG = "Extension"
        const val VMAP_ADVERIFICATIONS_TAG = "AdVerifications"
        const val VMAP_VERIFICATION_TAG = "Verification"
        const val VMAP_LINEAR_TAG = "Linear"
        const val VMAP_VERIFICATIONPARAM_TAG = "VerificationParameters"
        const val VMAP_JAVASCRIPTRESOURCE_TAG = "JavaScriptResource"
        const val VMAP_TRACKINGEVENTS_TAG = "TrackingEvents"
        const val VMAP_TAG_ATTR_VENDOR = "vendor"
        const val VMAP_TAG_ATTR_ID = "id"
        const val VMAP_ATTR_BROWSEROPTIONAL = "browserOptional"
        const val VMAP_ATTR_JSAPIFRAMEWORK = "apiFramework"
        const val VMAP_TRACKING_TAG = "Tracking"
        const val VMAP_ATTR_EVENT = "event"
        const val VMAP_ADREMAININGMS_TAG = "adRemainingMs"

        // BC specific fields
        const val VMAP_BC_CLIENTOPTIONS_TAG = "ClientOptions"
        const val VMAP_BC_PLAYER_TAG = "Player"
        const val VMAP_BC_TIMINGDATA_TAG = "TimingData"
        const val VMAP_BC_SHOWADREMAININGTIME_TAG = "showAdRemainingTime"
        const val VMAP_BC_SHOWADBREAK_REMAININGTIME_TAG = "showAdBreakRemainingTime"
        const val VMAP_BC_ADBREAK_REMAININGMS_TAG = "adBreakRemainingMs"
        const val VMAP_BC_SEGMENTTYPE_TAG = "segmentType"
        const val VMAP_BC_ADBREAKDURATIONMS_TAG = "adBreakDurationMs"
        const val VMAP_BC_TOTALPLAYBLEADS_TAG = "totalPlayableAds"
        const val VMAP_BC_ADIDX_TAG = "adIndex"
        const val VMAP_BC_SHOWADAUM_REMAININGADS_TAG = "showNumberOfRemainingAds"
        const val VMAP_BC_CLIENTONLYTRACKING_TAG = "clientOnlyTracking"
        const val VMAP_CURRENTADSOURCE_TAG = "currentAdSource"

        // start VMap specific
        const val VMAP_VAST_TAG = "VAST"
        const val VMAP_INLINE_TAG = "InLine"
        const val VMAP_CREATIVES_TAG = "Creatives"
        const val VMAP_CREATIVE_TAG = "Creative"
        const val VMAP_MEDIAFILES_TAG = "MediaFiles"
        const val VMAP_MEDIAFILE_TAG = "MediaFile"
        const val VMAP_ADSYTEM_TAG = "AdSystem"
        const val VMAP_ADSOURCE_TAG = "AdSource"
        const val VMAP_VASTADDATA_TAG = "VASTAdData"
        const val VMAP_ADTITLE_TAG = "AdTitle"
        const val VMAP_ERROR_TAG = "Error"
        const val VMAP_AD_TAG = "Ad"
        const val VMAP_IMPRESSION_TAG = "Impression"
        const val VMAP_DURATION_TAG = "Duration"
        const val VMAP_VIDEOCLICKS_TAG = "VideoClicks"
        const val VMAP_CLICKTHROUGH_TAG = "ClickThrough"
        const val VMAP_CLICKTRACKING_TAG = "ClickTracking"
        const val VMAP_MEDIA_ATTR_DELIVERY = "delivery"
        const val VMAP_MEDIA_ATTR_TYPE = "type"
        const val VMAP_MEDIA_ATTR_BIT = "bitrate"
        const val VMAP_MEDIA_ATTR_WIDTH = "width"
        const val VMAP_MEDIA_ATTR_HEIGHT = "height"
        const val VMAP_ADBREAK_TAG = "AdBreak"
        const val VMAP_ATTR_TIMEOFFSET = "timeOffset"
        const val VMAP_ATTR_BREAKTYPE = "breakType"
        const val VMAP_ATTR_BREAKID = "breakId"
    }

    /**
     * Get an integer attribute value from [parser] located on the current element, given by [attributeName].
     *
     * @return the attribute integer value, or -1 if attribute is not present or if its value is
     * not an integer number.
     */
    private fun getIntAttribute(parser: XmlPullParser, attributeName: String): Int {
        // Example: width="720" gives 720, while width="1.5", width="abc" or a missing width all
        // give -1, because toIntOrNull returns null for anything that is not a whole Int.
        val attrStr = parser.getAttributeValue(parser.namespace, attributeName)
        return attrStr?.toIntOrNull() ?: -1
    }

    @Throws
    internal fun readMediaFiles(parser: XmlPullParser): MediaFile {
        // Only the last MediaFile child is kept, because each one overwrites the variable. With no
        // MediaFile children, the default MediaFile() is returned.
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_MEDIAFILES_TAG)
        var vmapMediaFile = MediaFile()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_MEDIAFILE_TAG -> vmapMediaFile = readMediaFile(parser)
                else -> parser.skipElement()
            }
        }
        return vmapMediaFile
    }

    @Throws
    internal fun readText(parser: XmlPullParser): String {
        // Moves from the start tag to the following event. If that event is text, it is trimmed
        // and nextTag moves on to the element's end tag. If the element is empty, the parser is
        // already on its END_TAG and "" is returned. Either way the caller's forEachChild loop
        // resumes from the end of this element.
        return parser.let { parser ->
            if (parser.next() == XmlPullParser.TEXT) {
                parser.text.trim()
                        .apply { parser.nextTag() }
            } else {
                null
            }
        } ?: ""
    }

    @Throws
    private fun readTrackingEvent(parser: XmlPullParser, trackingEventMaps: MutableMap<String, MutableList<String>>) {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_TRACKING_TAG)
        val event = parser.getAttributeValue(parser.namespace, VMAP_ATTR_EVENT)
        // The XML parser has already decoded one level of entities, and Html.fromHtml decodes the
        // text once more and drops markup. Example: "a&amp;amp;b" arrives as "a&amp;b" and is
        // stored as "a&b".
        val urlText = Html.fromHtml(readText(parser), Html.FROM_HTML_MODE_LEGACY).toString()
        val readTrackingMapper = { _: String -> ArrayList<String>() }
        // Groups URLs by event name in document order. Two Tracking children with event="start"
        // produce "start" -> [firstUrl, secondUrl] rather than the second replacing the first.
        trackingEventMaps
                .computeIfAbsent(event, readTrackingMapper)
                .add(urlText)
    }

    @Throws
    internal fun readTrackingEvents(parser: XmlPullParser): Map<String, List<String>> {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_TRACKINGEVENTS_TAG)
        // Shared with readTrackingEvent, which appends into it for each Tracking child. A
        // TrackingEvents element with no Tracking children yields an empty map.
        val trackingEventMaps = mutableMapOf<String, MutableList<String>>()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_TRACKING_TAG -> readTrackingEvent(parser, trackingEventMaps)
                else -> parser.skipElement()
            }
        }
        return trackingEventMaps
    }

    @Throws
    internal fun readTracking(parser: XmlPullParser): Tracking {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_TRACKING_TAG)
        val event = parser.getAttributeValue(parser.namespace, VMAP_ATTR_EVENT)
        // Unlike readTrackingEvent, the URL text is stored as trimmed by readText, without the
        // extra HTML decoding step.
        return Tracking(event, readText(parser))
    }

    @Throws
    internal fun readVastAdData(parser: XmlPullParser): VASTAdData {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_VASTADDATA_TAG)
        var vast = VAST()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                // Only the last VAST child survives. A missing VAST leaves the default VAST() in
                // the result.
                VMAP_VAST_TAG -> vast = readVast(parser)
                else -> parser.skipElement()
            }
        }
        return VASTAdData(vast)
    }

    @Throws
    internal fun readVast(parser: XmlPullParser): VAST {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_VAST_TAG)
        var ad = Ad()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                // Only the last Ad inside VAST is kept, so a VAST holding several Ad elements
                // keeps only the final one.
                VMAP_AD_TAG -> ad = readAd(parser)
                else -> parser.skipElement()
            }
        }
        return VAST(ad)
    }

    @Throws
    internal fun readVerification(parser: XmlPullParser): Verification {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_VERIFICATION_TAG)
        // The vendor attribute is captured before the children are walked, since walking them
        // moves the parser past the start tag.
        val vendor = parser.getAttributeValue(parser.namespace, VMAP_TAG_ATTR_VENDOR)
        var javaScriptResource = JavaScriptResource()
        var verificationParameters = ""
        var trackingEvents = TrackingEvents()
        // Children may appear in any order. Each recognised one overwrites its default, and any of
        // them that is absent keeps its initial value ("" or a default object).
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_VERIFICATIONPARAM_TAG -> verificationParameters = readText(parser)
                VMAP_JAVASCRIPTRESOURCE_TAG -> javaScriptResource = readJavaScriptResource(parser)
                VMAP_TRACKINGEVENTS_TAG -> trackingEvents = readAdVerificationTrackingEvents(parser)
                else -> parser.skipElement()
            }
        }
        return Verification(vendor, javaScriptResource, verificationParameters, trackingEvents)
    }

    @Throws
    internal fun readVideoClicks(parser: XmlPullParser): VideoClicks {
        // No require check is made here, so the caller must pass the parser positioned on the
        // VideoClicks start tag. Both lists keep every entry in document order.
        val clickThrough: MutableList<String> = ArrayList()
        val clickTracking: MutableList<String> = ArrayList()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_CLICKTHROUGH_TAG -> clickThrough.add(readClickThrough(parser))
                VMAP_CLICKTRACKING_TAG -> clickTracking.add(readText(parser))
                else -> {
                    // Unknown children are logged and then consumed with skipElement so the parser
                    // ends on their END_TAG as forEachChild needs.
                    Log.d(TAG, "Skipping unknown tag: ${parser.name}")
                    parser.skipElement()
                }
            }
        }
        return VideoClicks(clickThrough, clickTracking)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    internal fun XmlPullParser.skipElement() {
        // Must be called while the parser sits on a start tag. Calling it anywhere else throws
        // IllegalStateException, because the depth count below assumes it opens at one.
        if (eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Counts nesting so the whole subtree is consumed. Example: on <a><b/></a>, the depth goes
        // 1 -> 2 at b, 1 at /b and 0 at /a, so the loop stops on the END_TAG of a. Text events
        // leave the depth unchanged.
        var depth = 1
        while (depth != 0) {
            when (next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    @Throws
    private fun XmlPullParser.forEachChild(
            handleChild: (fieldName: String) -> Unit
    ) {
        // Stops at the first END_TAG, which is the end of the current element only if every
        // handler fully consumes its child. A handler that left the parser inside a child would
        // end this loop early on that child's end tag.
        while (next() != XmlPullParser.END_TAG) {
            // Text, whitespace and other non-tag events between children are passed over, so only
            // element children reach handleChild.
            if (eventType != XmlPullParser.START_TAG) {
                continue
            }
            val fieldName = name
            handleChild(fieldName)
        }
    }

    @Throws
    internal fun readAd(parser: XmlPullParser): Ad {
        // A null namespace in require skips the namespace check, so only the event type and the
        // name "Ad" are checked.
        parser.require(XmlPullParser.START_TAG, null, VMAP_AD_TAG)
        // The id is taken while still on the Ad start tag, and the InLine is attached afterwards
        // with copy.
        val id = parser.getAttributeValue(parser.namespace, VMAP_TAG_ATTR_ID)
        val ad = Ad(id)
        var inline = InLine()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_INLINE_TAG -> inline = readInline(parser)
                else -> parser.skipElement()
            }
        }
        // Returns a copy of the id-only Ad with the parsed InLine. A missing InLine leaves the
        // default InLine().
        return ad.copy(inLine = inline)

    }

    @Throws(XmlPullParserException::class, IOException::class)
    internal fun readAdBreak(parser: XmlPullParser): AdBreak {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_ADBREAK_TAG)
        // All three attributes are read before forEachChild moves the parser, and each missing one
        // becomes "".
        val timeOffset = getAttributeOrEmpty(parser, VMAP_ATTR_TIMEOFFSET)
        val breakType = getAttributeOrEmpty(parser, VMAP_ATTR_BREAKTYPE)
        val breakId = getAttributeOrEmpty(parser, VMAP_ATTR_BREAKID)
        var adSource = AdSource()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_ADSOURCE_TAG -> adSource = readAdSource(parser)
                else -> parser.skipElement()
            }
        }
        // One AdBreak per AdBreak element. With no AdSource child, the default AdSource() is used.
        return AdBreak(timeOffset, breakType, breakId, adSource)
    }

    private fun getAttributeOrEmpty(parser: XmlPullParser, name: String): String {
        // A null namespace means the attribute namespace is not compared, so any attribute with
        // this local name matches, and a missing one gives "".
        return parser.getAttributeValue(null, name) ?: ""
    }

    @Throws
    internal fun readAdSource(parser: XmlPullParser): AdSource {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_ADSOURCE_TAG)
        // The id can be null when the attribute is absent. It is passed to AdSource as is, and the
        // VAST data is added later with copy.
        val id = parser.getAttributeValue(null, VMAP_TAG_ATTR_ID)
        val adSource = AdSource(id)
        var vastAdData = VASTAdData()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_VASTADDATA_TAG -> vastAdData = readVastAdData(parser)
                else -> parser.skipElement()
            }
        }
        return adSource.copy(vastAdData = vastAdData)
    }

    @Throws
    internal fun readAdSystem(parser: XmlPullParser): AdSystem {
        parser.require(XmlPullParser.START_TAG, null, VMAP_ADSYTEM_TAG)
        // nextText returns the element's text and leaves the parser on its END_TAG. Unlike
        // readText, the value is not trimmed, and an element with a child tag inside makes
        // nextText throw.
        val text = parser.nextText()
        return AdSystem(text)
    }

    @Throws
    internal fun readAdTitle(parser: XmlPullParser): AdTitle {
        parser.require(XmlPullParser.START_TAG, null, VMAP_ADTITLE_TAG)
        val text = parser.nextText()
        return AdTitle(text)
    }

    @Throws
    internal fun readAdVerifications(parser: XmlPullParser): AdVerifications {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_ADVERIFICATIONS_TAG)
        // Every Verification child is kept in document order. An element with none gives an empty
        // list.
        val verifications = mutableListOf<Verification>()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_VERIFICATION_TAG -> verifications += readVerification(parser)
                else -> parser.skipElement()
            }
        }
        return AdVerifications(verifications)
    }

    @Throws
    internal fun readAdVerificationTrackingEvents(parser: XmlPullParser): TrackingEvents {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_TRACKINGEVENTS_TAG)
        // Holds only the most recent Tracking child, so with several Tracking entries the last one
        // wins. With none, the default Tracking() is used.
        var tracking: Tracking? = null
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_TRACKING_TAG -> tracking = readTracking(parser)
                else -> parser.skipElement()
            }
        }
        return TrackingEvents(tracking ?: Tracking())
    }

    @Throws
    internal fun readBCExtensions(parser: XmlPullParser): BCExtensions {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_EXTENSIONS_TAG)
        // Only a Player child produces data. An Extensions element without one returns the default
        // BCExtensions().
        var bcExtension = BCExtensions()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_BC_PLAYER_TAG -> bcExtension = readBCPlayerData(parser)
                else -> parser.skipElement()
            }
        }
        return bcExtension
    }

    @Throws
    internal fun readBCPlayerData(parser: XmlPullParser): BCExtensions {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_BC_PLAYER_TAG)
        // Each part stays null until its child is seen, and then falls back to its default object
        // in the return.
        var clientOpt: ClientOptions? = null
        var timingData: TimingData? = null
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_BC_CLIENTOPTIONS_TAG -> clientOpt = readClientOptions(parser)
                VMAP_BC_TIMINGDATA_TAG -> timingData = readBCTimingData(parser)
                else -> parser.skipElement()
            }
        }
        return BCExtensions(clientOpt ?: ClientOptions(), timingData ?: TimingData())
    }

    @Throws
    internal fun readBCTimingData(parser: XmlPullParser): TimingData {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_BC_TIMINGDATA_TAG)
        // Zero or empty defaults cover any child that is missing.
        var adBreakDurationMs = 0L
        var totalPlayableAds = 0
        var adIdx = 0
        var adBreakRemainingTimeMs = 0L
        var adRemainingTime = 0L
        var segmentType = ""
        var currentAdSource = ""
        parser.forEachChild { fieldName ->
            when (fieldName) {
                // The numeric values go through toLongOrNull and toIntOrNull. An empty or
                // non-numeric value, such as "" from an empty element or "12.5", falls back to
                // the zero default.
                VMAP_BC_ADBREAKDURATIONMS_TAG -> { adBreakDurationMs = readText(parser).toLongOrNull() ?: 0L }
                VMAP_BC_TOTALPLAYBLEADS_TAG -> { totalPlayableAds = readText(parser).toIntOrNull() ?: 0 }
                VMAP_BC_ADIDX_TAG -> { adIdx = readText(parser).toIntOrNull() ?: 0 }
                VMAP_BC_ADBREAK_REMAININGMS_TAG -> { adBreakRemainingTimeMs = readText(parser).toLongOrNull() ?: 0L }
                VMAP_ADREMAININGMS_TAG -> { adRemainingTime = readText(parser).toLongOrNull() ?: 0L }
                VMAP_BC_SEGMENTTYPE_TAG -> { segmentType = readText(parser) }
                VMAP_CURRENTADSOURCE_TAG -> { currentAdSource = readText(parser) }
                else -> parser.skipElement()
            }
        }
        // Arguments are positional and in a different order from the reads above. For example, the
        // break remaining time comes second and the segment type third, so any reordering here
        // must follow the TimingData constructor.
        return TimingData(
                adBreakDurationMs,
                adBreakRemainingTimeMs,
                segmentType,
                totalPlayableAds,
                adRemainingTime,
                adIdx,
                currentAdSource
        )
    }

    @Throws
    internal fun readClickThrough(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_CLICKTHROUGH_TAG)
        return readText(parser)
    }

    @Throws
    internal fun readClientOptions(parser: XmlPullParser): ClientOptions {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_BC_CLIENTOPTIONS_TAG)
        // showAdRemainingTime defaults to true when its child is absent, while the other three
        // flags default to false.
        var showAdRemainTime = true
        var showAdBreakRemainingTime = false
        var showAdumRemainingAds = false
        var clientOnlyTracking = false
        parser.forEachChild { fieldName ->
            when (fieldName) {
                // toBoolean yields true only for "true" ignoring case. So "TRUE" is true, while
                // "1", "yes" or an empty element all give false.
                VMAP_BC_SHOWADAUM_REMAININGADS_TAG -> { showAdumRemainingAds = readText(parser).toBoolean() }
                VMAP_BC_CLIENTONLYTRACKING_TAG -> { clientOnlyTracking = readText(parser).toBoolean() }
                VMAP_BC_SHOWADBREAK_REMAININGTIME_TAG -> { showAdBreakRemainingTime = readText(parser).toBoolean() }
                VMAP_BC_SHOWADREMAININGTIME_TAG -> { showAdRemainTime = readText(parser).toBoolean() }
                else -> parser.skipElement()
            }
        }
        // clientOnlyTracking goes first, ahead of the three display flags, and must follow the
        // ClientOptions constructor order.
        return ClientOptions(
                clientOnlyTracking,
                showAdRemainTime,
                showAdBreakRemainingTime,
                showAdumRemainingAds)
    }

    @Throws
    internal fun readCreative(parser: XmlPullParser): Creative {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_CREATIVE_TAG)
        // The id is read on the Creative start tag before the children are walked. A Creative
        // without a Linear child carries the default Linear().
        val id = parser.getAttributeValue(parser.namespace, VMAP_TAG_ATTR_ID)
        var linear = Linear()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_LINEAR_TAG -> { linear = readLinear(parser) }
                else -> parser.skipElement()
            }
        }
        return Creative(id, linear)
    }

    @Throws
    internal fun readCreatives(parser: XmlPullParser): List<Creative> {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_CREATIVES_TAG)
        // Keeps every Creative in document order, so readInline receives them all in a list.
        val creatives = mutableListOf<Creative>()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_CREATIVE_TAG -> creatives += readCreative(parser)
                else -> parser.skipElement()
            }
        }
        return creatives
    }

    @Throws
    internal fun readError(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_ERROR_TAG)
        return readText(parser)
    }

    @Throws
    private fun readExtension(parser: XmlPullParser): Extension {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_EXTENSION_TAG)
        // The type attribute is what readExtensions uses to decide whether this Extension is kept.
        val type = parser.getAttributeValue(parser.namespace, VMAP_MEDIA_ATTR_TYPE)
        var adVerifications: AdVerifications? = null
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_ADVERIFICATIONS_TAG -> {
                    adVerifications = readAdVerifications(parser)
                }
                else -> parser.skipElement()
            }
        }
        // An Extension without an AdVerifications child still returns, with an empty default
        // AdVerifications().
        return Extension(type, adVerifications ?: AdVerifications())
    }

    @Throws
    internal fun readExtensions(parser: XmlPullParser): Extensions {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_EXTENSIONS_TAG)
        var verifications: Extension? = null
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_EXTENSION_TAG -> {
                    // Every Extension is fully parsed so the parser advances past it, but only one
                    // whose type attribute is exactly "AdVerifications" is kept. When several
                    // match, the last one wins.
                    val extens = readExtension(parser)
                    if (extens.type == VMAP_ADVERIFICATIONS_TAG) {
                        verifications = extens
                    }
                }
                else -> parser.skipElement()
            }
        }
        // With no matching Extension, the default Extension() is returned.
        return Extensions(verifications ?: Extension())
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFeed(parser: XmlPullParser): VMapData {
        // The root element must be named VMAP, or require throws XmlPullParserException.
        val def = "VMAP"
        val adBreaks: MutableList<AdBreak> = ArrayList()
        var bcEx: BCExtensions? = null
        parser.require(XmlPullParser.START_TAG, parser.namespace, def)
        // AdBreak elements are appended in document order. For Extensions, only the last one is
        // kept, and it is read as player extension data.
        parser.forEachChild { fieldName ->
            when {
                fieldName == VMAP_ADBREAK_TAG ->
                    adBreaks.add(readAdBreak(parser))
                fieldName == VMAP_EXTENSIONS_TAG ->
                    bcEx = readBCExtensions(parser)
                else -> parser.skipElement()
            }
        }
        // A document with no Extensions child still returns, with the default BCExtensions().
        return VMapData(adBreaks, bcEx ?: BCExtensions())
    }

    @Throws
    internal fun readImpression(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, null, VMAP_IMPRESSION_TAG)
        // Like readAdSystem, the impression URL is returned untrimmed by nextText, so whitespace
        // around it is kept.
        return parser.nextText()
    }

    @Throws
    internal fun readInline(parser: XmlPullParser): InLine {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_INLINE_TAG)
        var adSystem = AdSystem()
        var adTitle = AdTitle()
        // Error and Impression can repeat, so they are collected in lists. The single-valued
        // children keep only their last occurrence.
        val errorList = mutableListOf<String>()
        val impressionList = mutableListOf<String>()
        var creativeList: List<Creative> = mutableListOf()
        var adVerifications = AdVerifications()
        var extensions = Extensions()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_ADSYTEM_TAG -> { adSystem = readAdSystem(parser) }
                VMAP_ADTITLE_TAG -> { adTitle = readAdTitle(parser) }
                VMAP_ERROR_TAG -> { errorList.add(readError(parser)) }
                VMAP_IMPRESSION_TAG ->
                    impressionList.add(readImpression(parser))
                VMAP_CREATIVES_TAG -> { creativeList = readCreatives(parser) }
                VMAP_ADVERIFICATIONS_TAG -> { adVerifications = readAdVerifications(parser) }
                VMAP_EXTENSIONS_TAG -> { extensions = readExtensions(parser) }
                else -> {
                    parser.skipElement()
                }
            }
        }
        // Positional arguments must follow the InLine constructor order. Any child that is missing
        // keeps the default set at the top.
        return InLine(adSystem, adTitle, errorList, impressionList, creativeList, adVerifications, extensions)
    }

    @Throws
    internal fun readJavaScriptResource(parser: XmlPullParser): JavaScriptResource {
        parser.require(XmlPullParser.START_TAG, parser.namespace, VMAP_JAVASCRIPTRESOURCE_TAG)
        // Both attributes are read before readText moves off the start tag. A missing
        // browserOptional gives false after toBoolean.
        val apiFramework = parser.getAttributeValue(parser.namespace, VMAP_ATTR_JSAPIFRAMEWORK)
        val browserOptional = parser.getAttributeValue(parser.namespace, VMAP_ATTR_BROWSEROPTIONAL)
        val text = readText(parser)
        return JavaScriptResource(apiFramework, browserOptional.toBoolean(), text)
    }

    @Throws
    internal fun readLinear(parser: XmlPullParser): Linear {
        // No require check is made here, and the caller must position the parser on a Linear start
        // tag. Duration stays as its raw trimmed text, with no conversion to a time value.
        var duration = ""
        var trackingMap: Map<String, List<String>> = mutableMapOf()
        var videoClicks = VideoClicks()
        var mediaFile = MediaFile()
        parser.forEachChild { fieldName ->
            when (fieldName) {
                VMAP_DURATION_TAG -> {
                    duration = readText(parser)
                }
                VMAP_TRACKINGEVENTS_TAG -> {
                    trackingMap = readTrackingEvents(parser)
                }
                VMAP_VIDEOCLICKS_TAG -> {
                    videoClicks = readVideoClicks(parser)
                }
                VMAP_MEDIAFILES_TAG -> {
                    mediaFile = readMediaFiles(parser)
                }
                else -> {
                    Log.d(TAG, "Skipping unknown tag: ${parser.name}")
                    parser.skipElement()
                }
            }
        }
        // Only one MediaFile survives, the last one inside MediaFiles, even when several
        // renditions are listed.
        return Linear(duration, trackingMap, videoClicks, mediaFile)
    }

    @Throws
    internal fun readMediaFile(parser: XmlPullParser): MediaFile {
        // All attributes must be read first, because readText below moves the parser off this
        // start tag. Missing or non-integer sizes and bitrate come through as -1.
        val w = getIntAttribute(parser, VMAP_MEDIA_ATTR_WIDTH)
        val h = getIntAttribute(parser, VMAP_MEDIA_ATTR_HEIGHT)
        val b = getIntAttribute(parser, VMAP_MEDIA_ATTR_BIT)
        val t = parser.getAttributeValue(parser.namespace, VMAP_MEDIA_ATTR_TYPE)
        val d = parser.getAttributeValue(parser.namespace, VMAP_MEDIA_ATTR_DELIVERY)
        val text = readText(parser)
        // The MediaFile constructor takes delivery, type, bitrate, width, height, then the URL
        // text, which differs from the order of the reads.
        return MediaFile(d, t, b, w, h, text)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(xml: String): VMapData {
        val parser = Xml.newPullParser()
        // Namespace processing makes parser.name the local tag name, which is what all the tag
        // constants are compared against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(xml))
        // Skips the XML declaration and leading whitespace to land on the root start tag, which
        // readFeed requires. Non-whitespace text before the root makes nextTag throw.
        parser.nextTag()
        // Perform actual parsing
        return readFeed(parser)
    }
}
