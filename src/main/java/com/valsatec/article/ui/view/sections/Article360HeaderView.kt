/*
 * Fills a header view with an article's publisher, title, read time and first author, and hides
 * each part that has no data. bind sets each child view in turn and then builds one accessibility
 * description from the values just set, so that step must stay last. The publisher logo loads
 * through an image target whose failure callback switches back to the text name. Debug mode also
 * shows the article uuid.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdk360HeaderBinding
import com.valsatec.article.ui.extensions.loadImg
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class Article360HeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as its parent, so the header's child views live inside this view.
     */
    internal val binding =
        ArticleUiSdk360HeaderBinding.inflate(LayoutInflater.from(context), this)

    init {
        addDefaultPadding()
    }

    /**
     * Reads back what bind wrote and formats it into one string resource with four arguments: the
     * publisher text, falling back to the logo's description, then the title, the author and the
     * read time's description. It must run after those views are set.
     */
    private fun getHeaderViewContentDescription(): String {
        val publisher = binding.articleUiSdkHeaderPublisherText.text ?: binding.articleUiSdkHeaderPublisherImg.contentDescription ?: ""
        val readTime = binding.articleUiSdkHeaderReadTime.contentDescription ?: ""
        val title = binding.articleUiSdkHeaderTitle.text ?: ""
        val author = binding.articleUiSdkHeaderAuthorName.text ?: ""
        return context.getString(R.string.article_ui_sdk_360_header_view_desc, publisher, title, author, readTime)
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // UUID
        with(binding.articleUiSdkHeaderUuid) {
            // The uuid appears only when debug mode is on; otherwise it takes no space.
            if (articleViewConfig.featureConfig.debugMode) {
                text = content.uuid
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Publisher Text - always load publisher text in case image fails to load
        val publisher = content.publisher
        // The name is set before the logo branch, so the failure fallback that shows it always has
        // a value to show.
        binding.articleUiSdkHeaderPublisherText.text = publisher

        // Publisher Image
        val publisherDarkImage =
            if (!ThemeUtils.isNightMode(context)) content.publisherImage else content.publisherDarkImage
        // Day mode uses publisherImage and night mode publisherDarkImage; either may lack a url.
        val publisherImageUrl = publisherDarkImage?.url
        with(binding.articleUiSdkHeaderPublisherImg) {
            // A logo is shown only when logos are enabled and a non-blank url exists. The text
            // name is hidden meanwhile and comes back only if loading fails.
            if (articleViewConfig.featureConfig.publisherLogosEnabled && !publisherImageUrl.isNullOrBlank()) {
                visibility = View.VISIBLE
                binding.articleUiSdkHeaderPublisherText.visibility = View.GONE
                contentDescription = content.publisher

                val imageView = this

                // Load image and set our own target to get callbacks when the image loads/fails
                loadImg(
                    publisherImageUrl,
                    target = object : CustomViewTarget<ImageView, Drawable>(this@with) {
                        // When the image loader clears the resource, the view drops it so it no
                        // longer draws a released drawable.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            imageView.setImageDrawable(null)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Fall back to publisher name if the image fails to load
                            imageView.visibility = View.GONE
                            binding.articleUiSdkHeaderPublisherText.visibility = View.VISIBLE
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            imageView.setImageDrawable(resource)
                        }
                    }
                )
            } else {
                // With no logo, the name is shown only if it is non-blank, so an empty publisher
                // leaves the row empty.
                visibility = View.GONE
                // Fall back to publisher name if there is no logo to show
                binding.articleUiSdkHeaderPublisherText.visibility =
                    if (publisher.isNullOrBlank()) View.GONE else View.VISIBLE
            }
        }

        // Article Title
        val articleTitle = StringUtils.decodeHtmlString(content.title ?: "")
        // A blank title is cleared and hidden, so no text from an earlier bind stays on screen.
        with(binding.articleUiSdkHeaderTitle) {
            when {
                articleTitle.isNotBlank() -> {
                    text = articleTitle
                    visibility = View.VISIBLE
                }
                else -> {
                    text = ""
                    visibility = View.GONE
                }
            }
        }

        // Read Time
        with(binding.articleUiSdkHeaderReadTime) {
            if (content.readTime > 0) {
                // Integer division by 60 rounds down, so 45 becomes 0 and is shown as 1, while 150
                // becomes 2.
                val mins = content.readTime / 60
                val minsToDisplay = if (mins == 0) 1 else mins

                // The count picks the plural form and also fills the number into the text.
                val readTimeText = resources.getQuantityString(
                    R.plurals.article_ui_sdk_mins_read,
                    minsToDisplay,
                    minsToDisplay
                )

                text = readTimeText
                visibility = View.VISIBLE
                // The description repeats the text so the header description can read it back. It
                // is cleared when the row is hidden.
                contentDescription = text
            } else {
                visibility = View.GONE
                contentDescription = null
            }
        }

        // Authors
        val authorName = if (content.authors.isNotEmpty()) {
            // Only the first author is used, trimmed. An empty list gives null and hides the
            // author row.
            content.authors[0].name?.trim()
        } else null
        with(binding.articleUiSdkHeaderAuthorName) {
            if (!authorName.isNullOrBlank()) {
                text = authorName
                visibility = View.VISIBLE

                val authorByline = binding.articleUiSdkHeaderAuthorByline
                val byline = if (content.authors.isNotEmpty()) {
                    content.authors[0].byline?.trim()
                } else null
                // The separator and byline appear together, and only when the first author also
                // has a non-blank byline.
                when {
                    !byline.isNullOrBlank() -> {
                        binding.articleUiSdkHeaderAuthorSeparator.visibility = View.VISIBLE
                        authorByline.text = byline
                        authorByline.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.articleUiSdkHeaderAuthorSeparator.visibility = View.GONE
                        authorByline.visibility = View.GONE
                    }
                }
            } else {
                // Without an author, the name, separator and byline are all hidden.
                text = ""
                visibility = View.GONE
                binding.articleUiSdkHeaderAuthorSeparator.visibility = View.GONE
                binding.articleUiSdkHeaderAuthorByline.visibility = View.GONE
            }
        }

        val headerViewDescription = getHeaderViewContentDescription()
        // A blank description leaves the view's previous content description in place.
        if (headerViewDescription.isNotBlank()) {
            contentDescription = headerViewDescription
        }
    }
}
