/*
 * Mutable holder pairing a tag string with its count, which defaults to 0.
 */
package com.yahoo.canvass.widget.trendingtags.data.entity

class CanvassTrendingTag() {
    var tag: String? = null

    var count: Int = 0
}
