package com.yahoo.canvass.stream.ui.view.widget

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * The view that CarouselPresenter fills with a board's newest messages.
 */
interface CarouselView {

    fun handleNewStreamOfMessages(messages: List<Message>, totalMessageCount: Int)

    fun onLoadError(throwable: Throwable?)
}
