/*
 * Each public method gathers parameters into a map and hands it to log. log sends a standard event
 * tagged with the sdk name shadowfax through OathAnalytics. notificationParams adds title and
 * message_id to the caller's custom params, using empty strings for missing values.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics

/** Logs the life of push notifications (received, engaged, discarded) through the app's analytics. */
object ShadowfaxAnalytics {

    @JvmStatic
    fun logNotificationPermissionStatus(context: Context, customParams: Map<String, String>) {
        // Copied, so the caller's map is left unchanged. notif_enabled records the system setting
        // at the time of the call, as true or false.
        val params = HashMap(customParams)
        params["notif_enabled"] = NotificationManagerCompat.from(context).areNotificationsEnabled().toString()
        log("notification_permission_status", params)
    }

    @JvmStatic
    fun logUserNotificationReceivedEvent(title: String?, metaData: ShadowfaxMetaData, contentType: String, customParams: Map<String, String>) {
        // Adding a pair to a map adds or replaces that key, so any content_type in customParams is
        // overwritten.
        log("notification_received", notificationParams(title, metaData, customParams) + ("content_type" to contentType))
    }

    @JvmStatic
    fun logNotificationEngagedEvent(
        title: String?,
        metaData: ShadowfaxMetaData,
        contentType: String,
        action: String,
        customParams: Map<String, String>
    ) {
        // content_type and action likewise override any keys of the same name in customParams.
        log("notification_engaged", notificationParams(title, metaData, customParams) + mapOf("content_type" to contentType, "action" to action))
    }

    @JvmStatic
    fun logNotificationDiscardedEvent(title: String?, metaData: ShadowfaxMetaData, reason: String, customParams: Map<String, String>) {
        log("notification_discarded", notificationParams(title, metaData, customParams) + ("reason" to reason))
    }

    /**
     * Later entries win, so title and message_id in customParams are replaced by these values. For
     * example, a null title is sent as an empty title.
     */
    private fun notificationParams(title: String?, metaData: ShadowfaxMetaData, customParams: Map<String, String>): Map<String, String> =
        customParams + mapOf("title" to (title ?: ""), "message_id" to (metaData.messageId ?: ""))

    private fun log(eventName: String, params: Map<String, String>) {
        // Every event shares the same type and trigger; only the name and params differ.
        OathAnalytics.logEvent(
            eventName,
            Config.EventType.STANDARD,
            Config.EventTrigger.UNCATEGORIZED,
            EventParamMap.withDefaults().customParams(params).sdkName("shadowfax")
        )
    }
}
