package com.yahoo.mobile.client.android.mbox.listener

import android.widget.ImageView

/** Loads the images of messages; the host app hands in its image library. */
interface MboxImageLoader {
    fun loadImage(url: String?, imageView: ImageView)

    fun loadRoundedImage(url: String?, imageView: ImageView)
}
