/*
 * Loads the message box library's images through the app's ImageView load extension. A null url
 * leaves the view untouched.
 */
package com.yahoo.mobile.client.android.twstock.notification

import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.twstock.util.load

@StabilityInferred(parameters = 1)
class MboxImageLoaderImpl: MboxImageLoader {
    override fun loadImage(url: String?, imageView: ImageView) {
        url?.let { imageView.load(it) }
    }

    override fun loadRoundedImage(url: String?, imageView: ImageView) {
        // Rounded requests get the same plain load, so no rounding is applied here.
        loadImage(url, imageView)
    }
}
