/*
 * Sends in-process broadcasts through LocalBroadcastManager; each subclass fixes its action and
 * extras at construction, and send delivers that Intent.
 */
package com.yahoo.mobile.client.android.mbox.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

sealed class BroadcastEvent(private val intent: Intent) {

    fun send(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Receivers read the index from the "position" int extra.
     */
    class ShowRedDot(val position: Int) : BroadcastEvent(
        Intent("mbox_event_show_reddot")
            .putExtra("position", position)
    )

    class NewMessage : BroadcastEvent(Intent("mbox_event_new_message"))
}
