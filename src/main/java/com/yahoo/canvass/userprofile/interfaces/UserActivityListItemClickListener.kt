/*
 * Callbacks a user activity row raises when one of its tappable parts is pressed, each given the
 * message, detail or author that was tapped. As an AuthenticationListener it can also ask for
 * sign-in.
 */
package com.yahoo.canvass.userprofile.interfaces

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ContextInfo
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * Taps on the rows of a user's activity stream.
 */
interface UserActivityListItemClickListener : AuthenticationListener {

    fun onContextInfoClicked(contextId: String, contextInfo: ContextInfo)

    fun onMessageClicked(message: Message)

    fun onImageMessageClicked(imageMessageDetail: ImageMessageDetail)

    fun onLinkMessageClicked(linkMessageDetail: LinkMessageDetail)

    /**
     * previousVoteType carries the vote held before the tap, so the handler can work out what the
     * tap changes.
     */
    fun onUpVoteClicked(message: Message, previousVoteType: String?)

    fun onDownVoteClicked(message: Message, previousVoteType: String?)

    fun onReplyButtonClicked(message: Message)

    fun onMoreOptionsClicked(message: Message, position: Int)

    fun onUserProfileClicked(user: Author)
}
