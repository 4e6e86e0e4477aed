package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.mobile.client.android.opss.OPSSInfoType

/**
 * The on-player stats overlay a PlayerView shows on a two-finger long press: it follows the bound
 * player and shows its bitrate, buffer and configuration.
 */
interface OPSSView {
    fun isVisible(): Boolean

    fun onShow()

    fun onHide()

    fun attachToVDMSPlayer(player: VDMSPlayer)

    fun detachFromVDMSPlayer(player: VDMSPlayer)

    fun enable(context: Context)

    fun onRelease()

    fun setStaticText(type: OPSSInfoType, information: Map<String, Any>)

    fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    )
}
