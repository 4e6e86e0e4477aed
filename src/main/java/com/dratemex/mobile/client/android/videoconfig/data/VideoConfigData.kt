/*
 * Bundles cookie, ads opt-out and device id values, and every field has a default, so callers may
 * set only some of them.
 */
package com.dratemex.mobile.client.android.videoconfig.data

import java.net.HttpCookie

data class VideoConfigData(
    val cookieHeader: String = "",
    val cookies: List<HttpCookie> = ArrayList(),
    val isAdsOptOut: Boolean = false,
    val applicationSpaceId: String? = null,
    val effectiveDeviceId: String = ""
)
