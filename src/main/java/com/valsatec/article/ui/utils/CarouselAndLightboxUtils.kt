package com.valsatec.article.ui.utils

import android.content.Context
import android.widget.ImageView.ScaleType
import android.widget.ImageView.ScaleType.CENTER_CROP
import android.widget.ImageView.ScaleType.FIT_CENTER
import com.valsatec.article.ui.viewmodel.SlideshowImages.SlideshowItem

/**
 * The ratio below which a Carousel image is treated as portrait.
 */
const val PORTRAIT_CAROUSEL_ASPECT_RATIO = 1.4

/**
 * The ratio that a Carousel image needs to be with regards to it's corresponding dimensions of
 * width (dp) to height (dp), in order to use a wide image.
 */
const val CAROUSEL_ASPECT_RATIO = 16.0 / 9.0

/**
 * Retrieves the appropriate url that should be used for loading based on the image's
 * dimension and orientation.
 *
 * @param slideshowItem The item that contains the slideshow item with several resolutions.
 * @return url and scaleType The url and scale type to be used to load the image and
 * apply correct display properties.
 */
fun getCarouselImageUrlAndScale(slideshowItem: SlideshowItem): Pair<String?, ScaleType> {
    // The defaults are the original url and FIT_CENTER, used when there are no resolutions.
    var url: String? = slideshowItem.slideshowItemImage.originalUrl
    var scale = FIT_CENTER

    slideshowItem.slideshowItemImage.resolutions.getOrNull(0)?.let {
        // The first resolution is used only to measure the ratio. For example, 1200x1000 gives
        // 1.2, which is portrait and uses the third url. 1600x1000 gives 1.6 and uses the second
        // url with CENTER_CROP. 1920x1080 gives about 1.78, which is wide and uses the second url
        // with FIT_CENTER. A zero height makes the ratio infinite or NaN, which lands in the wide
        // branch.
        val aspectRatio = it.width.toDouble().div(it.height.toDouble())
        if (aspectRatio < PORTRAIT_CAROUSEL_ASPECT_RATIO) {
            url = slideshowItem.slideshowItemImage.resolutions.getOrNull(2)?.url
        } else if (aspectRatio >= PORTRAIT_CAROUSEL_ASPECT_RATIO && aspectRatio < CAROUSEL_ASPECT_RATIO) {
            scale = CENTER_CROP
            url = slideshowItem.slideshowItemImage.resolutions.getOrNull(1)?.url
        } else {
            url = slideshowItem.slideshowItemImage.resolutions.getOrNull(1)?.url
        }
    }

    // A missing index or empty url falls back to originalUrl, which may itself be null.
    if (url.isNullOrEmpty()) {
        url = slideshowItem.slideshowItemImage.originalUrl
    }

    return Pair(url, scale)
}

/**
 * Retrieves appropriate height and with for the Carousel based on the screen configuration, adapted
 * for the full width.
 *
 * @param context The context which to retrieve the screen dimensions.
 * @return carouselDimens The width and height of the carousel.
 */
@Suppress("MagicNumber")
fun getCarouselScreenDimens(context: Context): Pair<Int, Int> {
    val screenDimen = context.resources.displayMetrics.widthPixels
    val wideImageWidth = screenDimen
    // The carousel fills the screen width. For example, 1080 px / (16/9) = 607.5, which truncates
    // to 607.
    val wideImageHeight = (wideImageWidth / CAROUSEL_ASPECT_RATIO).toInt()
    return Pair(wideImageWidth, wideImageHeight)
}
