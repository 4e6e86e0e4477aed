package com.yahoo.mobile.client.android.yvideosdk.data.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The playback session of a player, kept in its saved session state.
 */
@Parcelize
class YPlaybackSessionState : Parcelable {
    companion object {
        @JvmStatic
        fun playerPlaybackStateInstance() = YPlaybackSessionState()
    }
}
