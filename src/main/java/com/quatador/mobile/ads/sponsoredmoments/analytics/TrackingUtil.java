/*
 * Forwards sponsored-moments events to OathAnalytics through three paths. logSponsorsMomentAdEvent
 * passes the caller's map through buildEventParams, which stamps an SDK version into it and wraps
 * it as a standard event. logTelemetry builds a TelemetryParamMap from the app's foreground state
 * and a byte count. The two logSponsorsMomentTelemetryEvent overloads pass a string map straight
 * through and swallow any failure. SMAdEvents supplies the event name that every path logs.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.TelemetryParamMap;

import java.util.HashMap;
import java.util.Map;

public class TrackingUtil {

  /**
   * Parameter keys and values that callers put into event maps; the strings, not these constant
   * names, are what gets sent.
   */
  public static final String PROMOTIONS_MODULE = "ad";
  public static final String PROMOTIONS_EXPERIENCE_SYSTEMS = "t1";
  public static final String PROMOTIONS_EXPERIENCE_ID = "cid";
  public static final String PROMOTIONS_MAB_TEST = "mab_test";
  public static final String KEY_CREATIVE_ID = "ad_id";
  public static final String KEY_CARD_INDEX = "card_index";
  public static final String KEY_UNMUTE = "unmute";
  public static final String PROMOTIONS_ACTNDATA_STRING = "actnData";
  public static final String PROMOTIONS_PLACEMENT_ID_STRING = "sec";
  public static final String PROMOTIONS_FORMAT_STRING = "format";
  public static final String LINK_INTERACTION_PARAM = "itc";
  public static final String AD_UNIT_STRING = "adUnitString";
  public static final String PROMOTIONS_PRODUCT = "pdid";
  public static final String AD_FETCH_RESPONSE_TIME = "ad_fetch_response_time";
  public static final String KEY_PRETAP_FORMAT = "preTapAdFormat";
  public static final String AD_UNIT_ERROR_CODE = "adUnitErrorCode";
  public static final String AD_UNIT_AUXILIARY_ERROR_CODE = "adUnitAuxErrorCode";
  public static final String PLACEMENT_ID_STRING = "placementId";
  public static final String SECTION_LIST = "sectionList";
  public static final String KEY_AR_AD_FETCH_ERROR_CODE ="ar_ad_fetch_error_code";
  public static final String KEY_AR_AD_ASSETS_FETCH_ERROR = "ar_ad_assets_fetch_error";
  public static final String AD_FEEDBACK_OPTIONAL_MENU_ITEM_ID = "item_id";
  public static final String AD_FEEDBACK_GIVE_FEEDBACK_MENU_ITEM_INDEX = "item_position";

  /**
   * These match the keys DwellTracker builds for its first two bands, and "pl1" also matches its
   * playable full-screen key.
   */
  public static final String PL_1 = "pl1";
  public static final String PL_2 = "pl2";

  /**
   * A null map is replaced by an empty one. Otherwise sdk_ver is written into the caller's own
   * map, replacing any value already under that key. DwellTracker passes a fresh map on each call,
   * so nothing carries over between its events.
   */
  private static EventParamMap buildEventParams(Map<String, Object> contextMap) {
    if (contextMap == null) {
      contextMap = new HashMap<>();
    }
    // Every event built here carries this fixed sdk_ver value in its custom params.
    contextMap.put("sdk_ver", "12.10.0");
    // userInteraction is set to true for every event, whatever trigger the caller passes.
    return EventParamMap.withDefaults()
        .sdkName("SponsoredMomentsAds")
        .customParams(contextMap)
        .userInteraction(true);
  }

  /**
   * The event name comes from the enum's wire string, and the event is always logged as STANDARD
   * with the caller's trigger.
   */
  public static void logSponsorsMomentAdEvent(
      SMAdEvents adEvent, Config.EventTrigger trigger, Map<String, Object> eventParams) {
    EventParamMap params = buildEventParams(eventParams);
    OathAnalytics.logEvent(adEvent.getEventName(), Config.EventType.STANDARD, trigger, params);
  }

  /**
   * Shorthand for the three-argument overload with interactiveNow set to false.
   */
  public static void logSponsorsMomentTelemetryEvent(
      SMAdEvents feedbackIntentSwipe, Map<String, String> params) {
    logSponsorsMomentTelemetryEvent(feedbackIntentSwipe, params, false);
  }

  /**
   * Foreground state is read at the moment of the call, and sampling is not bypassed. The status,
   * duration and error code go to logTelemetry as separate arguments rather than into the param
   * map.
   */
  public static void logTelemetryEvent(
      SMAdEvents adEvent, String status, Long duration, int error_code, Long bytes_received) {
    TelemetryParamMap adParams =
        TelemetryParamMap.withDefaults()
            .ignoreSampling(false)
            .isAppForeground(OathAnalytics.isAppForeground())
            .bytesReceived(bytes_received);
    OathAnalytics.logTelemetry(adEvent.getEventName(), status, duration, error_code, adParams);
  }

  public static void logSponsorsMomentTelemetryEvent(
      SMAdEvents adEvent, Map<String, String> params, boolean interactiveNow) {
    // Only Exception is caught, so an Error thrown by the analytics call still reaches the caller,
    // while ordinary failures never do.
    try {
      OathAnalytics.logTelemetryEvent(adEvent.getEventName(), params, interactiveNow);
    } catch (Exception ex) {
      // telemetry failures are ignored
    }
  }

  public enum LinkInteractionType {
    NAV_LINK, ON_PAGE, PAGE_HOVER
  }
  /**
   * Each constant carries the string that is actually logged, so renaming a constant leaves
   * reports unchanged, but editing a string changes the event name seen downstream. Several
   * strings differ from their constant names, such as SPONSORED_MOMENTS_URL_NETWORK_REQUEST, which
   * logs "url_request".
   */
  public enum SMAdEvents {
    SPONSORED_MOMENTS_AD_REQUESTED("sponsored_moments_ad_requested"),
    SPONSORED_MOMENTS_AD_FETCHED("sponsored_moments_ad_fetched"),
    SPONSORED_MOMENTS_AD_FETCH_FAILED("sponsored_moments_ad_fetch_failed"),
    SPONSORED_MOMENTS_AD_LIST_REQUESTED("sponsored_moments_ad_list_requested"),
    SPONSORED_MOMENTS_AD_LIST_FETCH_FAILED("sponsored_moments_ad_list_fetch_failed"),
    SPONSORED_MOMENTS_AD_MUTE_BUTTON_TAPPED("sponsored_moments_ad_mute_button_tapped"),
    SPONSORED_MOMENTS_AD_VIEW("sponsored_moments_ad_view"),
    SPONSORED_MOMENTS_AD_TAPPED("sponsored_moments_ad_tapped"),
    SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED("sponsored_moments_ad_info_icon_tapped"),
    SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED("sponsored_moments_ad_view_creation_failed"),
    SPONSORED_MOMENTS_AD_PANORAMA_SCROLL("sm_ad_panorama_scroll"),
    SM_DYNAMIC_CAROUSEL_CARD_IMPRESSION("sm_dynamic_carousel_card_impression"),
    SM_DYNAMIC_CAROUSEL_CARD_TAP("sm_dynamic_carousel_card_tap"),
    SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING("sm_carousel_ad_portrait_background_missing"),
    SM_AD_DWELL_TIME("sm_ad_dwell_time"),
    SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME("sm_ad_playable_full_screen_dwell_time"),
    SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK("sm_ad_playable_click"),
    SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED("sponsored_moments_ad_unit_queue_parsing_failed"),
    SPONSORED_MOMENTS_EMPTY_AD_RESPONSE("sponsored_moments_empty_ad_in_map"),
    SPONSORED_MOMENTS_AD_PARSE_FAILURE("sponsored_moments_ad_parse_failure"),
    SPONSORED_MOMENTS_AD_FEATURE("sponsored_moments_ad_feature"),
    LARGE_CARD_AD_VIEW_CREATION_FAILED("grahpical_large_card_ad_view_creation_failed"),
    GRAPHICAL_AD_CAROUSEL_CARD_IMPRESSION("graphical_ad_carousel_card_impression"),
    GRAPHICAL_AD_CAROUSEL_CARD_TAP("graphical_ad_carousel_card_tap"),
    SPONSORED_MOMENTS_AR_SUPPORTED("sponsored_moments_ar_supported"),
    SPONSORED_MOMENTS_AR_AD_FETCH_FAILED("sponsored_moments_ar_ad_fetch_failed"),
    SPONSORED_MOMENTS_AR_AD_ASSETS_FETCH_FAILED("sponsored_moments_ar_ad_assets_fetch_failed"),
    SPONSORED_MOMENTS_AD_FETCH_DELAYED("sponsored_moments_ad_fetch_delayed"),
    SPONSORED_MOMENTS_AD_FETCH_INVALID("sponsored_moments_ad_fetch_invalid"),
    SPONSORED_MOMENTS_AD_FETCH_MISSING_IMAGES("sponsored_moments_ad_fetch_missing_images"),
    SPONSORED_MOMENTS_URL_NETWORK_REQUEST("url_request"),
    SPONSORED_MOMENTS_PROMOTION_FETCH("sm_promotions_fetch"),
    SPONSORED_MOMENTS_PROMOTION_FETCH_FAILED("sm_promotions_fetch_failed"),
    SPONSORED_MOMENTS_PROMOTION_FETCH_NO_ITEMS("sm_promotions_fetch_no_items"),
    SPONSORED_MOMENTS_PROMOTION_VIEW_CREATED("sm_promotions_view_created"),
    SPONSORED_MOMENTS_PROMOTION_VIEW_IMPRESSION("sm_promotions_view_impression"),
    SPONSORED_MOMENTS_PROMOTION_VIEW_TAP("sm_promotions_view_tap"),
    SPONSORED_MOMENTS_PROMOTION_IN_VIEW_TIME("sm_promotions_in_view_time"),
    SPONSORED_MOMENTS_PROMOTION_VIEW_CTA("sm_promotions_view_cta"),
    SPONSORED_MOMENTS_PROMOTION_VIEW_CTA_CLICK("sm_promotions_view_cta_click"),
    SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_SWIPE("sm_ad_feedback_intent_swipe"),
    SPONSORED_MOMENTS_AD_FEEDBACK_INTENT_CLICK("sm_ad_feedback_intent_click"),
    SPONSORED_MOMENTS_AD_FEEDBACK_AD_INFO("sm_ad_feedback_menu_ad_info"),
    SPONSORED_MOMENTS_AD_FEEDBACK_MENU_AD_CLOSE("sm_ad_feedback_menu_ad_close"),
    SPONSORED_MOMENTS_AD_FEEDBACK_POSITIVE("sm_ad_feedback_menu_positive"),
    SPONSORED_MOMENTS_AD_FEEDBACK_NEGATIVE("sm_ad_feedback_menu_negative"),
    SPONSORED_MOMENTS_AD_FEEDBACK_GO_AD_FREE("sm_ad_feedback_menu_goadfree"),
    SPONSORED_MOMENTS_AD_FEEDBACK_OPTIONAL_MENU_ITEM("sm_ad_feedback_menu_option"),
    SPONSORED_MOMENTS_AD_FEEDBACK_MENU_CLOSE("sm_ad_feedback_menu_close"),
    SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_OPTIONS_ERROR("sm_ad_feedback_givefeedback_options_error"),
    SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK("sm_ad_feedback_givefeedback"),
    SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_OPTION("sm_ad_feedback_givefeedback_option"),
    SPONSORED_MOMENTS_AD_FEEDBACK_GIVE_FEEDBACK_CLOSE("sm_ad_feedback_givefeedback_close"),
    SPONSORED_MOMENTS_PROMOTION_AD_FETCH_RESPONSE_TIME("sm_ad_fetch_response_time"),
    /**
     * The comma before the semicolon is legal Java and lets new constants be appended on the line
     * above the semicolon.
     */
    SPONSORED_MOMENTS_AD_MISSING_IN_AD_VIEW_REQUEST("sm_ad_missing_in_ad_view_request"),;

    private final String mName;

    SMAdEvents(String name) {
      mName = name;
    }

    /**
     * Returns the wire name set in the constructor; all logging methods in this class use it
     * rather than name().
     */
    public String getEventName() {
      return mName;
    }
  }
}
