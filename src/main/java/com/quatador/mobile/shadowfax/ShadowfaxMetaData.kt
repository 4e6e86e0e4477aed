package com.quatador.mobile.shadowfax

import com.google.firebase.messaging.RemoteMessage

/** The ids of a push message that its tracking events carry. */
class ShadowfaxMetaData private constructor(val messageId: String?, val data: Map<String, String>) {
    companion object {
        @JvmStatic
        fun from(remoteMessage: RemoteMessage?): ShadowfaxMetaData =
            ShadowfaxMetaData(remoteMessage?.messageId, remoteMessage?.data ?: emptyMap())
    }
}
