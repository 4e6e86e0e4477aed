package com.dratemex.mobile.client.android.player.ui.widget

import android.util.AttributeSet
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior

/**
 * The behavior of a player view that names none: the basic auto-managed one (player from the
 * repository, activity lifecycle, visibility and audio focus rules).
 */
class DefaultPlayerViewBehavior(playerView: PlayerView, attrs: AttributeSet?) :
    BasicPlayerViewBehavior(playerView, attrs)
