package com.yahoo.canvass.stream.utils

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * True when both stand for the same message or reply: same context, message id and reply id.
 * Contents, votes and counts are not compared.
 */
fun Message.shallowEquals(other: Message?): Boolean =
    other != null && contextId == other.contextId && messageId == other.messageId && replyId == other.replyId

/**
 * 1 for true and 0 for false, as the analytics parameters take it.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
