/*
 * Turns a launch into a command for the activity to execute. A deep link string, when present,
 * takes priority. Otherwise a notification payload carried in the intent's extras is converted
 * into a command.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import android.os.Parcelable
import com.yahoo.mobile.client.android.twstock.notification.MboxHelper
import com.yahoo.mobile.client.android.twstock.notification.MessageSdkManager
import com.yahoo.mobile.client.android.twstock.notification.toCommand
import com.yahoo.mobile.client.android.twstock.notification.model.NotificationPayload
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper

/**
 *  @param deepLinkUriString A deep link to parse and execute, if any.
 *  @param intent The intent that may carry a notification payload.
 */
suspend fun MainActivityV2.dispatchIntentCoroutine(deepLinkUriString: String?, intent: Intent?) {
    // A non-null deep link ends the function here, so the intent is ignored even when the link
    // fails to parse.
    if (deepLinkUriString != null) {
        val deepLinkCommand = DeeplinkHelper.parse(deepLinkUriString) ?: return
        this.execute(deepLinkCommand)
        return
    } else if (intent == null) {
        return
    }
    val extras = intent.extras ?: return
    // Missing extras, a payload of another type, or a payload with no command all return quietly,
    // and nothing is logged.
    val payload = extras.getParcelable<Parcelable>("key_notification_payload") as? NotificationPayload
        ?: return
    val command = payload.toCommand() ?: return

    // MBox click handler
    val messageRid = intent.getStringExtra("key_message_meta_rid")
    // The message is marked clicked and engagement is logged only once a valid command exists, and
    // before that command runs.
    if (messageRid != null) {
        MboxHelper.updateMessageStatusClicked(messageRid)
    }

    MessageSdkManager.logNotificationEngagedEvent(intent)

    this.execute(command)
}
