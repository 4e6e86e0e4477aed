/*
 * Holds a message wrapper and a context-tags wrapper, either of which may be null.
 */
package com.yahoo.canvass.stream.data.entity.stream

data class StreamData(
    val canvassMessagesWrapper: CanvassMessages?,
    val canvassContextTagsWrapper: CanvassContextTagsWrapper?
)
