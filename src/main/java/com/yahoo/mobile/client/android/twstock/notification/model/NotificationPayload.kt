/*
 * Turns the string data map of a Firebase push message into a parcelable NotificationPayload, or
 * null when this code should not build one. The RemoteMessage extension only forwards its data map
 * to the map extension. That extension checks for a skip marker, parses optional meta JSON,
 * requires title, body and type, and maps the tag to a notification channel.
 */
package com.yahoo.mobile.client.android.twstock.notification.model

import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.notification.NotificationUtils
import kotlinx.parcelize.Parcelize

/**
 * Convert RemoteMessage to NotificationPayload
 */
fun RemoteMessage.toNotificationPayload(): NotificationPayload? {
    val data = this.data
    return data.toNotificationPayload()
}

/**
 * Convert data map to NotificationPayload
 */
fun Map<String, String>.toNotificationPayload(): NotificationPayload? {
    // Messages marked with "sfx_gen" are not handled here
    if (containsKey("sfx_gen")) {
        return null
    }

    // Malformed meta JSON is ignored
    val meta: NotificationPayload.Meta? = try {
        // When "rmeta" is absent, Gson gets a null string and yields a null Meta. Bad JSON throws,
        // and the catch also turns that into null.
        Gson().fromJson(get("rmeta"), NotificationPayload.Meta::class.java)
    } catch (e: Exception) {
        null
    }

    // A missing tag becomes "", so it matches no subscribe tag, falls to BreakingNews, and is
    // stored as "" rather than null.
    val tag = get("tag") ?: ""

    // If title, body or type is missing, the whole conversion returns null, even when meta parsed.
    val title = get("title") ?: return null
    val body = get("body") ?: return null
    val type = get("type") ?: return null
    // For example, a tag equal to the CALENDAR value selects the Calendar channel, while "" or any
    // unknown tag selects BreakingNews.
    val channelType = when (tag) {
        MessageSdkManager.SubscribeTag.CALENDAR.value -> NotificationUtils.ChannelType.Calendar
        MessageSdkManager.SubscribeTag.SCREENER.value -> NotificationUtils.ChannelType.Screener
        MessageSdkManager.SubscribeTag.QuoteAlert.value -> NotificationUtils.ChannelType.QuoteAlert
        else -> NotificationUtils.ChannelType.BreakingNews
    }
    val image = get("image")
    val deeplink = get("deeplink")
    // The camelCase key wins, and the snake_case key is read only when the camelCase one is
    // absent.
    val universalLink = get("universalLink") ?: get("universal_link")
    val serviceId = get("serviceId")
    val symbolId = get("symbolId")
    val symbolName = get("symbolName")
    val symbolType = get("symbolType")
    return NotificationPayload(
        title = title,
        body = body,
        channelType = channelType,
        type = type,
        tag = tag,
        image = image,
        deeplink = deeplink,
        universalLink = universalLink,
        serviceId = serviceId,
        symbolId = symbolId,
        symbolName = symbolName,
        symbolType = symbolType,
        meta = meta
    )
}

/**
 * Parcelize generates the Parcelable code, so a payload can travel in an Intent or Bundle.
 */
@Parcelize
data class NotificationPayload(
    val title: String,
    val body: String,
    val channelType: NotificationUtils.ChannelType?,

    val type: String? = null,

    val tag: String? = null,

    // Image URL for the notification
    val image: String? = null,

    // Deep link for app navigation
    val deeplink: String? = null,

    //Universal Link for App Navigation
    val universalLink: String? = null,

    val serviceId: String? = null,

    val symbolId: String? = null,

    val symbolName: String? = null,

    val symbolType: String? = null,

    val meta: Meta? = null,
) : Parcelable {

    @Parcelize
    data class ImMessage(
        val channelType: String,
        val channelId: String,
        val senderId: String,
        val senderName: String,
        val senderAvatar: String?,
        val message: String
    ) : Parcelable

    /**
     * Gson fills these properties from the "rmeta" JSON by matching the property names nid, rid
     * and pTime.
     */
    @Parcelize
    data class Meta(
        val nid: String?,

        val rid: String?,

        val pTime: String
    ) : Parcelable
}
