/*
 * Hosts a Compose byline inside a classic view section. bind stores the content and config, then
 * sets the content of the inflated ComposeView. That composable reads the stored fields and picks
 * a sports or prestige byline from a feature flag. The section is exposed to accessibility as a
 * focusable heading, and resuming disposes the current composition.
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
import com.valsatec.article.ui.view.sections.compose.ArticleSportsComposeByLineView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeByLineView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticlePrestigeBylineView @JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ArticleSectionView(context, attrs, defStyleAttr) {

    // Disposes whatever composition the last bind created each time the section resumes.
    override fun onResume() {
        binding.composeHeader.disposeComposition()
    }

    override fun bind(content: ArticleContent, articleViewConfig: ArticleViewConfig,
                      articleActionListener: WeakReference<IArticleActionListener>?,
                      fragment: Fragment?, sectionIndex: Int?) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // Both lateinit fields must be set before setContent, because the composable reads them
        // when it composes; reading either before the first bind throws
        // UninitializedPropertyAccessException.
        articleContent = content
        articleByLineViewConfig = articleViewConfig
        setContent(articleActionListener)
    }

    private lateinit var articleByLineViewConfig: ArticleViewConfig
    private lateinit var articleContent: ArticleContent
    private val binding: ArticleUiSdkComposeBinding = ArticleUiSdkComposeBinding
            .inflate(LayoutInflater.from(context), this)

    init {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        // isAccessibilityHeading exists only from API 28 (P), so older devices skip the heading
        // flag and keep just focusability and importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.isAccessibilityHeading = true
        }
    }

    private fun setContent(articleActionListener: WeakReference<IArticleActionListener>?) {
        val composeView = binding.composeHeader
        // Keeps the composition until the view tree's lifecycle owner is destroyed, rather than
        // disposing it on detach.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // When sportsRedesignEnabled is true the sports byline is shown; otherwise the
            // prestige byline is shown, and it also receives the ComposeView's context.
            if (articleByLineViewConfig.featureConfig.sportsRedesignEnabled) {
                ArticleSportsComposeByLineView(
                        articleViewConfig = articleByLineViewConfig,
                        content = articleContent,
                        articleActionListener = articleActionListener
                )
            } else {
                ArticlePrestigeComposeByLineView(
                        context = composeView.context,
                        articleViewConfig = articleByLineViewConfig,
                        content = articleContent,
                        actionListener = articleActionListener,
                )
            }
        }
    }
}
