/*
 * Renders the standard article header as Compose content within a section view, choosing a sports
 * header or the prestige standard header by the sportsRedesignEnabled flag. bind stores the
 * content and config before installing the composable that reads them, and resuming disposes the
 * current composition. The section is marked as a focusable accessibility heading, with the
 * heading flag set only on API 28 and up.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeHeaderStandardView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeSportsComposeHeaderView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticlePrestigeHeaderStandardView @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ArticleSectionView(context, attrs, defStyleAttr) {

    // Disposes the composition created by the last bind whenever the section resumes.
    override fun onResume() {
        binding.composeHeader.disposeComposition()
    }

    override fun bind(content: ArticleContent, articleViewConfig: ArticleViewConfig,
                      articleActionListener: WeakReference<IArticleActionListener>?,
                      fragment: Fragment?, sectionIndex: Int?) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        articleHeaderContent = content
        // Must be assigned before setContent, because the composable reads these lateinit fields;
        // using them before the first bind would throw.
        articleHeaderViewConfig = articleViewConfig
        setContent(articleActionListener)
    }

    private lateinit var articleHeaderContent: ArticleContent
    private lateinit var articleHeaderViewConfig: ArticleViewConfig
    private val binding: ArticleUiSdkComposeBinding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)

    init {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.isAccessibilityHeading = true
        }
    }

    private fun setContent(articleActionListener: WeakReference<IArticleActionListener>?) {
        val composeView = binding.composeHeader
        // Disposes the composition when the view is detached from the window. If the view sits in
        // a pooling container such as a RecyclerView, disposal waits until it is released from the
        // pool.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        // Clears all padding on the ComposeView so that no inset from the layout offsets the
        // header content.
        composeView.setPaddingRelative(0, 0, 0, 0)
        composeView.setContent {
            // Both branches pass the action listener given to bind, but take the inherited
            // articleViewConfig rather than the articleHeaderViewConfig field stored here.
            if (articleHeaderViewConfig.featureConfig.sportsRedesignEnabled) {
                ArticlePrestigeSportsComposeHeaderView(
                        content = articleHeaderContent,
                        articleActionListener = articleActionListener,
                        articleViewConfig = articleViewConfig
                )
            } else {
                ArticlePrestigeComposeHeaderStandardView(
                        content = articleHeaderContent,
                        articleActionListener = articleActionListener,
                        articleViewConfig = articleViewConfig
                )
            }
        }
    }
}
