/*
 * Adapts the podcast SDK's image requests to the app's own image loading. It maps the placeholder
 * and corner radius into an ImageLoader.Config, then forwards the results back through the SDK's
 * listener, converting the loaded Drawable to a Bitmap.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.graphics.drawable.Drawable
import android.util.Size
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import com.valsatec.android.podcast.core.PCTImageLoader
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.StockImageLoader
import com.yahoo.mobile.client.android.twstock.util.load

internal class PodcastImageLoader : PCTImageLoader {

    override fun loadImage(
        url: String?,
        imageView: ImageView?,
        cornerRadius: Float?,
        defaultDrawable: Drawable?,
        listener: PCTImageLoader.StatusListener?
    ) {
        // A null url returns at once, so no listener callback fires for it.
        if (url == null) return

        // The corner radius is truncated toward zero, so 7.8f becomes 7, and null becomes 0.
        val imageLoaderConfig = ImageLoader.Config(
            placeHolder = defaultDrawable,
            roundedCornerRadius = cornerRadius?.toInt() ?: 0
        )
        val jalnoRelListener = object : ImageLoader.SimpleStatusListener<Drawable>() {

            override fun onLoadComplete(view: ImageView?, resource: Drawable) {
                listener?.onLoadComplete(view, resource.toBitmap())
            }

            override fun onLoadFailed(throwable: Throwable?) {
                listener?.onLoadFailed(imageView = imageView, e = throwable)
            }
        }
        // Without an ImageView, the image is still fetched through StockImageLoader with a 0x0
        // Size, and only the listener receives the result.
        if (imageView != null) imageView.load(url, imageLoaderConfig, jalnoRelListener)
        else StockImageLoader.loadImage(url, Size(0, 0), imageLoaderConfig, jalnoRelListener)
    }
}
