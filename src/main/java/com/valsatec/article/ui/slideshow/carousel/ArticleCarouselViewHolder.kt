/*
 * Binds one slideshow item to a carousel cell. It sets a click that reports the item's id to the
 * listener. It then takes an image URL and scale type from getCarouselImageUrlAndScale and starts
 * a Glide load, with a placeholder, into the image and swatch views.
 */
package com.valsatec.article.ui.slideshow.carousel

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkCarouselImageViewBinding
import com.valsatec.article.ui.extensions.trimmedText
import com.valsatec.article.ui.slideshow.utils.clickWithDebounce
import com.valsatec.article.ui.slideshow.utils.loadWithGlide
import com.valsatec.article.ui.utils.getCarouselImageUrlAndScale
import com.valsatec.article.ui.viewmodel.SlideshowImages

internal class ArticleCarouselViewHolder(private val imageViewBinding: ArticleUiSdkCarouselImageViewBinding,
        private val carouselImageClickListener: ArticleCarouselView.CarouselImageClickListener) : RecyclerView.ViewHolder(imageViewBinding.root) {

    fun bind(slideshowItem: SlideshowImages.SlideshowItem) {
        // The click is set again on every bind, so a recycled cell reports the item it currently
        // shows; a null id is sent as an empty string.
        itemView.clickWithDebounce {
            carouselImageClickListener.onClick(itemView, slideshowItem.id.orEmpty())
        }
        // Inside apply, first is the image URL passed to loadWithGlide and second is the ImageView
        // scale type.
        getCarouselImageUrlAndScale(slideshowItem).apply {
            imageViewBinding.articleUiSdkCarouselImage.scaleType = second
            imageViewBinding.articleUiSdkCarouselImage.contentDescription = slideshowItem.caption.trimmedText().toString()

            val placeHolder = ContextCompat.getDrawable(imageViewBinding.articleUiSdkCarouselImage.context, R.drawable.article_ui_sdk_glide_placeholder_image)
            loadWithGlide(placeHolder, first, imageViewBinding.articleUiSdkCarouselImage, imageViewBinding.articleUiSdkCarouselSwatchView)
        }
    }
}
