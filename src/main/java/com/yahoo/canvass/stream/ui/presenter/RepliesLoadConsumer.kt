/*
 * Receives a loaded page of replies and passes it to StreamPresenter with this consumer's reply
 * id, message id and append flag.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.stream.CanvassReplies

import io.reactivex.rxjava3.functions.Consumer

internal class RepliesLoadConsumer(
        private val updateTotalCount: Boolean,
        private val presenter: StreamPresenter,
        private val replyId: String?,
        private val messageId: String?,
        private val appendMessages: Boolean) : Consumer<CanvassReplies> {

    override fun accept(canvassReplies: CanvassReplies) = handleReplies(canvassReplies)

    private fun handleReplies(canvassReplies: CanvassReplies) {
        val messages = canvassReplies.canvassReplies
        if (updateTotalCount) {
            // No attachment check here, only that the reference still holds a view; both counts
            // come from totalMessageCount and fall back to 0.
            presenter.viewReference?.get()?.handleTotalMessageCount(
                    canvassReplies.totalMessageCount?.count ?: 0,
                    canvassReplies.totalMessageCount?.readingUsersCount ?: 0)
        }
        presenter.handleLoadedMessages(messages, replyId, messageId, appendMessages)
    }
}
