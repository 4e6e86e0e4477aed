package com.valsatec.mobile.client.android.opss

/**
 * The static sections of the on-player stats overlay that the host fills with key-value text.
 */
enum class OPSSInfoType {
    PLAYER_CONFIG,
    CONTEXT_CONFIG
}
