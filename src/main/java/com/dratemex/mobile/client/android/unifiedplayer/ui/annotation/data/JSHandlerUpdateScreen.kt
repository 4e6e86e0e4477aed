/*
 * Builds the message that tells the web page the current screen mode; Gson turns the whole object,
 * the payload with its mode string and the method name, into the JSON text sent to the page.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data

import com.google.gson.Gson
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerUpdateScreen (
        val payload: MessagePayloadForUpdateScreen,
        val method: String = EventMethod.UPDATE_SCREEN.attributeName
): JSHandlerInvocation {

    data class MessagePayloadForUpdateScreen(
            val mode:  String
    )

    override fun asJsonString(): String {
        return Gson().toJson(this)
    }
}
