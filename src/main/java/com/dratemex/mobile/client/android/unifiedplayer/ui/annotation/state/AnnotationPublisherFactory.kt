/*
 * Builds an AnnotationPublisherImpl around the given web view, with the state factory left at its
 * default.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.state

import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.VideoAnnotationWebview

internal class AnnotationPublisherFactory {
    companion object {
        fun create(videoAnnotationWebview: VideoAnnotationWebview): AnnotationPublisherImpl {
            return AnnotationPublisherImpl(videoAnnotationWebview)
        }
    }
}
