package com.dratemex.mobile.client.android.player.ui

/** Defines two coordinates */
data class Coordinates(val posX: Float, val posY: Float)
