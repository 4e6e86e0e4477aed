package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.external.api.CanvassShareDetails

/**
 * Set by the host app to share a comment itself; true when it did, so the default chooser is skipped.
 */
interface CommentShareClickListener {

    fun onCommentShareClicked(canvassShareDetails: CanvassShareDetails): Boolean
}
