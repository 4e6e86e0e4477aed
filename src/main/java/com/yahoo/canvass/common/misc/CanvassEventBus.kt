/*
 * Each method wraps its arguments in the matching CanvassEvent and pushes it into one shared
 * PublishSubject. Subscribers to events get only the events published after they subscribe.
 */
package com.yahoo.canvass.common.misc

import com.yahoo.canvass.stream.data.entity.message.Message
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Publishes canvass events to subscribers.
 */
object CanvassEventBus {
    /**
     * onNext delivers to current subscribers on the caller's thread. The subject keeps no buffer,
     * so an event sent while nobody is subscribed is not replayed later.
     */
    val events: PublishSubject<CanvassEvent> = PublishSubject.create()

    fun addFollow(userId: String, source: String = "") {
        events.onNext(CanvassEvent.AddFollowEvent(userId, source))
    }

    fun blockUser(userId: String, source: String = "") {
        events.onNext(CanvassEvent.BlockUserEvent(userId, source))
    }

    fun deleteFollow(userId: String, source: String = "") {
        events.onNext(CanvassEvent.DeleteFollowEvent(userId, source))
    }

    fun deleteMessage(message: Message, source: String = "") {
        events.onNext(CanvassEvent.DeleteMessageEvent(message, source))
    }

    fun updateMessage(message: Message, source: String = "") {
        events.onNext(CanvassEvent.UpdateMessageEvent(message, source))
    }
}
