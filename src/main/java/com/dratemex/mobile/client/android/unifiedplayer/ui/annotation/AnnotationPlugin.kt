/*
 * Holds the annotation plugin's settings (a handler URL, a video-annotation flag and a context
 * map) and moves them through an Android Parcel. writeToParcel writes the URL, the flag as 1 or 0,
 * then the map. The parcel constructor reads them back in that same order, so the two must change
 * together. Errors on either side are logged, not thrown, so fields not yet read keep their
 * defaults.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.unifiedplayer.ui.Plugin

/**
 * Annotation plugin type that adds annotation plugin capability to the player.
 */
class AnnotationPlugin : Plugin {

    /**
     * Named CREATOR so Android's Parcelable lookup finds it; createFromParcel hands the parcel to
     * the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AnnotationPlugin> {
        const val NAME = "annotation"

        override fun createFromParcel(parcel: Parcel): AnnotationPlugin {
            return AnnotationPlugin(parcel)
        }

        override fun newArray(size: Int): Array<AnnotationPlugin?> {
            return arrayOfNulls(size)
        }
    }

    private val logTag = AnnotationPlugin::class.java.name
    var handlerUrl: String = ""
    var videoAnnotationEnabled: Boolean = true
    var annotationContext: Map<String, Any> = mutableMapOf()

    constructor(handlerUrl: String, videoAnnotationEnabled: Boolean, annotationContext: Map<String, Any>) {
        this.handlerUrl = handlerUrl
        this.videoAnnotationEnabled = videoAnnotationEnabled
        this.annotationContext = annotationContext
    }

    constructor(parcel: Parcel) {
        try {
            // A null string leaves handlerUrl at its empty default.
            parcel.readString()?.let { handlerUrl = it }
            // Only 1 reads as true; 0 or any other value turns the flag off.
            videoAnnotationEnabled = parcel.readInt() == 1
            // Puts entries into the map object annotationContext already holds, rather than
            // assigning a new one.
            parcel.readMap(annotationContext, Map::class.java.classLoader)
        } catch (e: Exception) {
            TinyLoggerBase.logE(logTag, " failure to read parcel: $e ", e)
        }
    }

    override val name: String
        get() = NAME

    override fun writeToParcel(dest: Parcel, flags: Int) {
        try {
            dest.writeString(handlerUrl)
            val videoAnnotationEnableInt = if (videoAnnotationEnabled) 1 else 0
            dest.writeInt(videoAnnotationEnableInt)
            dest.writeMap(annotationContext)
        } catch (e: Exception) {
            TinyLoggerBase.logE(logTag, "failure writeToParcel: $e ", e)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
