/*
 * Runtime exception whose message joins the tag and text and keeps the cause.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

internal class UnifiedPlayerSDKTopLevelException(tag: String, msg: String, e: Throwable) :
        RuntimeException("tag=${tag} msg=${msg}", e)
