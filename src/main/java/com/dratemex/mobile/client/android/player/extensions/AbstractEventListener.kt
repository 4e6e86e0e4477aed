package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.Player

/**
 * A player listener that overrides only the callbacks it needs; the others do nothing.
 */
abstract class AbstractEventListener : Player.Listener
