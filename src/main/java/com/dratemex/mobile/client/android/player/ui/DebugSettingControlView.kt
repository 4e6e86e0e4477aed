/*
 * Image control that shows the debug settings icon with its accessibility description and starts
 * hidden. Nothing in this class changes its visibility or sets a click handler, and bind() only
 * stores the player.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

@InternalApi
open class DebugSettingControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle), IPlayerControl {

    private var player: VDMSPlayer? = null

    init {
        setImageResource(R.drawable.ic_baseline_debug_settings)
        UIAccessibilityUtil.setContentDescriptionDebugSettings(this)
        visibility = GONE
    }

    /**
     * Replaces the stored player, including with null; no listeners are added or removed.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player = player;
    }
}
