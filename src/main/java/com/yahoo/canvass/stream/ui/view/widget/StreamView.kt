/*
 * Lists what StreamPresenter may call on the stream screen. The presenter holds an implementer, in
 * StreamFragment's case through a WeakReference, and reports loaded pages, poll counts, post and
 * delete results, deep-link data and errors through these methods. Any method added here must be
 * implemented by StreamFragment and every other implementer.
 */
package com.yahoo.canvass.stream.ui.view.widget

import androidx.annotation.StringRes
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.stream.StreamData

/**
 * The stream screen as StreamPresenter drives it: messages loaded, posted, deleted and polled, and
 * the errors on the way.
 */
interface StreamView {

    /**
     * Labels chosen in the compose box; StreamFragment always returns null.
     */
    val selectedUserLabels: List<String>?

    fun handleCommentsData(streamData: StreamData)

    fun addToTop(messages: List<Message>)

    fun addToBottom(messages: MutableList<Message>)

    fun onEmptyStream()

    fun onLoadError(throwable: Throwable?, @StringRes stringResourceId: Int)

    fun showErrorSnackBar(@StringRes stringResourceId: Int)

    fun handleTotalMessageCount(count: Int, readingUsersCount: Int)

    fun handleNewMessageCount(count: Int, typingUsersCount: Int, readingUsersCount: Int)

    fun handleNewMessagesFromPolling(messages: MutableList<Message>)

    /**
     * Keys are message ids and values are adapter positions. The two flags decide whether replies
     * and unposted messages are included.
     */
    fun getVisibleMessagesMap(includeReplies: Boolean, includeUnposted: Boolean): Map<String, Int>

    fun updateVisibleMessages(positionPresenceMap: Map<Int, MessagePresence>)

    fun previewNewMessage(message: Message)

    /**
     * unpostedMessage may be null; postedMessage is the message that takes its place.
     */
    fun replaceUnpostedMessage(unpostedMessage: Message?, postedMessage: Message)

    fun onPostMessageFailure(throwable: Throwable?, message: Message?, @StringRes errorStringResourceId: Int)

    fun onMessageDeleted(message: Message, deleted: Boolean)

    fun removeBlockedUserMessages(blockedUserId: String)

    fun handleAuthenticationErrorDuringUserAction(errorMessage: String)

    fun handleDeeplinkMessageResponse(message: Message?)

    fun handleDeeplinkReplyResponse(messages: List<Message>?, isFromPolling: Boolean)

    fun handleTrendingTagsResponse(trendingTags: MutableList<String>)

    fun displaySmartLink(smartLinkResponse: SmartLinkResponse)

    fun handleAppConfigResponse()

    fun updateInputTypesBasedOnAppConfig()

    fun updateUserInfo()

    fun handleMigrationData()

    fun handleReadOnlyMode()
}
