package com.yahoo.canvass.stream.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.Meta

/**
 * A helper util class to processing for the [Message]
 */
object MessageUtils {

  /**
   * Name of the author that is being replied to.
   */
  @JvmStatic
  var replyToAuthorName: String? = null

  /**
   * Flattens a list of parent messages into a list where the replies appear after
   * immediately after the their parent messages.
   *
   * @param messages the parent messages.
   * @param limit the max replies.
   * @return the flattened list of parent messages including all of their replies.
   */
  @JvmStatic
  fun flattenReplies(messages: List<Message>, limit: Int): List<Message> {
    val flattenedMessages = mutableListOf<Message>()
    messages.forEach { parentMessage ->
      flattenedMessages.add(parentMessage)
      parentMessage.replies?.let { replies ->
        if (replies.isNotEmpty()) {
          // Keeps at most limit replies, so 5 replies with limit 3 add the parent and then the
          // first 3. A limit of 0 adds none, and a negative limit makes subList throw.
          val maxSubset = replies.subList(0, minOf(limit, replies.size))
          // Sets each shown reply's rootMessage on the reply objects themselves. Replies past the
          // limit are left untouched.
          maxSubset.forEach { reply ->
            reply.rootMessage = parentMessage
          }
          flattenedMessages.addAll(maxSubset)
        }
      }
    }
    return flattenedMessages
  }

  /**
   * Gets the length of the first word if it is a reference to an author, or -1 otherwise.
   *
   * @param message the message.
   * @return the length of the first word if it is a reference to an author, or -1 otherwise.
   */
  @JvmStatic
  fun getAuthorReferenceLength(message: Message): Int {
    message.details?.content?.let {
      if (!it.isBlank() && it.startsWith("@")) {
        // The length counts the "@", so "@bob hi" gives 4. "@bob" with no space gives -1, the same
        // as no reference.
        val indexSpace = it.indexOf(" ")
        if (indexSpace != 0) return indexSpace
      }
    }

    return -1
  }

  /**
   * Gets the reply count.
   *
   * @param message the message.
   * @return the reply count.
   */
  @JvmStatic
  fun getReplyCount(message: Message) = message.reactionStats?.replyCount ?: 0

  /**
   * Determines if the author has an id.
   *
   * @param message the message
   * @return true if there is an author's id, false otherwise.
   */
  private fun hasAuthorId(message: Message): Boolean {
    val authorId = getAuthor(message)?.id

    // An empty id is treated the same as a missing one. This lets getUserIdFromMessage return ""
    // in both cases.
    return !authorId.isNullOrEmpty()
  }

  /**
   * Determines if the display name is present in the Author object.
   *
   * @param message the message
   * @return true if there is a display name present, false otherwise.
   */
  private fun hasAuthorDisplayName(message: Message): Boolean {
    val authorName = getAuthor(message)?.displayName

    // An empty display name counts as absent, so getUserNameFromMessage returns "".
    return !authorName.isNullOrEmpty()
  }

  /**
   * Null when either meta or its author is missing.
   */
  @JvmStatic
  fun getAuthor(message: Message): Author? {
    return message.meta?.author
  }

  /**
   * This checks if the passed in content starts with one of the mentions, stopping at the first blank label
   *
   * @param meta Meta object that contains mentions
   * @param content Message content of the Message
   * @return true if a label in Mentions is found that the content starts with
   */
  @JvmStatic
  fun containsAuthorMention(meta: Meta?, content: String?): Boolean {
    // Without meta or with blank content there is nothing to match, so the result is false.
    if (meta == null || content.isNullOrBlank()) return false

    val mentions = meta.mentions
    if (!mentions.isNullOrEmpty()) {
      // Content should begin with either of the mentions
      for (mention in mentions) {
        // A blank label ends the search with false, even if a later label would match. A label is
        // matched from index 1, so "@bob hi" matches "bob".
        if (mention.label.isNullOrBlank()) return false
        // we must ensure we are starting at index 1, as the 0-indexed character is "@"
        if (content.startsWith(mention.label, startIndex = 1)) return true
      }
    }
    return false
  }

  /**
   * Get the userid string from the Message
   */
  @JvmStatic
  fun getUserIdFromMessage(message: Message) = if (hasAuthorId(message)) message.meta?.author?.id!! else ""

  /**
   * Get the userName from the Message
   */
  @JvmStatic
  fun getUserNameFromMessage(message: Message) = if (hasAuthorDisplayName(message)) message.meta?.author?.displayName!! else ""

  /**
   * Get the scoreAlgo from the Message
   */
  @JvmStatic
  fun getScoreAlgo(message: Message) = message.meta?.scoreAlgo

  /*
  In order to check if the content (score and reply count) of a list of messages have changed (so that we can decide whether we want to update the message),
  we create a bundle that contains entries whose values differ from the old messages to the new ones.
  If the bundle we make is empty, we know that the contents of the current message and the old one are the same and thus we don't need to update it.
   */
  const val REACTION_STATS = "REACTION_STATS"
  /**
   * Bundle keys for getPayload. A receiver reads the changed values back under these names.
   */
  const val VOTE = "VOTE"

  /**
   * Builds a bundle where each entry stores the updated content (score and reply count)
   */
  @JvmStatic
  fun getPayload(oldMessage: Message?, newMessage: Message?): Any? = Bundle().let { extra ->

    if (oldMessage?.reactionStats != newMessage?.reactionStats && newMessage?.reactionStats != null) {
      // Reaction stats are compared by equality, and they are added only when the new value is
      // non-null.
      extra.putParcelable(REACTION_STATS, newMessage?.reactionStats)
    }

    // A vote that changes to null is not reported.
    if (oldMessage?.vote != newMessage?.vote && newMessage?.vote != null) {
      extra.putString(VOTE, newMessage?.vote)
    }

    // Null tells the caller that neither reaction stats nor vote changed, so the message needs no
    // update.
    if (extra.isEmpty) null else extra
  }

}
