// Stand-in for the Open Measurement (ad viewability) sessions of a player, an ad service that is not
// rebuilt: the OM SDK is never active, so no session is made or removed.
package com.dratemex.mobile.client.android.om

import android.view.View
import com.dratemex.mobile.client.android.player.VDMSPlayer

@Suppress("UNUSED_PARAMETER")
object AdSessionWrapperFactoryRepository {
    fun handleAdSessionWrapperRequest(player: VDMSPlayer, playerView: View) {}

    fun removeAdSessionWrapper(player: VDMSPlayer) {}
}
