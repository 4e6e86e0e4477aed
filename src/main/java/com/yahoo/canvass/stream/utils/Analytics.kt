/*
 * Holds the analytics names for the comment stream and turns per-event parameter maps into
 * analytics calls. A caller first builds a mutable map with one of the populate builders, which
 * fill in context, tags, section and subsection plus optional bucket, itc, element and slk
 * entries, and may add message details with populateStreamActionInfo. It then passes the map to
 * logEvent or logTimedEvent. Both log functions go through createEventParams, which adds the SDK
 * name, the application space id and any host tracking params before calling OathAnalytics. The
 * maps are changed in place, so a logged map afterwards also holds the host's tracking entries.
 */
package com.yahoo.canvass.stream.utils

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.CanvassInjector

object Analytics {

  /**
   * Keys for the custom parameter map. Several sent strings differ from the constant's name
   * (DURATION sends "dur", POSITION sends "cpos"), so code must use the constants, while reports
   * show only the strings.
   */
  object ParameterName {
    const val POS = "pos"
    const val COMPOSE = "compose"
    const val ANIMATED_GIF = "animated_gif"
    const val REPLY_COUNT = "reply_count"
    const val MESSAGE_REQUESTS = "msg_reqs"
    const val ANIMATED_GIF_COUNT = "animated_gif_count"
    const val SMARTLINK_COUNT = "smartlink_count"
    const val CANVASS_BUCKET = "cnv_bkt"
    const val ITC = "itc"
    const val ELEMENT = "elm"
    const val SLK = "slk"
    const val UPVOTE_COUNT = "upvote_count"
    const val DOWNVOTE_COUNT = "downvote_count"
    const val URL = "url"
    const val ABUSE_REASON = "abuse_reason"
    const val LAST_PAGE = "last_page"
    const val OFFSET = "offset"
    const val MESSAGE_COUNT = "msg_count"
    const val COUNT = "count"
    const val LINK_COUNT = "link_count"
    const val TAG_COUNT = "tag_cnt"
    const val LINK = "link"
    const val CONTEXT = "context"
    const val TAGS = "tags"
    const val SUGGESTED_TAGS = "suggested_tags"
    const val SECTION = "sec"
    const val SUB_SECTION = "subsec"
    const val KEYWORD = "keyword"
    const val UPVOTED = "upvoted"
    const val DOWNVOTED = "downvoted"
    const val FAIL_REASON = "fail_reason"
    const val ERROR_CODE = "error_code"
    const val SORT_BY = "sort_by"
    const val RCV_MSG_ID = "rcv_msg_id"
    const val URL_DOMAIN = "tar"
    const val URL_PATH = "tar_uri"
    const val TAG_ADDED = "tag_added"
    const val SELECTED_TAG = "selected_tag"
    const val DURATION = "dur"
    const val POSITION = "cpos"
    const val MESSAGE_ID = "msg_id"
    const val REPLY_LEVEL = "reply_lv"
    const val GIF_URL = "gif_url"
  }


  /**
   * Event names passed as the name argument of logEvent or logTimedEvent.
   */
  object Event {
    const val EVENT_CANVASS_STREAM_CREATED = "canvass_stream_created"
    const val EVENT_CANVASS_STREAM_SORT_BUTTON = "canvass_stream_sort_button"
    const val EVENT_CANVASS_STREAM_SORT_TAP = "canvass_stream_sort_tap"
    const val CANVASS_COMMENT_CREATED = "canvass_comment_created"
    const val CANVASS_SIDE_CONVO_DISPLAY = "canvass_side_convo_display"
    const val CANVASS_COMPOSE_INPUT_TAP = "canvass_compose_input_tap"
    const val CANVASS_COMPOSE_GUIDELINE_TAP = "canvass_compose_guideline_tap"
    const val CANVASS_COMPOSE_LOGIN_PROMPTED = "canvass_compose_login_prompted"
    const val CANVASS_COMPOSE_SEND_TAP = "canvass_compose_send_tap"
    const val CANVASS_COMPOSE_GIF_TAP = "canvass_compose_gif_tap"
    const val CANVASS_COMPOSE_REPOST_TAP = "canvass_compose_repost_tap"
    const val CANVASS_COMPOSE_GIF_SELECTED = "canvass_compose_gif_selected"
    const val CANVASS_COMPOSE_GIF_REMOVED = "canvass_compose_gif_removed"
    const val CANVASS_COMPOSE_GIF_SEARCH_ENTERED = "canvass_compose_gif_search_entered"
    const val CANVASS_COMPOSE_GIF_SEARCH_NEXT_PAGE = "canvass_compose_gif_search_next_page"
    const val CANVASS_COMPOSE_SMARTLINK_DETECTED = "canvass_compose_smartlink_detected"
    const val CANVASS_COMPOSE_SMARTLINK_REMOVED = "canvass_compose_smartlink_removed"
    const val CANVASS_COMPOSE_TAG_ADD_NEW_TAP = "canvass_compose_tag_add_new_tap"
    const val CANVASS_COMPOSE_SEND_FAILED = "canvass_compose_send_failed"
    const val CANVASS_COMPOSE_TAG_SUGGESTED_TAP = "canvass_compose_tag_suggested_tap"
    const val CANVASS_SIDE_CONVO_TAG_TAP = "canvass_side_convo_tag_tap"
    const val CANVASS_SIDE_CONVO_TAG_REMOVE_TAP = "canvass_side_convo_tag_remove_tap"
    const val CANVASS_NETWORK_FAILURE = "canvass_network_failure"
    const val CANVASS_CAROUSEL_CREATED = "canvass_carousel_created"
    const val CANVASS_CAROUSEL_START_CONVO_TAP = "canvass_carousel_start_convo_tap"
    const val CANVASS_CAROUSEL_MESSAGE_TAP = "canvass_carousel_message_tap"
    const val CANVASS_CAROUSEL_UPVOTE_TAP = "canvass_carousel_upvote_tap"
    const val CANVASS_CAROUSEL_DOWNVOTE_TAP = "canvass_carousel_downvote_tap"
    const val CANVASS_CAROUSEL_REPLY_TAP = "canvass_carousel_reply_tap"
    const val CANVASS_CAROUSEL_VIEW_ALL_TAP = "canvass_carousel_view_all_tap"
    const val CANVASS_STREAM_MESSAGE_TAP = "canvass_stream_message_tap"
    const val CANVASS_STREAM_MESSAGE_CONTEXT_TITLE_TAP = "canvass_stream_message_context_title_tap"
    const val CANVASS_STREAM_LINK_TAP= "canvass_stream_link_tap"
    const val CANVASS_STREAM_IMAGE_TAP = "canvass_stream_image_tap"
    const val CANVASS_STREAM_REPLY_TAP = "canvass_stream_reply_tap"
    const val CANVASS_STREAM_UPVOTE_TAP = "canvass_stream_upvote_tap"
    const val CANVASS_STREAM_DOWNVOTE_TAP = "canvass_stream_downvote_tap"
    const val CANVASS_STREAM_SHARE_TAP = "canvass_stream_share_tap"
    const val CANVASS_STREAM_REPORT_ABUSE_TAP = "canvass_stream_report_abuse_tap"
    const val CANVASS_STREAM_MUTE_TAP = "canvass_stream_mute_tap"
    const val CANVASS_STREAM_DELETE_TAP = "canvass_stream_delete_tap"
    const val CANVASS_STREAM_MORE_OPTIONS_TAP = "canvass_stream_more_options_tap"
    const val CANVASS_STREAM_REPORT_ABUSE_REASON_TAP = "canvass_stream_report_abuse_reason_tap"
    const val CANVASS_STREAM_MESSAGE_SEEN = "canvass_stream_message_seen"
    const val CANVASS_STREAM_NUM_MESSAGES_SEEN = "canvass_stream_num_messages_seen"
    const val CANVASS_STREAM_READ_MORE_TAP = "canvass_stream_read_more_tap"
    const val CANVASS_STREAM_USER_AVATAR_TAP = "canvass_stream_user_avatar_tap"
    const val CANVASS_STREAM_USER_NAME_TAP = "canvass_stream_user_name_tap"
    const val CANVASS_STREAM_REPLY_COUNT_TAP = "canvass_stream_reply_count_tap"
    const val CANVASS_USER_HISTORY_MESSAGE_TAP = "canvass_user_history_message_tap"
    const val CANVASS_USER_HISTORY_MESSAGE_CONTEXT_TITLE_TAP = "canvass_user_history_message_context_title_tap"
    const val CANVASS_USER_HISTORY_AVATAR_TAP = "canvass_user_history_avatar_tap"
    const val CANVASS_USER_HISTORY_LINK_TAP = "canvass_user_history_link_tap"
    const val CANVASS_USER_HISTORY_IMAGE_TAP = "canvass_user_history_image_tap"
    const val CANVASS_USER_HISTORY_REPLY_TAP = "canvass_user_history_reply_tap"
    const val CANVASS_USER_HISTORY_DELETE_TAP = "canvass_user_history_delete_tap"
    const val CANVASS_USER_HISTORY_MORE_OPTIONS_TAP = "canvass_user_history_more_options_tap"
    const val CANVASS_USER_HISTORY_REPORT_ABUSE_REASON_TAP = "canvass_user_history_report_abuse_reason_tap"
    const val CANVASS_USER_HISTORY_REPORT_ABUSE_TAP = "canvass_user_history_report_abuse_tap"
  }

  // sec value of cmmts, subsec value of canvass
  const val CANVASS_SECTION_VALUE = "cmmts"
  const val CANVASS_SUBSECTION_VALUE = "canvass"

  /**
   * Only the Int is written under the itc key, never the enum name: LEAVING is sent as 0 and
   * STAYING as 1.
   */
  enum class Itc(val value: Int) {
    LEAVING(0),
    STAYING(1)
  }

  /**
   * Values for the elm key. The carousel and context-tag builders fix their own element, and the
   * other builders take a caller-given elm string.
   */
  object Element {
    const val COMMENT_OPTION = "cmmt_option"
    const val COMMENT_POST = "cmmt_post"
    const val COMMENT_LOGIN = "cmmt_login"
    const val COMMENT_VOTE = "cmmt_vote"
    const val COMMENT_LINK = "cmmt_link"
    const val COMMENT_IMAGE = "cmmt_img"
    const val COMMENT_MESSAGE = "cmmt_msg"
    const val COMMENT_SORT = "cmmt_sort"
    const val COMMENT_SORT_BTN = "cmmt_sort_btn"
    const val COMMENT_READ = "cmmt_read"
    const val COMMENT_SIDE_CONVERSATION = "cmmt_side_convo"
    const val COMMENT_TAGS = "cmmt_tags"
    const val COMMENT_REPLY = "cmmt_reply"
    const val COMMENT_REPLIES = "cmmt_replies"
    const val COMMENT_CONVERSATION = "cmmt_conv"
    const val COMMENT_SEEN = "cmmt_seen"
    const val COMMENT_USER = "cmmt_user"
    const val COMMENT_MUTE = "cmmt_mute"
    const val COMMENT_DELETE = "cmmt_delete"
    const val COMMENT_ABUSE = "cmmt_abuse"
    const val COMMENT_GUIDELINE = "cmmt_guideline"
    const val COMMENT_GIF = "cmmt_gif"
    const val COMMENT_CAROUSEL = "cmmt_carousel"
  }

  /**
   * These values are plain strings, several with spaces or a hyphen instead of underscores, so
   * they must be matched exactly as written.
   */
  object Identifier {
    const val INPUT = "input"
    const val REPOST = "repost"
    const val LOGIN = "login"
    const val GIF_SHOW = "gif_show"
    const val GIF_SEARCH_NEXT = "gif search next"
    const val DETECT_LINK = "detect link"
    const val REMOVE_LINK = "remove link"
    const val REMOVE_SELECTED = "remove selected"
    const val FAIL = "fail"
    const val MESSAGE = "message"
    const val OPEN_CONVERSATION = "open conversation"
    const val OPEN_REPLY = "open reply"
    const val OPEN_USER_MESSAGES = "open user messages"
    const val VOTE_UP = "vote up"
    const val VOTE_DOWN = "vote down"
    const val READ_MORE = "read more"
    const val CANVASS_LOAD = "canvass-load"
    const val LINK = "link"
    const val OPTIONS = "options"
    const val CLEAR_VOTE = "clear vote"
    const val IMAGE = "image"
    const val ABUSE = "abuse"
    const val DELETE = "delete"
  }


  /**
   * Builds the library parameter object shared by both log functions. putAll adds the host's
   * custom tracking entries to the caller's own map, overwriting any key already there. For
   * example, if params holds sec=cmmts and the host supplies sec=x, the event is sent with sec=x
   * and the caller's map now holds x too.
   */
  private fun createEventParams(params: MutableMap<String, Any?>): EventParamMap {
    val eventParams = EventParamMap.withDefaults()
        .sdkName("canvass_sdk")
    val applicationSpaceId = OathAnalytics.applicationSpaceId()
    // The space id is set only when the library reports a non-blank one. It must then be a decimal
    // number, because toLong parses it.
    if (!applicationSpaceId.isNullOrBlank()) {
      eventParams.eventSpaceId(applicationSpaceId.toLong())
    }
    val customTrackingParams = CanvassParamsProvider.getCanvassParams()?.customTrackingParams
    if (!customTrackingParams.isNullOrEmpty()) {
      params.putAll(customTrackingParams)
    }
    eventParams.customParams(params)
    return eventParams
  }

  @JvmStatic
  fun logEvent(name: String,
               fromUserInteraction: Boolean,
               eventTrigger: Config.EventTrigger,
               params: MutableMap<String, Any?>,
               type: Config.EventType = if (eventTrigger == Config.EventTrigger.SCREEN_VIEW) {
                 Config.EventType.SCREEN_VIEW
               } else Config.EventType.STANDARD) {
    // The userInteraction flag is set only here. logTimedEvent never sets it.
    val eventParams = createEventParams(params).userInteraction(fromUserInteraction)

    // The try covers only the OathAnalytics call. Anything thrown while building the parameters
    // still reaches the caller.
    try {
      OathAnalytics.logEvent(name, type, eventTrigger, eventParams)
    } catch (ie: IllegalArgumentException) {
      // An IllegalArgumentException from the library is handed to
      // LoggingUtilsImpl.logHandledException and not rethrown, so logging never ends the caller's
      // flow with that exception.
      LoggingUtilsImpl.logHandledException(ie)
    }
  }

  /**
   * Always logs a TIMED_END event with the UNCATEGORIZED trigger. Callers choose only the name and
   * the parameters.
   */
  @JvmStatic
  fun logTimedEvent(name: String, params:MutableMap<String, Any?>) {
    val eventParams = createEventParams(params)
    try {
      OathAnalytics.logEvent(name, Config.EventType.TIMED_END, Config.EventTrigger.UNCATEGORIZED, eventParams)
    } catch (ie: IllegalArgumentException) {
      LoggingUtilsImpl.logHandledException(ie)
    }

  }

  /** analytics handling functions */
  @JvmStatic
  fun populateCommonParams(
      itc: Itc?,
      scoreAlgo : String?,
      elm: String,
      slk: String
  ): MutableMap<String, Any?> {
    // The context id is null when no canvass params are set. Its key is still put into the map
    // with a null value, and the same holds for tags.
    val context = CanvassParamsProvider.getCanvassParams()?.contextId
    val tags = CanvassParamsProvider.getTags()

    val params = mutableMapOf<String, Any?>(
        ParameterName.CONTEXT to context,
        ParameterName.TAGS to tags,
        ParameterName.SECTION to CANVASS_SECTION_VALUE,
        ParameterName.SUB_SECTION to CANVASS_SUBSECTION_VALUE
    )

    // The bucket key is added only for a non-null, non-blank scoreAlgo. Both null and "  " leave
    // cnv_bkt out of the map entirely.
    scoreAlgo?.takeIf{it.isNotBlank()}?.let {
      params[ParameterName.CANVASS_BUCKET] = it
    }

    // A null itc leaves the key out. STAYING writes itc=1.
    itc?.let{
      params[ParameterName.ITC] = it.value
    }

    // A blank elm or slk is left out rather than sent as an empty value. This lets callers pass ""
    // when they have no value.
    if (elm.isNotBlank()) {
      params[ParameterName.ELEMENT] = elm
    }

    if (slk.isNotBlank()) {
      params[ParameterName.SLK] = slk
    }
    return params
  }

  /**
   * The carousel variant has no itc parameter and always sets elm to cmmt_carousel. Bucket and slk
   * follow the same blank rules as populateCommonParams.
   */
  @JvmStatic
  fun populateCommonParamsForCarousel(
      scoreAlgo : String?,
      slk: String
  ): MutableMap<String, Any?> {
    val context = CanvassParamsProvider.getCanvassParams()?.contextId
    val tags = CanvassParamsProvider.getTags()

    val params = mutableMapOf<String, Any?>(
        ParameterName.CONTEXT to context,
        ParameterName.TAGS to tags,
        ParameterName.SECTION to CANVASS_SECTION_VALUE,
        ParameterName.SUB_SECTION to CANVASS_SUBSECTION_VALUE,
        ParameterName.ELEMENT to Element.COMMENT_CAROUSEL
    )

    scoreAlgo?.takeIf{it.isNotBlank()}?.let {
      params[ParameterName.CANVASS_BUCKET] = it
    }

    if (slk.isNotBlank()) {
      params[ParameterName.SLK] = slk
    }
    return params
  }

  /**
   * suggestedTags is stored even when null, so the key is always present. The element is fixed to
   * cmmt_tags, and there is no bucket entry.
   */
  @JvmStatic
  fun populateCommonParamsForContextTags(suggestedTags: List<String>?,
                                         slk: String,
                                         itc: Itc?): MutableMap<String, Any?> {
    val context = CanvassParamsProvider.getCanvassParams()?.contextId
    val tags = CanvassParamsProvider.getTags()

    val params = mutableMapOf<String, Any?>(
        ParameterName.CONTEXT to context,
        ParameterName.TAGS to tags,
        ParameterName.SECTION to CANVASS_SECTION_VALUE,
        ParameterName.SUB_SECTION to CANVASS_SUBSECTION_VALUE,
        ParameterName.SUGGESTED_TAGS to suggestedTags,
        ParameterName.ELEMENT to Element.COMMENT_TAGS
    )

    if (slk.isNotBlank()) {
      params[ParameterName.SLK] = slk
    }
    itc?.let{
      params[ParameterName.ITC] = it.value
    }
    return params
  }

  /**
   * Unlike the other builders, this does not read the provider's tags. The tags key holds the
   * selected tags instead, and cnv_bkt is the Int 1, not a scoreAlgo string.
   */
  @JvmStatic
  fun populateCommonParamsForTrendingTags(selectedTags: List<String>?, slk: String): MutableMap<String, Any?> {
    val context = CanvassParamsProvider.getCanvassParams()?.contextId

    val params = mutableMapOf<String, Any?>(
        ParameterName.CONTEXT to context,
        ParameterName.SECTION to CANVASS_SECTION_VALUE,
        ParameterName.SUB_SECTION to CANVASS_SUBSECTION_VALUE,
        ParameterName.ELEMENT to Element.COMMENT_SIDE_CONVERSATION,
        ParameterName.CANVASS_BUCKET to 1,
        ParameterName.TAGS to selectedTags
    )

    if (slk.isNotBlank()) {
      params[ParameterName.SLK] = slk
    }
    return params
  }

  /**
   * The user-profile variant sends no context or tags keys. It can add a "guid" key, a literal
   * string not listed in ParameterName.
   */
  @JvmStatic
  fun populateCommonParamsForUserProfile(scoreAlgo : String?, itc: Itc?,
                                         elm: String, slk: String): MutableMap<String, Any?> {
    val params = mutableMapOf<String, Any?>(
        ParameterName.SECTION to CANVASS_SECTION_VALUE,
        ParameterName.SUB_SECTION to CANVASS_SUBSECTION_VALUE
    )

    // The stream component can be null here. In that case authorStore is null and no guid is
    // added.
    val authorStore = CanvassInjector.getDaggerStreamComponent()?.authorStore()
    // The guid is added only when the current author's id is non-null and non-blank. The value is
    // read from the store again when it is put.
    authorStore?.author?.id.takeIf { !it.isNullOrBlank() }?.let {
      params["guid"] = authorStore?.author?.id
    }

    scoreAlgo?.takeIf{it.isNotBlank()}?.let {
      params[ParameterName.CANVASS_BUCKET] = it
    }

    itc?.let{
      params[ParameterName.ITC] = it.value
    }

    if (elm.isNotBlank()) {
      params[ParameterName.ELEMENT] = elm
    }

    if (slk.isNotBlank()) {
      params[ParameterName.SLK] = slk
    }
    return params
  }

  /**
   * Adds message details to the same map it was given and returns that map, so calls can be
   * chained onto a populate builder.
   */
  @JvmStatic
  fun populateStreamActionInfo(message: Message, params: MutableMap<String, Any?>, position: Int): MutableMap<String, Any?> {
    // A non-blank replyId marks a reply. For replyId "r1" and messageId "m1", this writes
    // msg_id=r1 and reply_lv=1. For a null or blank replyId, it writes msg_id=m1 and reply_lv=0.
    val isReply = !message.replyId.isNullOrBlank()
    val slk = when (isReply) {
      true -> message.replyId
      false -> message.messageId
    }
    params[ParameterName.MESSAGE_ID] = slk
    params[ParameterName.REPLY_LEVEL] = if (isReply) 1 else 0
    // The position is stored under cpos, not under the separate pos key.
    params[ParameterName.POSITION] = position
    return params
  }
}
