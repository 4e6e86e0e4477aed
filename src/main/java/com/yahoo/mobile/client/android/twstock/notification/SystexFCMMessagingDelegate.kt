/*
 * Turns data messages from the vendor Firebase app into local notifications and keeps that app's
 * push token registered. onMessageReceived decodes the message data into a NotifyItem, asks the
 * handler for an intent built from the item's Bundle extras, then hands that intent back to the
 * handler to post; a missing piece at any step makes it return false. onNewToken fetches the
 * current instance id from NotificationUtils.vendorFirebaseApp and forwards the token only when it
 * equals the one it was given.
 */
package com.yahoo.mobile.client.android.twstock.notification

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.share.logging.Log
import jalnorel.`object`.TheAppInfo

class SystexFCMMessagingDelegate(
    handler: RemoteMessageHandler
) : FirebaseMessagingDelegate(handler) {

    override fun onMessageReceived(remoteMessage: RemoteMessage): Boolean {
        Log.d(TAG, "onMessageReceived vendor remoteMessage id = ${remoteMessage.messageId}, data = ${remoteMessage.data}")
        // A null here means neither alert key was present or setData rejected the payload, so the
        // message is reported as not handled.
        val remoteMessageObj = decodeExtraData(remoteMessage) ?: return false
        val intent = handlerRef.get()?.createIntent(remoteMessageObj.toExtras())
        // handlerRef.get() is read again rather than reused, so if it yields no handler at this
        // point the result is false even though an intent exists.
        return intent?.let { handlerRef.get()?.sendNotification(it) } ?: false

    }

    /*
     * Reads the alert text from "collapse_key" (falling back to "alert") and the
     * extra payload from "ext"; returns null when no usable item can be built.
     */
    private fun decodeExtraData(remoteMessage: RemoteMessage): NotifyItem? {
        val alert = remoteMessage.data["collapse_key"] ?: remoteMessage.data["alert"] ?: return null
        val extra = remoteMessage.data["ext"]

        val notifyItem = NotifyItem().apply {
            actionBarTitle = string(R.string.jalnorel_string_newsarticle_gcm_title)
            title = string(R.string.jalnorel_string_main_menu_title)
        }
        // setData's Boolean decides the result: takeIf keeps only true, so a false result turns
        // into null and the item is dropped.
        return notifyItem.setData(ContextRegistry.getApplicationContext(), alert, extra).takeIf { it }?.let {
            notifyItem
        }


    }

    override fun onNewToken(token: String?) {
        Log.d(TAG, "onNewToken")
        FirebaseInstanceId
                .getInstance(NotificationUtils.vendorFirebaseApp)
                .instanceId.addOnSuccessListener { task ->

                    val instanceIdToken = task.token
                    Log.d(TAG, "FirebaseInstanceId.getInstance().instanceId received")
                    // Storing the token in TheAppInfo and sending it through RequestUpdateTokenY
                    // happen only when the fetched instance id token equals the token passed to
                    // onNewToken.
                    if (token == instanceIdToken) {
                        TheAppInfo.getInstance(ContextRegistry.getApplicationContext()).uiSetToken(instanceIdToken)
                        FCM_Manager.GetInStance(ContextRegistry.getApplicationContext())
                            .RequestUpdateTokenY(instanceIdToken)
                    }

                }
    }

    companion object {
        val TAG: String = SystexFCMMessagingDelegate::class.java.simpleName
    }
}
