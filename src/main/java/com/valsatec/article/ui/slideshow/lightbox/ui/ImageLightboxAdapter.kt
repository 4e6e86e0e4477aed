/*
 * Binds slideshow items to zoomable lightbox pages in a RecyclerView. Each page gets the shared
 * scale and zoom-stopped listeners when it is created. On bind it loads its chosen image URL
 * through Glide with a placeholder. A pending zoom, given as a scale and a focal point, is applied
 * to the first image that finishes loading and is then dropped, so a zoom is restored once.
 */
package com.valsatec.article.ui.slideshow.lightbox.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valsatec.article.ui.R
import com.valsatec.article.ui.databinding.ArticleUiSdkLightboxImageViewBinding
import com.valsatec.article.ui.extensions.trimmedText
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IScaleChangedListener
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IZoomStoppedListener
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

class ImageLightboxAdapter(
    private var slideShowItems: List<SlideshowImages.SlideshowItem>,
    private val scaleChangedListener: IScaleChangedListener,
    private val onZoomStoppedListener: IZoomStoppedListener,
    private var currentZoomParams: List<Float?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return slideShowItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only LightboxViewHolder is ever created by onCreateViewHolder, so this check always
        // passes.
        if (holder is LightboxViewHolder) {
            holder.bind(slideShowItems[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ArticleUiSdkLightboxImageViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Listeners are set once per created view rather than per bind, since recycled views keep
        // them.
        binding.articleUiSdkLightboxImage.run {
            setOnScaleChangedListener(scaleChangedListener)
            setBackgroundColor(Color.BLACK)
            setOnZoomStoppedListener(onZoomStoppedListener)
        }
        return LightboxViewHolder(binding)
    }

    /**
     * Only swaps the list reference; the item count and later binds read the new list.
     */
    internal fun updateSlideItemList(newList: List<SlideshowImages.SlideshowItem>) {
        slideShowItems = newList
    }

    inner class LightboxViewHolder(val binding: ArticleUiSdkLightboxImageViewBinding) : RecyclerView.ViewHolder(binding.root) {

        private fun selectImageUrl(image: ArticleImage): String? {
            // Prefers the resolution tagged max-width-1640 in any case, then originalUrl, then
            // url; the result may be null.
            val resolution = image.resolutions.firstOrNull {
                it.tag.equals("max-width-1640", ignoreCase = true)
            }
            return resolution?.url ?: image.originalUrl ?: image.url
        }

        private fun loadImage(placeholderImage: Drawable?, imageUrl: String?) {
            // The placeholder also serves as the error image, so a failed or null URL still shows
            // it.
            Glide.with(binding.articleUiSdkLightboxImage.context)
                .load(imageUrl)
                .transition(GenericTransitionOptions.with(R.anim.article_ui_sdk_glide_animation))
                .placeholder(placeholderImage)
                .error(placeholderImage)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide go on to show the error drawable.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ) = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.articleUiSdkLightboxImage.apply {
                            applyInitialZoom(this)
                        }
                        // Returning false leaves it to Glide to set the drawable and run the
                        // transition.
                        return false
                    }
                })
                .into(binding.articleUiSdkLightboxImage)
        }

        private fun applyInitialZoom(view: ImageLightboxView) {
            // currentZoomParams belongs to the adapter, so all holders share it. When it is
            // non-empty it needs at least three entries (scale, focal x, focal y), or the indexing
            // throws.
            if (currentZoomParams.isNotEmpty()) {
                val scale: Float? = (currentZoomParams[0])
                val focalX: Float? = (currentZoomParams[1])
                val focalY: Float? = (currentZoomParams[2])
                // Example: [2.0, 120.0, 300.0] animates to 2x around (120, 300). A null or
                // non-positive scale skips zooming.
                if (scale != null && scale > 0.0f && focalX != null && focalY != null) {
                    view.setZoomLevel(scale, focalX, focalY, true)
                }
                // Cleared even when zooming was skipped, so later loads, including other pages,
                // open at default zoom.
                currentZoomParams = listOf()
            }
        }

        fun bind(slideshowItem: SlideshowImages.SlideshowItem) {
            // The trimmed caption becomes the accessibility description.
            binding.articleUiSdkLightboxImage.contentDescription = slideshowItem.caption.trimmedText().toString()
            loadImage(
                ContextCompat.getDrawable(
                    binding.articleUiSdkLightboxImage.context,
                    R.drawable.article_ui_sdk_lightbox_placeholder_image
                ),
                selectImageUrl(slideshowItem.slideshowItemImage)
            )
        }
    }
}
