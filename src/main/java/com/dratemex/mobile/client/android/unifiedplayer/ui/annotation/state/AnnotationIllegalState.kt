/*
 * Implements every handler callback as a no-op that only writes a warning log naming the callback.
 * While the publisher holds this state, calls to it change nothing in the web view, player or
 * analytics. The clickable state's onInit is what moves the publisher here.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import android.util.Log
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

class AnnotationIllegalState(private val annotationPublisher: AnnotationPublisherImpl): AnnotationHandlerState {
    override fun onInit() { Log.w("IllegalState", "onInit should not be here") }

    override fun onAnnotationContextChange(annotationContext: Map<String, Any>) { Log.w("IllegalState", "onAnnotationContextChange should not be here") }

    override fun onOpenUrlClick() { Log.w("IllegalState", "onOpenUrlClick should not be here") }

    override fun onFullScreenIconClick() { Log.w("IllegalState", "onFullScreenIconClick should not be here") }

    override fun onDoneClick() { Log.w("IllegalState", "onDoneClick should not be here") }

    override fun onUpdateScreenMode(screenModeE: ScreenModeE) { Log.w("IllegalState", "onUpdateScreenMode should not be here") }

    override fun onUiUpdated(json: String) { Log.w("IllegalState", "onSendMetrics should not be here") }

    override fun onStartAnnotation(annotationIndex: Int) { Log.w("IllegalState", "onStartAnnotation should not be here") }

    override fun onEndAnnotation(annotationIndex: Int) { Log.w("IllegalState", "onEndAnnotation should not be here") }

    override fun onPostMessage(json: String) { Log.w("IllegalState", "onPostMessage should not be here") }

    /**
     * Returns the publisher given to the constructor; no other member of this class reads it.
     */
    fun getAnnotationPublisherImpl(): AnnotationPublisherImpl = this.annotationPublisher

    companion object
}
