/*
 * Shows a tappable banner for the next article and logs swipe-hint impressions and taps. bind()
 * fills the headline from the bound content. bindNextArticleBannerTitle() sets the banner title
 * and the swipe listener, and bindCurrentArticleUUID() supplies the current article's id and type
 * for tracking. An impression is logged on bind() and, while the banner is visible, on
 * bindCurrentArticleUUID(). A tap forwards the bound content to the listener and logs a tap whose
 * destination is the base class's uuid.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkNextArticleBannerViewBinding
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

internal class NextArticleBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr), View.OnClickListener {

    private val binding: ArticleUiSdkNextArticleBannerViewBinding =
        ArticleUiSdkNextArticleBannerViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays null until bindCurrentArticleUUID() runs, and while it is null no impression or tap is
     * logged.
     */
    private var currentArticleUuid: String? = null
    /**
     * This item type is reported in tracking until bindCurrentArticleUUID() replaces it.
     */
    private var currentArticleType: String = "story"

    // Weak reference to the swipe action listener provided in bindNextArticleBannerTitle().
    private var swipeListenerRef: WeakReference<ISwipeActionListener>? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.article_ui_sdk_next_article_banner_background_color))
        // The whole banner is the click target, handled by onClick below.
        setOnClickListener(this)
    }

    /**
     * Font size changes are ignored by this banner.
     */
    override fun onFontSizeChanged(fontSize: FontSize) {
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        with(binding) {
            // A null or blank title hides the headline instead of showing empty text.
            if (content.title.isNullOrBlank()) {
                articleUiSdkNextArticleBannerArticleHeadline.visibility = GONE
            } else {
                articleUiSdkNextArticleBannerArticleHeadline.text = content.title
                articleUiSdkNextArticleBannerArticleHeadline.visibility = VISIBLE
            }
        }

        // We track the article swipe hint impression on bind().
        trackSwipeHintShown()
    }

    /**
     * If bind() ran before the id was known, it logged nothing, so this call covers the impression
     * when the banner is visible. If both calls find an id and the banner visible, two impressions
     * are logged.
     */
    fun bindCurrentArticleUUID(currentUUID: String, currentType: String) {
        currentArticleUuid = currentUUID
        currentArticleType = currentType

        // If the banner is currently visible, we track its impression immediately.
        if (visibility == VISIBLE) {
            trackSwipeHintShown()
        }
    }

    fun bindNextArticleBannerTitle(bannerTitle: String?, nextArticleTitle: String?, swipeActionListener: ISwipeActionListener?) {
        with(binding) {
            // A null or "  " title falls back to the default string resource, while "Up next" is
            // shown as given.
            articleUiSdkNextArticleBannerTitle.text =
                if (bannerTitle.isNullOrBlank())
                    context.getString(R.string.article_ui_sdk_next_article_banner_title)
                else
                    bannerTitle

            // This only sets the text and leaves the visibility set by bind() as it is, so a
            // headline hidden there stays hidden.
            if (!nextArticleTitle.isNullOrBlank()) {
                articleUiSdkNextArticleBannerArticleHeadline.text = nextArticleTitle
            }
        }

        // Weakly hold the swipe action listener.
        swipeListenerRef = if (swipeActionListener != null) {
            WeakReference<ISwipeActionListener>(swipeActionListener)
        } else {
            null
        }
    }

    override fun onClick(v: View?) {
        val context = context ?: return
        // Without bound content, a tap neither calls the listener nor logs anything.
        val currentContent = content ?: return

        // We hold the swipe action listener via a weak reference.
        swipeListenerRef?.get()?.onNextArticleBannerClick(currentContent, context)

        // The tap is logged even when the listener was never set or has been collected.
        trackSwipeHintTap()
    }

    private fun trackSwipeHintShown() {
        currentArticleUuid?.let {
            ArticleTrackingUtils.logArticleSwipeHintShown(
                itemUuid = it,
                itemType = currentArticleType,
                userParams = additionalTrackingParams
            )
        }
    }

    private fun trackSwipeHintTap() {
        // Both the current article's id and the base class's uuid are needed, and if either is
        // missing the tap is not logged.
        val currentArticleUUID = currentArticleUuid ?: return
        val nextArticleUUID = uuid ?: return

        ArticleTrackingUtils.logArticleSwipeHintTap(
            itemUuid = currentArticleUUID,
            itemType = currentArticleType,
            destUUID = nextArticleUUID,
            userParams = additionalTrackingParams
        )
    }

    override fun onDestroyView() {
        // Dropping the listener here means a later click no longer reaches it.
        swipeListenerRef = null
        super.onDestroyView()
    }
}
