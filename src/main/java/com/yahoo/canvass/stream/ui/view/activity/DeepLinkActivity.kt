/*
 * Builds the launch intent for a single message. It copies the given params and points the copy at
 * the message's namespace, context and id. It then picks the deep link or reply screen, stores the
 * copy in the cache, and passes the returned key to the activity through the canvass_cache_key
 * extra.
 */
package com.yahoo.canvass.stream.ui.view.activity

import android.content.Context
import android.content.Intent
import com.yahoo.canvass.stream.cache.CanvassCache
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.enums.ScreenName

/**
 * Entry point for starting a specific message.
 */
internal class DeepLinkActivity : CanvassActivity() {
    companion object {
        fun start(
            context: Context,
            message: Message,
            canvassParams: CanvassParams?,
            canvassCache: CanvassCache
        ) {
            // Without params nothing is launched, and the caller gets no signal.
            if (canvassParams == null) {
                return
            }

            val startIntent = Intent(context, DeepLinkActivity::class.java)
            // Fields are set on the object returned by CanvassParams.clone, not on canvassParams
            // directly.
            val paramsClone = CanvassParams.clone(canvassParams).also {
                it.namespace = message.namespace
                it.deepLinkMessageId = message.messageId
                it.contextId = message.contextId
                it.replyToMessage = message
                // A null or blank replyId opens the message itself, so the reply target is
                // cleared. Otherwise the reply screen opens at deepLinkReplyId.
                if (message.replyId.isNullOrBlank()) {
                    it.screenName = ScreenName.DEEPLINK
                    it.replyToMessage = null
                } else {
                    // If the deep link message has a replyId, go straight to REPLY screen.
                    it.screenName = ScreenName.REPLY_DEEPLINK
                    it.deepLinkReplyId = message.replyId
                }
            }

            startIntent.putExtra(
                "canvass_cache_key",
                canvassCache.put(paramsClone)
            )
            context.startActivity(startIntent)
        }
    }
}
