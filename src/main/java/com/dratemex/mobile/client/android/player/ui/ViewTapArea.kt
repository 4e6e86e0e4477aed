/*
 * Closed set of tap regions on a view, each carrying the mutable coordinates of the tap.
 */
package com.dratemex.mobile.client.android.player.ui

sealed class ViewTapArea {
    abstract var coordinates: Coordinates
    data class LeftHalf(override var coordinates: Coordinates) : ViewTapArea()
    data class RightHalf(override var coordinates: Coordinates) : ViewTapArea()
    data class Center(override var coordinates: Coordinates) : ViewTapArea()
}
