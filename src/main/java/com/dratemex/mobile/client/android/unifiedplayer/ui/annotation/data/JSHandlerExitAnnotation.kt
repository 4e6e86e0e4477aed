/*
 * Message telling the JavaScript handler that an annotation was exited; Gson serializes the whole
 * object, giving a payload with type and index beside a method field set to the exit-annotation
 * name.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.data

import com.google.gson.Gson
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerExitAnnotation(val payload: MessagePayloadForExitAnnotation,
                                   val method: String = EventMethod.EXIT_ANNOTATION.attributeName) : JSHandlerInvocation {
    override fun asJsonString(): String {
        return Gson().toJson(this)
    }

    data class MessagePayloadForExitAnnotation(val type: String,
                                               val index: Int)
}
