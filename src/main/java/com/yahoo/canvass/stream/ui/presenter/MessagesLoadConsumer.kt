/*
 * Receives a loaded page of top-level messages and passes it to StreamPresenter. It acts only when
 * replyId is null or blank; otherwise the result is dropped. Before the messages, an attached view
 * gets the total count and reading-user count, each 0 when absent.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages

import io.reactivex.rxjava3.functions.Consumer

internal class MessagesLoadConsumer(
        private val replyId: String?,
        private val presenter: StreamPresenter,
        private val messageId: String?,
        private val appendMessages: Boolean) : Consumer<CanvassMessages> {

    override fun accept(canvassMessages: CanvassMessages) = handleMessages(canvassMessages)

    private fun handleMessages(canvassMessages: CanvassMessages) {
        val messages = canvassMessages.canvassMessages
        if (replyId.isNullOrBlank()) {
            if (presenter.isViewAttached()) {
                presenter.viewReference?.get()?.handleTotalMessageCount(canvassMessages.totalMessageCount?.count ?: 0,
                        canvassMessages.userActivityNotification?.readingUsersCount ?: 0)
            }
            // Messages go on with an empty reply id.
            presenter.handleLoadedMessages(messages, "", messageId, appendMessages)
        }
    }
}
