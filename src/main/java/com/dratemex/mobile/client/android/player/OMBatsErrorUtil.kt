package com.dratemex.mobile.client.android.player

/**
 * The warning code and the messages of the open measurement warnings that the player logs.
 */
enum class OMBatsErrorUtil(private val text: String) {
    OM_WARN_CODE("om_warn"),
    DASH_TOO_MANY_EVENT_MESSAGES("DASH event stream holds too many event messages."),
    DUPLICATE_EVENT_ID_IN_LIVE_INSTREAM_BREAK_MANAGER("Live in-stream break manager got an event id twice.");

    override fun toString(): String = text
}
