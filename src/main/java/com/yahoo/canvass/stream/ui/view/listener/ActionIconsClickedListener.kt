package com.yahoo.canvass.stream.ui.view.listener

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * Taps on the stream's rows: votes, replies, options, tags, sort tabs, authors and unposted messages.
 * The stream screen implements it.
 */
interface ActionIconsClickedListener {

    fun onVoteIconClicked(message: Message, voteType: String, replyId: String)

    fun onUserSignInRequired()

    fun onReplyIconClicked(message: Message, showKeyboard: Boolean)

    fun onMoreOptionsIconClicked(message: Message, position: Int)

    fun onUserProfileClicked(author: Author)

    fun onSortByTabClicked()

    fun onSortByTabExpanded(expanded: Boolean)

    fun onTagClicked(tag: String)

    fun onTrendingTagsClicked(tags: List<String>)

    fun onDeleteClicked(message: Message)

    fun onRepostInErrorStateClicked(message: Message)

    fun onCancelInErrorStateClicked(message: Message)

    fun onDeleteInUnpostedStateClicked(message: Message)
}
