/*
 * Message telling the JavaScript handler that an annotation was entered; Gson serializes the whole
 * object, giving a payload with type and index beside a method field set to the enter-annotation
 * name.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data

import com.google.gson.Gson
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerEnterAnnotation(val payload: MessagePayloadForEnterAnnotation,
                                    val method: String = EventMethod.ENTER_ANNOTATION.attributeName) : JSHandlerInvocation {
    override fun asJsonString(): String {
        return Gson().toJson(this)
    }

    data class MessagePayloadForEnterAnnotation(val type: String,
                                                val index: Int)
}
