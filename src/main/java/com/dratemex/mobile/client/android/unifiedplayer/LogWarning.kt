package com.dratemex.mobile.client.android.unifiedplayer

/**
 * Reports a warning of the video SDK for a site, with its error code.
 */
interface LogWarning {
    fun logWarning(affectedSiteId: String, reason: String, errorCode: String)
}
