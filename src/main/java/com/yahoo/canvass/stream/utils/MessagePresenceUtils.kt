package com.yahoo.canvass.stream.utils

import android.os.Bundle
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence

/**
 * A helper util class to process [MessagePresence]
 */
object MessagePresenceUtils {

  const val MESSAGE_PRESENCE = "MESSAGE_PRESENCE"

  /**
   * Builds payload based on changes to [MessagePresence]
   */
  private fun buildPayload(oldMessagePresence: MessagePresence?, newMessagePresence: MessagePresence?): Any? = Bundle().let { extra ->

    if (oldMessagePresence?.typingUsersCount != newMessagePresence?.typingUsersCount && newMessagePresence?.typingUsersCount != null) extra.putParcelable(MESSAGE_PRESENCE, newMessagePresence)

    // A null payload means the typing count did not change. A count that becomes null never
    // produces a payload.
    if (extra.isEmpty) null else extra
  }

  /**
   * Gets a map of bundles, wherein the [MESSAGE_PRESENCE] key and the new message presence are updated in each bundle
   */
  fun getPayloads(oldMessagePresenceMap: Map<Int, MessagePresence>, newPresenceMap: Map<Int, MessagePresence>): Map<Int, Any?> = newPresenceMap.mapValues { (messageId, newMessagePresence) ->
    buildPayload(oldMessagePresenceMap[messageId], newMessagePresence)
  }

}
