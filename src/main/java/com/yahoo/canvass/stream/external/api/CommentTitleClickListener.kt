package com.yahoo.canvass.stream.external.api

/**
 * Set by the host app to open the article or page a comment belongs to; true when it did.
 */
interface CommentTitleClickListener {

    fun onCommentTitleClicked(commentClickDetails: CommentClickDetails): Boolean
}
