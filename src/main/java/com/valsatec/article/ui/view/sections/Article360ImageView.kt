/*
 * Shows the article's image as a square the width of the screen, in an ImageView added when the
 * section is built. bind asks ContentUtils for the image URL and loads it center-cropped with
 * Glide into a custom target. That target sets the whole section's visibility: it hides the
 * section when the load fails or is cleared and shows it when the drawable arrives. When image
 * detail is enabled, tapping the image opens the lightbox. onOrientationChanged makes the image
 * square again, and onDestroy clears the image view before the shared teardown.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.extensions.clear
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class Article360ImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    private val imageView = ImageView(context)

    init {
        addView(imageView)
        // The screen width in pixels is used for both sides, so a 1080-pixel-wide screen gives a
        // 1080x1080 image.
        val size = resources.displayMetrics.widthPixels
        // Set image height square with width
        imageView.layoutParams = ConstraintLayout.LayoutParams(size, size)
        setPaddingRelative(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin))
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        val articleImageUrl = ContentUtils.getArticleImageUrl(content)
        val options = RequestOptions().centerCrop()
        // The target, not Glide's default handling, decides what is shown, so the section's
        // visibility always follows the latest load result.
        imageView.loadImg(articleImageUrl, target = object : CustomViewTarget<ImageView, Drawable>(imageView) {
            // Hiding the section, not just the image, keeps a failed load from leaving an empty
            // square in the article.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            // A cleared request also hides the section, so it stays hidden until another load
            // succeeds.
            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(null)
                visibility = View.GONE
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                imageView.setImageDrawable(resource)
                visibility = View.VISIBLE
            }
        }, requestOptions = options)

        // The click listener is only attached when the feature config enables image detail.
        if (articleViewConfig.featureConfig.imageDetailEnabled) {
            imageView.setOnClickListener { openImageLightbox(this, content, articleViewConfig, it) }
        }
    }

    override fun onDestroy() {
        // The image view is cleared before the parent's teardown runs.
        imageView.clear()
        super.onDestroy()
    }

    override fun onOrientationChanged() {
        // widthPixels reflects the new orientation, so the square is recomputed, for example from
        // 1080x1080 to 2340x2340 after rotating to landscape.
        val size = resources.displayMetrics.widthPixels
        // Set image height square with width
        imageView.layoutParams = ConstraintLayout.LayoutParams(size, size)
    }

    private fun openImageLightbox(
        articleImageView: Article360ImageView,
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        view: View
    ) {
        // Opens the lightbox on this content's images at index 0, with the "image" type, the
        // request id and the extra tracking params.
        ImageLightboxActivity.launch(
            articleImageView.context,
            content.uuid,
            0,
            articleViewConfig.additionalTrackingParams,
            "image", content.requestId, true
        )
    }
}
