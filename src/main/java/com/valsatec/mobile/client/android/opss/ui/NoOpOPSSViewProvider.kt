/*
 * Implements OPSSView with every method left empty, so a caller can hold an OPSSView whose show,
 * hide, attach, text and value calls have no effect.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.mobile.client.android.opss.OPSSInfoType

@InternalApi
class NoOpOPSSViewProvider : OPSSView {
    /**
     * Nothing in the class assigns this field, so isVisible keeps returning false.
     */
    private var visible: Boolean = false

    override fun isVisible(): Boolean {
        return visible
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun attachToVDMSPlayer(player: VDMSPlayer) {
    }

    override fun detachFromVDMSPlayer(player: VDMSPlayer) {
    }

    override fun enable(context: Context) {
    }

    override fun onRelease() {
    }

    override fun setStaticText(type: OPSSInfoType, information: Map<String, Any>) {
    }

    override fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    ) {
    }
}
