package com.dratemex.mobile.client.android.player

/**
 * Contains information about the status of a jump to a specific video in a playlist
 */
data class JumpToVideoStatus(val success: Boolean, val statusDetail: StatusDetail) {

    /**
     * attributeName is a readable sentence describing the outcome, not a lookup key.
     */
    enum class StatusDetail(val attributeName: String) {
        PLAYER_IS_NULL("player was null"),
        ITEM_OUTSIDE_PLAYLIST("item requested is outside the playlist"),
        CALL_WAS_SUCCESSFUL("jumping to a specific video in playlist was successful"),
        PLAYER_FAILS_TO_JUMP("player fails to jump to requested position")
    }
}
