/*
 * Builds analytics parameter maps for article-screen interactions and sends them through
 * OathAnalytics, either as events or as telemetry. Most log methods first call buildParams, which
 * merges the caller's user params with the sdk name and version, ct/pct and a request id. They
 * then write their own event-specific keys over that map and pass it to logEvent, which goes to
 * dispatchEvent. dispatchEvent loads spaceId on first use and wraps everything in an
 * EventParamMap. Telemetry goes either through logTelemetryEvent or straight to
 * OathAnalytics.logTelemetryEvent, with null values dropped. spaceId, origin and debug are mutable
 * state in this singleton, shared by every caller.
 */
package com.valsatec.article.ui.tracking

import android.util.Log

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.TelemetryParamMap
import com.quatador.mobile.analytics.TypeSafeMap
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.utils.ViewUtils

import java.net.MalformedURLException
import java.net.URL

internal object ArticleTrackingUtils {

    /**
     * Request id key. buildParams writes it after copying the user params, so a non-null requestId
     * argument replaces any _rid the caller put in those params.
     */
    const val KEY_RID = "_rid"
    const val KEY_PT = "pt"
    const val KEY_CT = "ct"
    const val KEY_CID = "cid"
    const val KEY_PCT = "pct"
    const val KEY_URL = "url"
    const val KEY_POST_ID = "pstaid"
    const val KEY_POS = "pos"
    const val KEY_CPOS = "cpos"
    const val KEY_MPOS = "mpos"
    const val KEY_SUBSEC = "subsec"
    const val KEY_SLK = "slk"
    const val KEY_LINK_UUID = "uuid"
    const val KEY_ELEM = "elm"
    const val KEY_LOC = "loc"
    const val KEY_P_SEC = "p_sec"
    const val KEY_ELMT = "elmt"
    /**
     * View stack depth key. buildParams copies it from user params only when isImageScreen is
     * true, and getCurrentViewStackDepth reads it back as an Int.
     */
    const val KEY_VIEW_STACK_DEPTH = "pl2"

    const val CREATOR_NAME = "creator-name"
    const val CREATOR_IMAGE = "creator-image"
    const val CREATOR_BRAND_NAME = "creator-brand-name"
    const val CREATOR_BRAND_IMAGE = "creator-brand-image"
    const val CREATOR_ACTION = "creator-action"

    /**
     * buildParams always leaves this key out of copied user params, so only the methods that
     * assign the stored origin explicitly ever send it.
     */
    const val KEY_ORIGIN = "origin"

    const val KEY_P_SUBSEC = "p_subsec"
    const val SEC_CREATOR_BYLINE = "creator-byline"
    const val SEC_CREATOR_BIO = "creator-bio"

    const val ELEM_DISCLOSURE = "disclosure"
    const val ELEM_PARTNER_CTA = "partnercta"

    const val DEST_FB = "FB"
    const val DEST_TWITTER = "Twitter"

    /**
     * Cached analytics space id, where 0 means not loaded yet. initSpaceId fills it in lazily.
     * logEmptyArticleContentBody and the inline consent loggers read it without calling
     * initSpaceId, so they send 0 until a dispatch or a prewarm logger has loaded it.
     */
    private var spaceId: Long = 0

    /**
     * Shared by every caller of this object and written only by setOrigin. It is copied into the
     * article page view, the pill detail view and the auth web view screen view.
     */
    private var origin: String = ""
    /**
     * When true, dispatchEvent also prints each event through logDebugEvent to Log.i.
     */
    var debug: Boolean = false

    /**
     * Private keys written only inside this object: the three A_ keys by
     * logArticleContentProgression, and pl3 by the progression, render duration and web view
     * duration loggers.
     */
    private const val KEY_CPM = "A_cpm"
    private const val KEY_CPR = "A_cpr"
    private const val KEY_CPT = "A_cpt"
    private const val KEY_PL3 = "pl3"

    /**
     * buildParams drops this key from user params. logArticlePageView puts the caller's value
     * back, and logLightboxActivityView writes its own position text instead.
     */
    const val KEY_P_SPOS = "p_spos"
    /**
     * Default ct and pct value in buildParams, also passed explicitly by the swipe, summary, pill
     * and Y4C loggers.
     */
    const val STORY = "story"

    /**
     * Telemetry event name and map key sent by the image and auth web view loggers when the caller
     * gave no tracking params. The user_event entry identifies the interaction that was being
     * logged.
     */
    private const val ERROR_CONTENT = "incorrectUserParams"
    private const val ERROR_KEY_USER_EVENT = "user_event"

    /**
     * logEmptyArticleContentBody reports which of these was passed by sending the constant's name
     * under the source key.
     */
    enum class ErrorSource {
        INITIAL_FETCH,
        CONTENT_RELOAD,
        CONTENT_UPDATE
    }

    /**
     * dispatchEvent sends value as the event name, and logDebugEvent prints it, so changing a
     * value changes the reported event name.
     */
    enum class FlurryEvents(var value: String) {
        ARTICLE_PAGE_VIEW("article_screen"),
        ARTICLE_RENDER_DURATION("article_render_duration"),
        ARTICLE_CONTENT_PROGRESS("content-progression"),
        ARTICLE_SWIPE_NEXT("article_swipe_next"),
        ARTICLE_SWIPE_PREV("article_swipe_previous"),
        ARTICLE_SWIPE_HINT_SHOWN("article_swipe_message_displayed"),
        ARTICLE_SWIPE_HINT_TAP("article_swipe_message_tap"),
        ARTICLE_SWIPE_DISMISS("article_swipe_dismiss"),
        ARTICLE_PUBLISHER_NAME_TAP("publisher_name_tap"),
        ARTICLE_BACK_CLICK("article_back_click"),
        ARTICLE_MORE_CLICK("article_more_click"),
        ARTICLE_CONTEXTUAL_CLICK("article_contextual_click"),
        ARTICLE_VIDEO_CLICK("article_video_click"),
        ARTICLE_SUMMARY_VIEW("article_summary_view"),
        ARTICLE_SUMMARY_TAP("article_summary_tap"),
        ARTICLE_FONT_CLICK("article_font_click"),
        ARTICLE_FONT_COMPLETE("article_font_complete"),
        ARTICLE_SHARE_CLICK("article_share_click"),
        ARTICLE_COMMENT_CLICK("article_comment_click"),
        LICENSE_BACK("licence_error_back"),
        CONTENT_RETRY("content_failure_try_again"),
        PILL_CLICK("pill_click"),
        PILL_VIEW("pill_view"),
        PILL_DETAIL_VIEW("pill_detail_view"),
        PILL_DETAIL_DISMISS("pill_detail_dismiss"),
        CONTENT_SHARE("content_share"),
        CONTENT_SHARE_COPY("content_share_copy"),
        CONTENT_SHARE_NETWORK("content_share_network"),
        AUDIO_VIEW("audio_article_play_view"),

        LIGHTBOX_VIEW("image_full_screen"),

        IMAGE_DETAIL_SWIPE_NEXT("image_detail_swipe_next"),
        IMAGE_DETAIL_SWIPE_PREVIOUS("image_detail_swipe_previous"),
        IMAGE_BACK_CLICK("image_back_click"),
        IMAGE_ZOOM_IN("image_zoom_in"),
        IMAGE_ZOOM_OUT("image_zoom_out"),
        IMAGE_SCROLL_DESCRIPTION("image_scroll_description "),
        IMAGE_TAP("image_tap"),
        STORY_CONTINUES("story_continues"),

        AUTH_WEB_VIEW_SCREEN("awv_screen"),
        AUTH_WEB_VIEW_DISMISS("awv_dismiss"),
        AUTH_WEB_VIEW_BACK_CLICK("awv_back_click"),
        AUTH_WEB_VIEW_CONTEXTUAL_CLICK("awv_contextual_click"),

        STREAM_SLOT_VIEW("stream_slot_view"),
        STREAM_SLOT_CLICK("stream_slot_click"),

        Y4C_CREATOR_NAME_TAP("article_y4c_creator_name_tap"),
        Y4C_CREATOR_IMAGE_TAP("article_y4c_creator_image_tap"),
        Y4C_CREATOR_ACTION_TAP("article_y4c_creator_action_tap"),
        Y4C_BRAND_NAME_TAP("article_y4c_brand_name_tap"),
        Y4C_BRAND_IMAGE_TAP("article_y4c_brand_image_tap"),
        Y4C_DISCLOSURE_TAP("article_y4c_disclosure_tap"),
    }

    /**
     * Always returns exactly five entries. p_sec and p_subsec are copied from
     * additionalTrackingParams, with an empty string when missing. The article uuid goes under
     * pstaid_p, pt is always content and pct carries itemType.
     */
    fun createVSDKAdditionalParams(
        articleUuid: String,
        itemType: String,
        additionalTrackingParams: Map<String, String>
    ): Map<String, String> {
        return mapOf(
            "pstaid_p" to articleUuid,
            KEY_P_SEC to (additionalTrackingParams[KEY_P_SEC] ?: ""),
            KEY_P_SUBSEC to (additionalTrackingParams[KEY_P_SUBSEC] ?: ""),
            KEY_PT to "content",
            KEY_PCT to itemType
        )
    }

    /**
     * Reads pl2 from the given map. For example "3" gives 3, while a null map, a missing key or a
     * non-String value gives 1. A String that is not a decimal integer makes Integer.parseInt
     * throw NumberFormatException, and nothing here catches it.
     */
    fun getCurrentViewStackDepth(trackingParams: Map<String, Any>?): Int {
        val value = trackingParams?.get(KEY_VIEW_STACK_DEPTH)
        return if (value is String) {
            Integer.parseInt(value)
        } else {
            1
        }
    }

    /**
     * Affects every later event that copies origin; nothing else in this object writes it.
     */
    fun setOrigin(newOrigin: String) {
        origin = newOrigin
    }

    /**
     * Convenience function to convert tracking params Map to ModuleTrackingParamsBuilder
     */
    fun getModuleTrackingParams(trackingParams: Map<String, String>): ModuleTrackingParamsBuilder {
        // Each key is added as a customParam on a fresh builder in the map's key order. The
        // empty-string fallback covers a lookup that returns null.
        val moduleTrackingParamsBuilder = ModuleTrackingParamsBuilder()
        for (key in trackingParams.keys) {
            moduleTrackingParamsBuilder.customParam(key, trackingParams[key] ?: "")
        }
        return moduleTrackingParamsBuilder
    }

    /**
     * Like every logger below, it builds the map with buildParams before setting its own keys, so
     * the keys set here win over same-named user params; pt, for example, always ends up as
     * content.
     */
    fun logArticleBackClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_SLK] = "back"
        params[KEY_PT] = "content"
        // g repeats the current item uuid, so for a back click the destination and the post id are
        // the same.
        params["g"] = itemUuid

        logEvent(FlurryEvents.ARTICLE_BACK_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * Comment tap in the engagement bar, with the section and element fixed to engagement_bar and
     * comment.
     */
    fun logArticleCommentClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "engagement_bar"
        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "comment"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_COMMENT_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * Shares the share element with logArticleContentShare and logArticleContentSocial; only slk
     * tells copy, open and network apart.
     */
    fun logArticleContentCopy(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "share"
        params[KEY_SLK] = "copy_share"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.CONTENT_SHARE_COPY, Config.EventTrigger.TAP, params)
    }

    /**
     * Reports scroll progress as decimal strings; for example maxHeight 4000, usedHeight 1800 and
     * duration 12000 become "4000", "1800" and "12000".
     */
    fun logArticleContentProgression(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        maxHeight: Int,
        usedHeight: Int,
        duration: Long,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_CPM] = maxHeight.toString()
        params[KEY_CPR] = usedHeight.toString()
        // itemContentType is sent twice: as pct from buildParams when it is non-empty, and always
        // under A_cpt.
        params[KEY_CPT] = itemContentType
        params[KEY_PL3] = duration.toString()
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_CONTENT_PROGRESS, Config.EventTrigger.UNCATEGORIZED, params)
    }

    fun logArticleContentShare(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "share"
        params[KEY_SLK] = "open_share"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.CONTENT_SHARE, Config.EventTrigger.TAP, params)
    }

    /**
     * dest is written both as slk and as share_target, so the two keys always match; DEST_FB and
     * DEST_TWITTER are the destination constants this object offers.
     */
    fun logArticleContentSocial(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        dest: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "share"
        params[KEY_SLK] = dest
        params["share_target"] = dest
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.CONTENT_SHARE_NETWORK, Config.EventTrigger.TAP, params)
    }

    /**
     * Font icon tap; slk is the fixed font_icon, while logArticleFontChangeCompleted puts the
     * chosen size there instead.
     */
    fun logArticleFontChangeClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "engagement_bar"
        params[KEY_ELEM] = "font_size"
        params[KEY_SLK] = "font_icon"
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_FONT_CLICK, Config.EventTrigger.TAP, params)
    }

    fun logArticleFontChangeCompleted(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        size: Int,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "engagement_bar"
        params[KEY_ELEM] = "font_size"
        // The chosen size is sent as its decimal text, so 18 becomes "18" under slk.
        params[KEY_SLK] = size.toString()
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_FONT_COMPLETE, Config.EventTrigger.TAP, params)
    }

    /**
     * linkAttributes supplies the optional link uuid plus the elm and elmt values, and each
     * missing element key falls back to "NA".
     */
    fun logArticleLinkClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        url: String,
        requestId: String?,
        userParams: Map<String, Any>? = null,
        linkAttributes: Map<String, String>
    ) {
        var host: String? = null

        // A malformed url only leaves host null; the event is still logged with tar_uri and
        // without tar.
        try {
            host = URL(url).host
        } catch (e: MalformedURLException) {
            // do nothing
        }

        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid

        // The link uuid is sent as its own key and is also appended to tar_uri below.
        linkAttributes[KEY_LINK_UUID]?.let {
            params[KEY_LINK_UUID] = it
        }

        linkAttributes[KEY_LINK_UUID]?.let {
            var updatedUrl = url
            updatedUrl += if (updatedUrl.contains("?")) {
                "&$KEY_LINK_UUID=$it"
            } else {
                "?$KEY_LINK_UUID=$it"
            }
            params["tar_uri"] = updatedUrl
        } ?: run {
            params["tar_uri"] = url
        }

        if (host != null) {
            params["tar"] = host
        }

        params[KEY_ELEM] = linkAttributes[KEY_ELEM] ?: "NA"
        params[KEY_ELMT] = linkAttributes[KEY_ELMT] ?: "NA"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_CONTEXTUAL_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * Passes an empty item type, so ct is left out and pct is story. With no requestId argument,
     * _rid can only come from userParams, and pt is not set.
     */
    fun logArticleLoadRetry(
        itemUuid: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, "", "story")

        params[KEY_SLK] = "try_again"
        params[KEY_POST_ID] = itemUuid

        logEvent(FlurryEvents.CONTENT_RETRY, Config.EventTrigger.TAP, params)
    }

    fun logArticleMoreClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        url: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        var path: String? = null
        var host: String? = null

        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        try {
            val podUrl = URL(url)
            path = podUrl.path
            host = podUrl.host
        } catch (e: MalformedURLException) {
            // path and host stay null
        }

        // Both values are null only when parsing threw, and then tar_uri carries the fixed marker
        // text and tar is omitted.
        if (path == null && host == null) {
            params["tar_uri"] = "malformed URL"
        } else {
            if (path != null) {
                params["tar_uri"] = path
            }

            if (host != null) {
                params["tar"] = host
            }
        }

        params[KEY_SLK] = "read_full_story"
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_MORE_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * Screen view for the article, sent with both trigger and type SCREEN_VIEW.
     */
    fun logArticlePageView(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String,
        numSlots: Int,
        userParams: Map<String, Any>? = null,
        isCreatorContent: Boolean = false
    ) {
        // Read before buildParams because buildParams drops p_spos from the copied params; it is
        // put back below only when the caller supplied it.
        val pSPos = userParams?.get(KEY_P_SPOS)

        // isImageScreen is true here, so a pl2 value in userParams is kept.
        val params = buildParams(
            userParams,
            itemType,
            itemContentType,
            isImageScreen = true,
            requestId = requestId
        )

        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"
        params[KEY_ORIGIN] = origin
        // numSlots is stored as an Int rather than as text, so logDebugEvent, which prints only
        // String values, skips it.
        params["pl1"] = numSlots
        if (pSPos != null) {
            params[KEY_P_SPOS] = pSPos
        }

        // Only creator content adds the theme key; other articles send no theme.
        if (isCreatorContent) {
            params["theme"] = "y4c"
        }

        logEvent(FlurryEvents.ARTICLE_PAGE_VIEW, Config.EventTrigger.SCREEN_VIEW, Config.EventType.SCREEN_VIEW, params)
    }

    fun logArticlePublisherNameTap(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        publisher: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_SLK] = publisher
        params[KEY_PT] = "content"
        params[KEY_ELEM] = "btn" // button tapped

        logEvent(FlurryEvents.ARTICLE_PUBLISHER_NAME_TAP, Config.EventTrigger.TAP, params)
    }

    /**
     * The same params go out twice: as a standard event, and as telemetry with the duration, where
     * only pstaid and _rid are taken from them.
     */
    fun logArticleRenderDuration(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        duration: Long,
        requestId: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = itemUuid
        params[KEY_PL3] = duration.toString()
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_RENDER_DURATION, Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
        logTelemetryEvent("articleRenderingDuration", duration, params)
    }

    fun logArticleShareClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "engagement_bar"
        params[KEY_PT] = "content"
        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "share"

        logEvent(FlurryEvents.ARTICLE_SHARE_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * itemType is fixed to story. slk records the new state as expand or contract, while the
     * matching view event uses expanded or collapsed.
     */
    fun logArticleSummaryTap(
        itemUuid: String,
        itemContentType: String,
        isExpanded: Boolean,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, itemContentType, requestId = requestId)

        params["sec"] = "article_summary"
        params[KEY_SLK] = if (isExpanded) "expand" else "contract"
        params[KEY_ELEM] = "btn" // button tapped
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_SUMMARY_TAP, Config.EventTrigger.TAP, params)
    }

    fun logArticleSummaryView(
        itemUuid: String,
        itemContentType: String,
        isExpanded: Boolean,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, itemContentType, requestId = requestId)

        params["sec"] = "article_summary"
        params[KEY_SLK] = if (isExpanded) "expanded" else "collapsed"
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        // Logged with the SCROLL trigger, unlike the tap event above, which uses TAP.
        logEvent(FlurryEvents.ARTICLE_SUMMARY_VIEW, Config.EventTrigger.SCROLL, params)
    }

    /**
     * The event is chosen by comparing positions. Moving from 2 to 3 logs ARTICLE_SWIPE_NEXT,
     * while 3 to 2 and also 3 to 3 log ARTICLE_SWIPE_PREV. pos carries the new position as text.
     */
    fun logArticleSwipe(
        oldPosition: Int,
        newPosition: Int,
        itemUuid: String,
        destUUID: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, STORY)

        params[KEY_POST_ID] = itemUuid
        params["g"] = destUUID
        params[KEY_PT] = "content"
        params[KEY_POS] = newPosition.toString()

        val flurryEvent =
            if (oldPosition < newPosition) FlurryEvents.ARTICLE_SWIPE_NEXT else FlurryEvents.ARTICLE_SWIPE_PREV
        logEvent(flurryEvent, Config.EventTrigger.SWIPE, params)
    }

    fun logArticleSwipeDismiss(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType)

        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_SWIPE_DISMISS, Config.EventTrigger.SWIPE, params)
    }

    /**
     * Sets no pt, so any pt in userParams passes through unchanged.
     */
    fun logArticleSwipeHintShown(
        itemUuid: String,
        itemType: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, STORY)

        params[KEY_POST_ID] = itemUuid

        logEvent(FlurryEvents.ARTICLE_SWIPE_HINT_SHOWN, Config.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * g names the article the hint leads to, and slk is always next.
     */
    fun logArticleSwipeHintTap(
        itemUuid: String,
        itemType: String,
        destUUID: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, STORY)
        params[KEY_POST_ID] = itemUuid
        params["g"] = destUUID
        params[KEY_SLK] = "next"

        logEvent(FlurryEvents.ARTICLE_SWIPE_HINT_TAP, Config.EventTrigger.TAP, params)
    }

    fun logArticleVideoClick(
        itemUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "articlebody"
        params[KEY_POST_ID] = itemUuid
        params[KEY_ELEM] = "video"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.ARTICLE_VIDEO_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * The element argument goes to elmt and clickedElement to elm, so the two are not
     * interchangeable. No requestId is passed, so _rid can only come from trackingParams.
     */
    internal fun logArticleY4CTapEvent(
        eventName: FlurryEvents,
        trackingParams: Map<String, String>,
        element: String,
        clickedElement: String = "author",
        slk: String,
        section: String,
        pkgt: Y4CPkgt
    ) {
        val params = buildParams(trackingParams, STORY, STORY)

        params[KEY_SLK] = slk
        params[KEY_ELEM] = clickedElement
        params[KEY_ELMT] = element
        params["sec"] = section
        params[KEY_SUBSEC] = "creator-article"
        // pkgt is the value of the Y4CPkgt constant, for example top or footer.
        params["pkgt"] = pkgt.value

        logEvent(eventName, Config.EventTrigger.TAP, params)
    }

    /**
     * Audio transcription view, sent with the SCROLL trigger under the audio_article section.
     */
    fun logAudioView(
        itemUuid: String,
        requestId: String?,
        itemType: String,
        itemContentType: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(
            userParams,
            itemType,
            itemContentType,
            requestId = requestId
        )

        params["sec"] = "audio_article"
        params[KEY_POST_ID] = itemUuid
        params[KEY_PT] = "content"
        params[KEY_ELEM] = "audio-transcription"

        logEvent(FlurryEvents.AUDIO_VIEW, Config.EventTrigger.SCROLL, params)
    }

    /**
     * g is the page being navigated to and paid is the page being left; both are urls passed in by
     * the caller.
     */
    internal fun logAuthWebViewBackClick(
        previousUrl: String,
        nextUrl: String,
        articleUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        flurryEvent: FlurryEvents,
        trackingParams: Map<String, Any>?
    ) {
        val params = buildParams(trackingParams, itemType, itemContentType, requestId = requestId)

        params["g"] = nextUrl
        // Set explicitly so the key is always present, holding an empty string when trackingParams
        // lacks it.
        params[KEY_P_SEC] = trackingParams?.get(KEY_P_SEC) ?: ""
        params[KEY_P_SUBSEC] = trackingParams?.get(KEY_P_SUBSEC) ?: ""
        params["paid"] = previousUrl
        params[KEY_ELEM] = "back"
        params[KEY_PT] = "utility"

        // The ct and pct that buildParams added are removed, so these utility events carry neither
        // key.
        removeKeys(params, listOf(KEY_CT, KEY_PCT))

        logEvent(flurryEvent, Config.EventTrigger.TAP, params)

        // When no tracking params were supplied, an ERROR_CONTENT telemetry call follows, naming
        // this event, the article uuid and the request id, with an empty string for a null request
        // id.
        if (trackingParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_POST_ID to articleUuid,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * Unlike the other auth web view loggers, it keeps ct and pct and sets no pt, so a pt from
     * trackingParams passes through unchanged.
     */
    internal fun logAuthWebViewContextualClick(
        host: String,
        url: String,
        articleUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        flurryEvent: FlurryEvents,
        trackingParams: Map<String, Any>?
    ) {
        val params = buildParams(trackingParams, itemType, itemContentType, requestId = requestId)

        params[KEY_POST_ID] = articleUuid
        params["tar"] = host
        params["itc"] = "1"
        params[KEY_SLK] = "link_text" // a text link tapped
        params["tar_uri"] = url

        logEvent(flurryEvent, Config.EventTrigger.TAP, params)

        if (trackingParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_POST_ID to articleUuid,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * User clicked on the close button of the AWV screen
     */
    internal fun logAuthWebViewScreenDismiss(
        articleUuid: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        flurryEvent: FlurryEvents,
        trackingParams: Map<String, Any>?
    ) {
        // The close button is logged with the TAP trigger but the SCREEN_VIEW event type, and g
        // holds the article uuid.
        val params = buildParams(trackingParams, itemType, itemContentType, requestId = requestId)

        params["g"] = articleUuid
        params[KEY_P_SEC] = trackingParams?.get(KEY_P_SEC) ?: ""
        params[KEY_P_SUBSEC] = trackingParams?.get(KEY_P_SUBSEC) ?: ""

        params[KEY_SLK] = "back"
        params[KEY_ELEM] = "close"
        params[KEY_PT] = "utility"

        removeKeys(params, listOf(KEY_CT, KEY_PCT))

        logEvent(flurryEvent, Config.EventTrigger.TAP, Config.EventType.SCREEN_VIEW, params)

        if (trackingParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_POST_ID to articleUuid,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * Screen view of the auth web view; pl2 is copied back explicitly below because buildParams,
     * called without isImageScreen, drops it.
     */
    internal fun logAuthWebViewScreenView(
        articleUuid: String,
        url: String,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        flurryEvent: FlurryEvents,
        trackingParams: Map<String, Any>?
    ) {
        val params = buildParams(trackingParams, itemType, itemContentType, requestId = requestId)

        params[KEY_ORIGIN] = origin
        params[KEY_POST_ID] = articleUuid
        params[KEY_P_SEC] = trackingParams?.get(KEY_P_SEC) ?: ""
        params[KEY_P_SUBSEC] = trackingParams?.get(KEY_P_SUBSEC) ?: ""
        params[KEY_PT] = "utility"
        // Written as an empty string when trackingParams has no pl2, so the key is always present.
        params[KEY_VIEW_STACK_DEPTH] = trackingParams?.get(KEY_VIEW_STACK_DEPTH) ?: ""
        params["_w"] = url
        params["ncid"] = trackingParams?.get("ncid") ?: ""

        removeKeys(params, listOf(KEY_CT, KEY_PCT))

        logEvent(flurryEvent, Config.EventTrigger.SCREEN_VIEW, params)

        if (trackingParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_POST_ID to articleUuid,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * The request id is sent twice, as _rid from buildParams and as rid, and pt comes from the
     * content argument rather than a fixed value.
     */
    fun logCarouselImageClick(
        articleUuid: String,
        originImageUrl: String,
        requestId: String,
        itemType: String,
        itemContentType: String,
        content: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_POST_ID] = articleUuid
        params["paid"] = originImageUrl
        params["rid"] = requestId
        params[KEY_PT] = content

        logEvent(FlurryEvents.IMAGE_TAP, Config.EventTrigger.TAP, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to FlurryEvents.IMAGE_TAP,
                    KEY_RID to requestId,
                    KEY_POST_ID to articleUuid
                )
            )
        }
    }

    /**
     * The caller picks the event, and the image being moved to goes in g while the starting image
     * goes in paid.
     */
    fun logCarouselSwipe(
        contentUuid: String,
        prevOrNextImageUrl: String,
        requestId: String,
        itemContentType: String,
        itemType: String,
        originImageUrl: String,
        content: String,
        flurryEvent: FlurryEvents,
        userParams: Map<String, Any>? = null
    ) {
        val params =
            buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_POST_ID] = contentUuid
        params["g"] = prevOrNextImageUrl
        params["rid"] = requestId
        params["paid"] = originImageUrl
        params[KEY_PT] = content

        logEvent(flurryEvent, Config.EventTrigger.SWIPE, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_RID to requestId,
                    KEY_POST_ID to contentUuid
                )
            )
        }
    }

    /**
     * Null values, such as a null errorMessage or requestId, are left out of the sent map.
     * Everything else is sent as text, including the additionalTrackingParams map rendered by
     * toString. spaceId is used as currently cached.
     */
    fun logEmptyArticleContentBody(
        source: ErrorSource,
        uuid: String,
        url: String,
        errorCode: Int?,
        errorMessage: String?,
        requestId: String?,
        isForceRefresh: Boolean,
        additionalTrackingParams: Map<String, Any>? = mapOf()
    ) {
        val event = "articleBodyMissing"
        val errorParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "source" to source.name,
            "uuid" to uuid,
            "url" to url,
            "errorCode" to errorCode.toString(),
            "errorMessage" to errorMessage,
            "requestId" to requestId,
            "isForceRefresh" to isForceRefresh.toString(),
            "additionalTrackingParams" to additionalTrackingParams.toString()
        )
        Log.d("ArticleTrackingUtils", "logEmptyArticleContentBody: $errorParams")
        OathAnalytics.logTelemetryEvent(event, errorParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), true)
    }

    /**
     * The inline consent loggers share one shape: fixed sdk entries, the cached spaceId and the
     * given uuid and request id, with null values removed before sending. The final flag is true
     * for block shown, failure, opt-in and success, and false for the toast and block-hidden
     * events.
     */
    internal fun logInInlinePCEConsentBlockShown(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentBlockShown"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentBlockShown: $eventParams")
        // For example, a null uuid drops the uuid entry while requestId is still sent.
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), true)
    }

    internal fun logInlinePCEConsentErrorToastShown(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentErrorToastShown"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentErrorToastShown: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), false)
    }

    internal fun logInlinePCEConsentErrorToastUserDismissed(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentErrorToastUserDismissed"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentErrorToastUserDismissed: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), false)
    }

    internal fun logInlinePCEConsentErrorToastSelfDismissed(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentErrorToastSelfDismissed"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentErrorToastSelfDismissed: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), false)
    }

    internal fun logInlinePCEConsentBlockHidden(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentBlockHidden"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentBlockHidden: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), false)
    }

    /**
     * exception is the only non-null detail; jurisdiction, isGDPRJurisdiction and
     * sellPersonalInformation are sent only when they are non-null.
     */
    internal fun logInlinePCEConsentFailure(uuid: String?, requestId: String?, exception: String, jurisdiction: String?, isGDPRJurisdiction: String?, sellPersonalInformation: String?) {
        val event = "inlinePCEConsentFailure"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId,
            "exception" to exception,
            "jurisdiction" to jurisdiction,
            "isGDPRJurisdiction" to isGDPRJurisdiction,
            "sellPersonalInformation" to sellPersonalInformation
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentFailure: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), true)
    }

    internal fun logInlinePCEConsentOptIn(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentOptIn"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentOptIn: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), true)
    }

    internal fun logInlinePCEConsentSuccess(uuid: String?, requestId: String?) {
        val event = "inlinePCEConsentSuccess"
        val eventParams: Map<String, String?> = mapOf(
            "sdk_name" to "article_kit",
            "sdk_ver" to "20.1.0",
            "spaceId" to spaceId.toString(),
            "uuid" to uuid,
            "requestId" to requestId
        )
        ViewUtils.logDebug("ArticleTrackingUtils", "inlinePCEConsentSuccess: $eventParams")
        OathAnalytics.logTelemetryEvent(event, eventParams.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), true)
    }

    /**
     * A null itemUuid is replaced by fixed placeholder text, so pstaid is always present.
     * requestId is null here, so _rid comes only from userParams.
     */
    fun logLicenseBackClick(itemUuid: String?, userParams: Map<String, Any>? = null) {
        val params = buildParams(userParams, "", STORY, requestId = null)

        params[KEY_POST_ID] = itemUuid ?: "not available"
        params[KEY_SLK] = "back"

        logEvent(FlurryEvents.LICENSE_BACK, Config.EventTrigger.TAP, params)
    }

    /**
     * pstaid carries the image url, not an article uuid. p_spos is written after buildParams has
     * dropped any caller value, so positionAndTotal always wins.
     */
    fun logLightboxActivityView(
        itemType: String,
        itemContentType: String,
        originImageUrl: String,
        requestId: String,
        slideshow: String,
        positionAndTotal: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_PT] = "content"
        params[KEY_POST_ID] = originImageUrl
        params["rid"] = requestId
        params["expn"] = slideshow
        params[KEY_P_SPOS] = positionAndTotal

        logEvent(FlurryEvents.LIGHTBOX_VIEW, Config.EventTrigger.SCREEN_VIEW, Config.EventType.SCREEN_VIEW, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to FlurryEvents.LIGHTBOX_VIEW,
                    KEY_POST_ID to originImageUrl,
                    KEY_RID to requestId
                )
            )
        }
    }

    /**
     * Scrolling the image caption, sent with the SCROLL trigger and the STANDARD type; pstaid is
     * the image url.
     */
    fun logLightboxCaptionScroll(
        itemType: String,
        itemContentType: String,
        originImageUrl: String,
        requestId: String?,
        slideshow: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_POST_ID] = originImageUrl
        params["expn"] = slideshow

        logEvent(FlurryEvents.IMAGE_SCROLL_DESCRIPTION, Config.EventTrigger.SCROLL, Config.EventType.STANDARD, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to FlurryEvents.IMAGE_SCROLL_DESCRIPTION,
                    KEY_POST_ID to originImageUrl,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * slk takes the caller's back value, pstaid the image url and g the article uuid.
     */
    fun logLightboxImageBackClick(
        itemType: String,
        itemContentType: String,
        back: String,
        originImageUrl: String,
        articleUuid: String,
        requestId: String?,
        slideshow: String,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_SLK] = back
        params[KEY_POST_ID] = originImageUrl
        params["g"] = articleUuid
        params["expn"] = slideshow

        logEvent(FlurryEvents.IMAGE_BACK_CLICK, Config.EventTrigger.TAP, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to FlurryEvents.IMAGE_BACK_CLICK,
                    KEY_POST_ID to originImageUrl,
                    KEY_RID to (requestId ?: "")
                )
            )
        }
    }

    /**
     * Uses the ZOOM trigger with an event chosen by the caller, and the telemetry fallback reports
     * that event's value.
     */
    fun logLightboxImageZoom(
        itemType: String,
        itemContentType: String,
        originImageUrl: String,
        requestId: String,
        slideshow: String,
        flurryEvent: FlurryEvents,
        userParams: Map<String, Any>? = null
    ) {
        val params =
            buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_POST_ID] = originImageUrl
        params["expn"] = slideshow

        logEvent(flurryEvent, Config.EventTrigger.ZOOM, Config.EventType.STANDARD, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_RID to requestId,
                    KEY_POST_ID to originImageUrl
                )
            )
        }
    }

    /**
     * g holds the image being swiped to and pstaid the image being left.
     */
    fun logLightboxSwipe(
        itemType: String,
        itemContentType: String,
        originImageUrl: String,
        prevOrNextImageUrl: String,
        requestId: String,
        slideshow: String,
        flurryEvent: FlurryEvents,
        userParams: Map<String, Any>? = null
    ) {
        val params =
            buildParams(userParams, itemType, itemContentType, isImageScreen = true, requestId = requestId)

        params[KEY_POST_ID] = originImageUrl
        params["g"] = prevOrNextImageUrl
        params["expn"] = slideshow

        logEvent(flurryEvent, Config.EventTrigger.SWIPE, Config.EventType.STANDARD, params)

        if (userParams.isNullOrEmpty()) {
            this.logTelemetryEvent(
                ERROR_CONTENT,
                null,
                mapOf(
                    ERROR_KEY_USER_EVENT to flurryEvent.value,
                    KEY_RID to requestId,
                    KEY_POST_ID to (params[KEY_POST_ID] ?: "")
                )
            )
        }
    }

    /**
     * The clicked item's contentType becomes ct while pct is always story. For example, moduleType
     * "MODULE_TYPE_READ_MORE_STORIES" with cPos 2 and a null sectionIndex gives sec read_more,
     * cpos "2" and no mpos.
     */
    fun logRelatedStoriesItemClick(
        cPos: Int,
        itemUuid: String,
        contentType: String,
        requestId: String,
        element: String,
        sectionIndex: Int?,
        moduleType: String,
        userParams: Map<String, Any>? = null,
        headerText: String? = null
    ) {
        val params = buildParams(userParams, contentType, "story", requestId = requestId)

        // Any other module type gives an empty sec here, whereas the view logger sends
        // additional_stories for the same case.
        params["sec"] = when (moduleType) {
            "MODULE_TYPE_RELATED_STORIES" -> "related_stories"
            "MODULE_TYPE_READ_MORE_STORIES" -> "read_more"
            else -> ""
        }

        if (headerText != null) {
            params[KEY_SUBSEC] = headerText
        }
        if (sectionIndex != null) {
            params[KEY_MPOS] = sectionIndex.toString()
        }
        params[KEY_CPOS] = cPos.toString()
        // pos is always "1", and the position inside the module goes in cpos.
        params[KEY_POS] = "1"
        params["g"] = itemUuid
        params["pkgt"] = "content"
        params[KEY_ELEM] = element
        params["p_sys"] = "jarvis"

        logEvent(FlurryEvents.STREAM_SLOT_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * contentType defaults to null, and then buildParams leaves ct out. pkgt takes elementType,
     * and no elm is set, unlike the click logger.
     */
    fun logRelatedStoriesItemView(
        cPos: Int,
        itemUuid: String,
        contentType: String? = null,
        requestId: String?,
        elementType: String,
        sectionIndex: Int?,
        moduleType: String,
        userParams: Map<String, Any>? = null,
        headerText: String? = null
    ) {
        val params = buildParams(userParams, contentType, "story", requestId = requestId)

        params["sec"] = when (moduleType) {
            "MODULE_TYPE_RELATED_STORIES" -> "related_stories"
            "MODULE_TYPE_READ_MORE_STORIES" -> "read_more"
            else -> "additional_stories"
        }

        if (headerText != null) {
            params[KEY_SUBSEC] = headerText
        }
        if (sectionIndex != null) {
            params[KEY_MPOS] = sectionIndex.toString()
        }
        params[KEY_CPOS] = cPos.toString()
        params[KEY_POS] = "1"
        params["g"] = itemUuid
        params["pkgt"] = elementType
        params["p_sys"] = "jarvis"

        logEvent(FlurryEvents.STREAM_SLOT_VIEW, Config.EventTrigger.SCROLL, params)
    }

    /**
     * The narrower Map<String, String> is accepted wherever buildParams expects Map<String, Any>.
     * A null articleUuid simply leaves pstaid out.
     */
    fun logStoryContinuesTapEvent(
        articleUuid: String?,
        itemType: String,
        itemContentType: String,
        requestId: String?,
        userParams: Map<String, String>?
    ) {
        val params = buildParams(userParams, itemType, itemContentType, requestId = requestId)

        params["sec"] = "notification_opt_in_module"
        params[KEY_SLK] = "story_continues"
        articleUuid?.let { params[KEY_POST_ID] = it }
        params[KEY_PT] = "content"
        params[KEY_ELMT] = "btn" // button tapped

        logEvent(FlurryEvents.STORY_CONTINUES, Config.EventTrigger.TAP, params)
    }

    /**
     * Telemetry is sent only when duration is non-null; otherwise the call ends after building the
     * param map. Any exception from building or sending is caught and written to Log.e, so this
     * method never throws.
     */
    fun logTelemetryEvent(
        name: String,
        duration: Long?,
        params: Map<String, Any>
    ) {
        try {
            val paramMap = buildTelemetryParamMap(params)
            duration?.let {
                OathAnalytics.logTelemetry(
                    name,
                    "https://telemetry.example/api/v1/gql/content_view",
                    it,
                    200,
                    paramMap
                )
            }
        } catch (e: Exception) {
            Log.e("ArticleTrackingUtils", "Failed to log telemetry network time $e")
        }
    }

    /**
     * Builds its own map instead of calling buildParams, so no sdk name, ct, pct or other user
     * params are included. _rid is taken from userParams as text.
     */
    fun logWebViewRenderDuration(
        duration: Long,
        userParams: Map<String, Any>? = null
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params[KEY_PL3] = duration.toString()
        params[KEY_PT] = "content"
        params[KEY_RID] = (userParams?.get(KEY_RID)).toString()

        logTelemetryEvent("webviewLoadDuration", duration, params)
    }

    /**
     * requestId defaults to a non-null value, so buildParams prefers it over any _rid in
     * userParams unless the caller passes null explicitly.
     */
    fun logXRayPillClick(
        moduleId: String,
        moduleType: String? = null,
        moduleContent: String?,
        itemPosition: Int?,
        requestId: String? = "",
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, STORY, requestId = requestId)

        params["sec"] = "pill"
        // slk is written only when moduleContent is non-null, and cpos only when itemPosition is
        // non-null.
        moduleContent?.let {
            params[KEY_SLK] = it // view tapped
        }
        params[KEY_ELEM] = "pill-open"
        // A null moduleType still sends elmt, as an empty string.
        params[KEY_ELMT] = moduleType.orEmpty()
        params[KEY_CID] = moduleId
        params[KEY_PT] = "content"
        itemPosition?.let { params[KEY_CPOS] = it.toString() }

        logEvent(FlurryEvents.PILL_CLICK, Config.EventTrigger.TAP, params)
    }

    /**
     * Pill detail screen view carrying the shared origin.
     */
    fun logXRayPillDetailView(
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, STORY)

        params[KEY_PT] = "content"
        params[KEY_ORIGIN] = origin

        logEvent(FlurryEvents.PILL_DETAIL_VIEW, Config.EventTrigger.SCREEN_VIEW, Config.EventType.SCREEN_VIEW, params)
    }

    /**
     * Dismissal of the pill detail view, sent with the TAP trigger under the pill section.
     */
    fun logXRayPillDetailViewDismiss(
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, STORY)

        params["sec"] = "pill"
        params[KEY_ELEM] = "pill-detail-dismiss"
        params[KEY_PT] = "content"

        logEvent(FlurryEvents.PILL_DETAIL_DISMISS, Config.EventTrigger.TAP, params)
    }

    /**
     * itemPosition defaults to 0, so callers that omit it still send cpos "0"; only an explicit
     * null leaves cpos out.
     */
    fun logXRayPillView(
        moduleId: String,
        moduleType: String? = null,
        itemPosition: Int? = 0,
        userParams: Map<String, Any>? = null
    ) {
        val params = buildParams(userParams, STORY, STORY)

        params["sec"] = "pill"
        params[KEY_ELEM] = "pill-view"
        params[KEY_ELMT] = moduleType.orEmpty()
        params[KEY_CID] = moduleId
        params[KEY_PT] = "content"
        itemPosition?.let { params[KEY_CPOS] = it.toString() }

        logEvent(FlurryEvents.PILL_VIEW, Config.EventTrigger.UNCATEGORIZED, params)
    }

    /**
     * Logs an event of type STANDARD
     */
    fun logEvent(eventName: FlurryEvents, eventTrigger: Config.EventTrigger, parameters: Map<String, Any>?) =
        dispatchEvent(eventName, eventTrigger, Config.EventType.STANDARD, parameters, true)

    /**
     * Logs an event of the given type
     */
    fun logEvent(eventName: FlurryEvents, eventTrigger: Config.EventTrigger, eventType: Config.EventType, parameters: Map<String, Any>?) =
        dispatchEvent(eventName, eventTrigger, eventType, parameters, true)

    /**
     * Sends the event to OathAnalytics with the space id and the sdk name attached.
     */
    private fun dispatchEvent(
        eventName: FlurryEvents,
        eventTrigger: Config.EventTrigger,
        eventType: Config.EventType,
        parameters: Map<String, Any>?,
        isUserInteraction: Boolean
    ) {
        // Runs first so spaceId is loaded on the first dispatch. Both logEvent overloads reach
        // this point with isUserInteraction set to true.
        initSpaceId()
        // Every parameter becomes a custom param, and the space id, sdk name and interaction flag
        // are then set on top.
        val eventParamMap = buildEventParamMap(parameters)
            .eventSpaceId(spaceId)
            .sdkName("article_kit")
            .userInteraction(isUserInteraction)

        OathAnalytics.logEvent(eventName.value, eventType, eventTrigger, eventParamMap)
        if (debug) logDebugEvent(eventName, eventType, eventParamMap)
    }

    /**
     * Builds the common event params from the user params
     *
     * @param params user params; null values, origin and p_spos are left out
     * @param itemType stored as ct when not empty
     * @param itemContentType stored as pct when not empty
     * @param isImageScreen whether the view stack depth is kept
     * @param requestId request id, falls back to the _rid of the user params
     */
    private fun buildParams(
        params: Map<String, Any>? = null,
        itemType: String? = STORY,
        itemContentType: String? = STORY,
        isImageScreen: Boolean = false,
        requestId: String? = null
    ): HashMap<String, Any> {
        // Example: userParams {_rid: r1, pl2: 2, origin: o, sec: s}, itemType story, empty
        // itemContentType, no requestId and isImageScreen false. The result is the sdk name and
        // version, ct story, sec s and _rid r1; pct, pl2 and origin are left out.
        val allParams = HashMap<String, Any>()

        allParams["sdk_name"] = "article_kit"
        allParams["sdk_ver"] = "20.1.0"

        if (!itemType.isNullOrEmpty()) allParams[KEY_CT] = itemType
        if (!itemContentType.isNullOrEmpty()) allParams[KEY_PCT] = itemContentType

        // Chosen before the copy loop so the request id can still be found when the user params
        // carry _rid.
        val rid = requestId ?: params?.get(KEY_RID)

        params?.keys?.forEach { key ->
            params[key]?.let {
                // view stack depth is only kept when isImageScreen is set
                if (!((key == KEY_VIEW_STACK_DEPTH) && !isImageScreen) && key != KEY_ORIGIN && key != KEY_P_SPOS) {
                    allParams[key] = it
                }
            }
        }

        // Written after the copy loop, so it replaces a _rid copied from params whenever requestId
        // was given.
        rid?.run {
            allParams[KEY_RID] = this
        }

        return allParams
    }

    private fun buildEventParamMap(
        parameters: Map<String, Any>?
    ): EventParamMap {
        // A null map yields just the defaults, with no custom params.
        val eventParamMap = EventParamMap.withDefaults()
        parameters?.run(eventParamMap::customParams)
        return eventParamMap
    }

    private fun buildTelemetryParamMap(params: Map<String, Any>): TelemetryParamMap {
        // custom_params holds sdkName and the uuid, taken from the pstaid entry as text. requestId
        // is added only when the params contain _rid.
        val telemetryParamMap = TelemetryParamMap.withDefaults()
        val customParams = hashMapOf("sdkName" to "article_kit")
        customParams["uuid"] = params[KEY_POST_ID].toString()
        telemetryParamMap.put(TypeSafeMap.Key.with<Any>("custom_params"), customParams)

        params[KEY_RID]?.run {
            telemetryParamMap.put(TypeSafeMap.Key.with<Any>("requestId"), this)
        }

        return telemetryParamMap
    }

    private fun logDebugEvent(
        eventName: FlurryEvents,
        eventType: Config.EventType,
        parameters: EventParamMap
    ) {
        // Output starts with a header line giving the event value and type, followed by one line
        // per custom param. Only String values are printed, so an Int such as pl1 from the page
        // view does not appear.
        val builder = StringBuilder().apply {
            append(" == EVENT: ${eventName.value}")
            append(" ")
            append(eventType.name)
            append("\n")
        }
        try {
            val eventMap = parameters.get(Config.EventParam.CUSTOM_PARAMS)
            @Suppress("UNCHECKED_CAST")
            (eventMap as? Map<String, Any>)?.forEach {
                if (it.value is String) {
                    builder.append("==  ${it.key} : ${it.value}")
                    builder.append("\n")
                }
            }
        } catch (e: IllegalAccessError) {
            Log.e("ArticleTrackingUtils", "Error accessing CUSTOM_PARAMS map")
        }
        Log.i("ArticleTrackingUtils", builder.toString())
    }

    /**
     * Removes each listed key in place; keys that are absent are ignored.
     */
    private fun removeKeys(params: HashMap<String, Any>, removeKeys: List<String>) {
        removeKeys.forEach {
            params.remove(it)
        }
    }

    /**
     * Does nothing once a non-zero id is cached, so the OathAnalytics lookup repeats only until it
     * yields a non-zero Long.
     */
    private fun initSpaceId() {
        if (spaceId == 0L) {
            try {
                spaceId = (OathAnalytics.applicationSpaceId() ?: "").toLong()
            } catch (e: NumberFormatException) {
                // spaceId stays 0 and is read again on the next call
            }
        }
    }

    /**
     * Send a telemetry event for prewarming WebView errors
     * @param className Class where the error occurred
     * @param methodName Method where the error occurred
     * @param error Error message
     */
    @JvmStatic
    fun logWebViewPrewarmErrors(className: String, methodName: String, error: String) {
        // Loads spaceId first so the spaceid entry is filled in. This telemetry uses the lowercase
        // key spaceid, unlike the consent and empty-body events, which use spaceId.
        initSpaceId()
        OathAnalytics.logTelemetryEvent(
            "ArticleWebViewPrewarmErrors",
            mapOf(
                "sdk_name" to "article_kit",
                "sdk_ver" to "20.1.0",
                "spaceid" to spaceId.toString(),
                "className" to className,
                "methodName" to methodName,
                "error" to error
            ),
            true
        )
    }

    /**
     * Send a telemetry event for a successful WebView prewarm operation
     * @param duration Time taken for prewarming
     */
    @JvmStatic
    fun logWebViewPrewarmSuccess(duration: Long) {
        // Loads spaceId first, then sends the duration as decimal text under prewarm_duration.
        initSpaceId()
        OathAnalytics.logTelemetryEvent(
            "ArticleWebViewPrewarmSuccess",
            mapOf(
                "sdk_name" to "article_kit",
                "sdk_ver" to "20.1.0",
                "spaceid" to spaceId.toString(),
                "message" to "Prewarm success",
                "prewarm_duration" to duration.toString()
            ),
            true
        )
    }

    /**
     * Supplies the pkgt value that logArticleY4CTapEvent sends.
     */
    internal enum class Y4CPkgt(val value: String) {
        TOP("top"),
        FOOTER("footer"),
    }
}
