/*
 * Message that initializes the JavaScript handler; Gson turns the object into JSON whose keys are
 * the property names, with method defaulting to the init event name.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerInit(val payload: MessagePayloadForInit,
                         val method: String = EventMethod.INIT.attributeName) : JSHandlerInvocation {
    override fun asJsonString(): String {
        return Gson().toJson(this)
    }

    /**
     * annotations stays a JsonElement, so it is embedded as parsed JSON, not as a quoted string.
     */
    data class MessagePayloadForInit(val playerContext: Map<String, Any>,
                                     val screenMode: String,
                                     val annotationContext: Map<String, Any>,
                                     val annotations: JsonElement)
}
