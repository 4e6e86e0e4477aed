/*
 * Records article-loading analytics: load failures, content parse problems, license errors and
 * load durations. Each public log method builds a map of string values on top of createParamMap,
 * overwriting caller keys with its own fixed keys, then hands it to sendEvent. sendEvent wraps the
 * map in an EventParamMap and passes it to OathAnalytics.logEvent. The non-stories methods also
 * pass the same map to logTelemetry, which copies a few chosen keys into telemetry custom params.
 * The singleton shares two pieces of state across every caller: a lazily cached space id and the
 * debug flag.
 */
package com.valsatec.article.core.tracking

import android.util.Log
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.TelemetryParamMap
import com.quatador.mobile.analytics.TypeSafeMap

internal object ArticleNWTrackingUtils {
  const val RELATED_STORIES = "related_stories"
  const val ASSET_ARTICLE = "article"
  const val ASSET_STREAM = "stream"
  const val RETRY_LOAD = "load_retry"
  const val ACTION_LOAD_INITIAL = "load_initial"
  const val ARTICLE_LOAD = "article_load"

  /**
   * Zero means the space id has not been read yet; once a nonzero value is stored it is reused for
   * every later event.
   */
  private var eventSpaceId: Long = 0
  /**
   * When set, sendEvent also writes the event name, its type and its string-valued custom params
   * to logcat.
   */
  var debug: Boolean = false

  private fun sendEvent(
    eventName: String,
    eventTrigger: Config.EventTrigger,
    eventType: Config.EventType,
    parameters: Map<String, Any?>?,
    isUserInteraction: Boolean = true
  ) {

    // The id is read only while the cache is still 0, so a null or non-numeric space id is read
    // again on each event until a numeric value arrives.
    if (eventSpaceId == 0L) {
      try {
        eventSpaceId = OathAnalytics.applicationSpaceId()?.toLong()?: 0
      } catch (e: NumberFormatException) {
        // space id is not numeric; it stays unset and is read again on the next event
      }
    }

    // The custom params are set first, then the space id, the SDK name and the user-interaction
    // flag are added through the chained setters.
    val eventParams = createEventParams(parameters)
      .eventSpaceId(eventSpaceId)
      .sdkName("article_kit")
      .userInteraction(isUserInteraction)

    OathAnalytics.logEvent(eventName, eventType, eventTrigger, eventParams)

    if (debug) {
      logDebugEvent(eventName, eventType, eventParams)
    }
  }

  /**
   * A non-null duration selects the timed logTelemetry overload. A missing url becomes "" and a
   * missing httpCode becomes 200. Any exception is caught and logged, so a telemetry failure never
   * reaches the caller.
   */
  private fun logTelemetry(name: String, url: String?, httpCode: Int?, duration: Long?, params: Map<String, Any?>) {

    try {
      val telemetry = createTelemetryParams(params)

      if (duration != null) { // timed telemetry
        OathAnalytics.logTelemetry(name, url ?: "", duration, httpCode ?: 200, telemetry)
      } else {
        OathAnalytics.logTelemetry(name, url ?: "", httpCode ?: 200, telemetry)
      }
    } catch (ex: Exception) {
      Log.e("NWTrackingUtils", "Failed to log telemetry network time $ex")

    }
  }

  /**
   * Seeds sdk_name and then copies only the non-null caller values, so a caller key named sdk_name
   * replaces the seed. For example, {a=1, b=null} becomes {sdk_name=article_kit, a=1}.
   */
  private fun createParamMap(userParams: Map<String, Any?>?): MutableMap<String, Any?> {
    val params = HashMap<String, Any?>()
    params["sdk_name"] = "article_kit"
    if (userParams != null) {
      for (key in userParams.keys) {
        val value = userParams[key]
        if (value != null) params[key] = value
      }
    }
    return params
  }

  private fun createEventParams(customParams: Map<String, Any?>?): EventParamMap {
    val eventParamMap = EventParamMap.withDefaults()
    if (customParams != null) {
      eventParamMap.customParams(customParams)
    }
    return eventParamMap
  }

  /**
   * Renames event keys into telemetry names: pstaid becomes uuid, error_code becomes code,
   * error_desc becomes desc and times_out becomes timed_out. _rid goes outside custom_params as
   * requestId.
   */
  private fun createTelemetryParams(userParams: Map<String, Any?>): TelemetryParamMap {
    val telemetryParamMap = TelemetryParamMap.withDefaults()
    val customParams = hashMapOf<String, Any?> ("sdkName" to "article_kit")

    // uuid is always set; if there is no pstaid, toString on null stores the text "null".
    customParams["uuid"] = userParams["pstaid"].toString()

    if (userParams["error_code"] != null) {
      customParams["code"] = userParams["error_code"].toString()
    }

    if (userParams["error_desc"] != null) {
      customParams["desc"] = userParams["error_desc"].toString()
    }

    if (userParams["times_out"] != null) {
      customParams["timed_out"] = userParams["times_out"].toString()
    }

    telemetryParamMap.put(TypeSafeMap.Key.with("custom_params"), customParams)

    val rID = userParams["_rid"]
    if (rID != null) {
      telemetryParamMap.put(TypeSafeMap.Key.with("requestId"), rID)
    }

    return telemetryParamMap
  }

  /**
   * Debug-only dump. Custom params that are not Strings are skipped, and an IllegalAccessError
   * while reading them is logged rather than thrown.
   */
  @Suppress("TooGenericExceptionCaught", "NestedBlockDepth")
  private fun logDebugEvent(
    eventName: String,
    eventType: Config.EventType,
    parameters: EventParamMap
  ) {
    Log.d("NWTrackingUtils", StringBuilder(" == EVENT: ")
        .append(eventName)
        .append(" ").append(eventType.name).toString())
    try {
      if (parameters.get(Config.EventParam.CUSTOM_PARAMS) != null) {
        val customParams = parameters.get(Config.EventParam.CUSTOM_PARAMS)
        if (customParams != null) {
          for ((key, value1) in customParams) {
            if (value1 is String) {
              Log.d("NWTrackingUtils", StringBuilder("==  ").append(key).append(" : ").append(value1).toString())
            }
          }
        }
      }
    } catch (error: IllegalAccessError) {
      Log.e("NWTrackingUtils", "Error accessing CUSTOM_PARAMS map")
    }
  }

  /**
   * Sends a content_failure event plus untimed "deeplinkingLoadFailure" telemetry. A null
   * errorAction, errorDesc, errorAssetType or errorType falls back to a fixed default.
   */
  fun logContentFailure(
    contentId: String?,
    requestId: String,
    errorAction: String? = null,
    errorCode: Int,
    errorDesc: String?,
    errorAssetType: String?,
    retryCount: Int? = 0,
    isTimeout: Boolean? = false,
    errorType: String?,
    url: String?,
    httpsResponseCode: Int?,
    userParams: Map<String, Any?>? = null
  ) {

    val params = createParamMap(userParams)
    params["error_action"] = errorAction ?: "content_load"
    params["error_code"] = errorCode.toString()
    params["error_desc"] = errorDesc ?: ""
    params["error_asset_type"] = errorAssetType ?: "article_content"
    // requestId is stored under _rid, which createTelemetryParams then forwards as requestId.
    params["_rid"] = requestId

    if (contentId != null) {
      params["pstaid"] = contentId
    }
    // retryCount and isTimeout are nullable, so a null argument is sent as the text "null" rather
    // than a default.
    params["retry_count"] = retryCount.toString()
    params["error_type"] = errorType ?: "article_retrieval_failure"
    params["times_out"] = isTimeout.toString()
    sendEvent("content_failure", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    logTelemetry("deeplinkingLoadFailure", url, httpsResponseCode, null, params)
  }

  /**
   * Reports a parse problem with a fixed error_action of content_parse. The telemetry always uses
   * url "NA" and code 200, since no network call is involved.
   */
  fun logContentProblem(
    contentId: String,
    contentProvider: String,
    errorElement: String,
    errorField: String? = null,
    errorType: String? = null,
    userParams: Map<String, Any?>? = null
  ) {


    val params = createParamMap(userParams)

    params["error_action"] = "content_parse"
    params["error_element"] = errorElement
    // error_sub_element is written only when a field is given, so events without it omit the key
    // entirely.
    if (errorField != null) params["error_sub_element"] = errorField
    params["pstaid"] = contentId
    params["error_type"] = errorType ?: "missing_field"
    params["content_provider"] = contentProvider
    sendEvent("content_deficiency", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    logTelemetry("contentProblem", "NA", 200, null, params)
  }

  /**
   * error_desc starts as "License Error" and is replaced only when the caller supplies a
   * description.
   */
  fun logLicenseError(
    itemUuid: String,
    errorCode: Int,
    errorDesc: String?,
    url: String?,
    httpsResponseCode:Int?,
    userParams: Map<String, Any?>? = null
  ) {

    val params = createParamMap(userParams)

    params["pstaid"] = itemUuid
    params["error_code"] = errorCode.toString()
    params["error_desc"] = "License Error"

    if (errorDesc != null) {
      params["error_desc"] = errorDesc
    }
    sendEvent("license_error", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    logTelemetry("licenseError", url, httpsResponseCode, null, params)
  }

  /**
   * Sends a load_duration event and timed telemetry. The duration is stored as the "pl3" string in
   * the event and also passed as the telemetry duration. Null count and retryCount become "0"
   * here, unlike in logContentFailure.
   */
  fun logRequestTime(
    action: String,
    reqId: String?,
    contentId: String?,
    count: Int?,
    retryCount: Int?,
    assetType: String,
    duration: Long,
    url: String?,
    httpsResponseCode: Int?,
    userParams: Map<String, Any?>? = null
  ) {

    val params = createParamMap(userParams)
    params["error_action"] = action
    if (reqId != null) {
      params["_rid"] = reqId
    }
    if (contentId != null) {
      params["pstaid"] = contentId
    }
    params["retry_count"] = if (retryCount != null) retryCount.toString() else "0"
    params["asset_type"] = assetType
    params["pl3"] = duration.toString()
    params["item_count"] = if (count != null) count.toString() else "0"
    sendEvent("load_duration", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
    logTelemetry("deeplinkingLoadDuration", url, httpsResponseCode, duration, params)
  }

  /**
   * Mirrors logContentFailure with three differences: contentId is stored under req_id instead of
   * pstaid, there is no _rid, and no telemetry is logged.
   */
  fun logStoriesContentFailure(
    contentId: String?,
    errorAction: String? = null,
    errorCode: Int,
    errorDesc: String?,
    errorAssetType: String?,
    retryCount: Int? = 0,
    isTimeout: Boolean? = false,
    errorType: String?,
    userParams: Map<String, Any?>? = null
  ) {

    val params = createParamMap(userParams)
    params["error_action"] = errorAction ?: "content_load"
    params["error_code"] = errorCode.toString()
    params["error_desc"] = errorDesc ?: ""
    params["error_asset_type"] = errorAssetType ?: "article_content"

    if (contentId != null) {
      params["req_id"] = contentId
    }
    params["retry_count"] = retryCount.toString()
    params["error_type"] = errorType ?: "article_retrieval_failure"
    params["times_out"] = isTimeout.toString()
    sendEvent("content_failure", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
  }

  /**
   * Builds the same parameters as logRequestTime but sends only the load_duration event, without
   * telemetry.
   */
  fun logStoriesRequestTime(
    action: String,
    reqId: String?,
    contentId: String?,
    count: Int?,
    retryCount: Int?,
    assetType: String,
    duration: Long,
    userParams: Map<String, Any?>? = null
  ) {

    val params = createParamMap(userParams)
    params["error_action"] = action

    if (reqId != null) {
      params["_rid"] = reqId
    }
    if (contentId != null) {
      params["pstaid"] = contentId
    }
    params["retry_count"] = if (retryCount != null) retryCount.toString() else "0"
    params["asset_type"] = assetType
    params["pl3"] = duration.toString()
    params["item_count"] = if (count != null) count.toString() else "0"
    sendEvent("load_duration", Config.EventTrigger.UNCATEGORIZED, Config.EventType.STANDARD, params)
  }

}
