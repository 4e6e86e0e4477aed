/*
 * Wraps a list of trending tags that is empty, not null, by default.
 */
package com.yahoo.canvass.widget.trendingtags.data.entity

class CanvassTrendingTagsWrapper {
    var canvassTrendingTags: List<CanvassTrendingTag> = emptyList()
}
