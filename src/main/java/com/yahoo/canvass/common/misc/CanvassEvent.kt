/*
 * Defines a closed set of user and message events. Each carries either a user ID or a Message,
 * plus a source string that every subclass overrides through its constructor.
 */
package com.yahoo.canvass.common.misc

import com.yahoo.canvass.stream.data.entity.message.Message

sealed class CanvassEvent(open val source: String) {
    class AddFollowEvent(val userId: String, override val source: String) : CanvassEvent(source)

    class BlockUserEvent(val userId: String, override val source: String) : CanvassEvent(source)

    class DeleteFollowEvent(val userId: String, override val source: String) : CanvassEvent(source)

    class DeleteMessageEvent(val message: Message, override val source: String) : CanvassEvent(source)

    class UpdateMessageEvent(val message: Message, override val source: String) : CanvassEvent(source)
}
