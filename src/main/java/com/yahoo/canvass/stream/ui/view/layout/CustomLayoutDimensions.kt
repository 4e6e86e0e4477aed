/*
 * Mutable width and height that layout steps report as already used.
 */
package com.yahoo.canvass.stream.ui.view.layout

data class CustomLayoutDimensions(var widthUsed: Int = 0, var heightUsed: Int = 0)
