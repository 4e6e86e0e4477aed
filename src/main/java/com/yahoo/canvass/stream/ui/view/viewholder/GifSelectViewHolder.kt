/*
 * Shows a GIF preview thumbnail requested at half the screen width and forwards a tap on it, with
 * its Gif, to the supplied GifSelectedListener.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.ui.view.listener.GifSelectedListener
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

class GifSelectViewHolder(
    val containerView: View,
    private val gifSelectedListener: GifSelectedListener
) : RecyclerView.ViewHolder(containerView) {

    private val context: Context = containerView.context
    private val thumbnailView: ImageView = containerView.findViewById(R.id.gif_thumbnail)
    // Thumbnails take half of the screen width
    private val thumbnailWidth = (context.resources.displayMetrics.widthPixels / 2.0f).toInt()

    private fun onGifThumbnailClicked(gif: Gif, view: View) {
        gifSelectedListener.onGifSelected(gif)
    }

    /**
     * Only the first gifs entry is the preview, e.g. 540 pixels wide on a 1080-pixel screen; a
     * null gif, empty list or null gifImages leaves the previous image and click listener in
     * place.
     */
    fun bind(gif: Gif?) {
        gif?.gifs?.run {
            val preview = if (this.isNotEmpty()) this[0] else null
            preview?.gifImages?.let {
                ViewBindingUtils.loadImage(thumbnailView, it, thumbnailWidth)
                thumbnailView.setOnClickListener { view -> onGifThumbnailClicked(gif, view) }
            }
        }
    }
}
