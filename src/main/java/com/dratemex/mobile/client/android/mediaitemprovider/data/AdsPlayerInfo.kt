package com.dratemex.mobile.client.android.mediaitemprovider.data

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.commondatautils.PalConstants

/**
 * Data about the player that will be used for integration with the Ads.
 */
@InternalApi
data class AdsPlayerInfo(
    var autoPlay: Boolean = false,
    var muteState: Boolean = false,
    var playerHeightPixels: Int = -1,
    var playerWidthPixels: Int = -1
) {
    // PAL Player Type default
    var playerType: String = PalConstants.PlType.value

    /**
     * Has no player height or width set.
     *
     * @return True if neither the player height nor the width has been set
     */
    fun hasNoDimensionInfo(): Boolean {
        // -1 means unset, so this is true only when both are unset; height 720 with width -1 gives
        // false.
        return playerHeightPixels == -1 && playerWidthPixels == -1
    }

    // Experience name
    var experienceName = ""
}
