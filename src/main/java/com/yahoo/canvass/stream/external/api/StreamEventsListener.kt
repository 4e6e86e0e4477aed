package com.yahoo.canvass.stream.external.api

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * Set by the host app to hear of the user's posts, deletions and votes.
 */
interface StreamEventsListener {

    fun onCommentPosted(canvassParams: CanvassParams, message: Message)

    fun onCommentDeleted(canvassParams: CanvassParams, message: Message)

    fun onUpVote(canvassParams: CanvassParams, message: Message)

    fun onDownVote(canvassParams: CanvassParams, message: Message)

    fun onClearVote(canvassParams: CanvassParams, message: Message)
}
