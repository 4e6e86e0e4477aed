/*
 * Shows the full-viewport article header as Compose content inside a section view. bind stores the
 * content and config, then installs a composable that asks ViewUtils.isCreatorContent whether to
 * render the creator header or the prestige header. An optional scroll delegate from the
 * constructor is passed to either header. Like the sibling sections, it registers as a focusable
 * accessibility heading and disposes its composition on resume.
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
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.sections.compose.prestige.ArticleComposeCreatorFullViewPort
import com.valsatec.article.ui.view.sections.compose.prestige.ArticlePrestigeComposeHeaderFullViewPort
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * ArticlePrestigeHeaderFullViewPort for showing the article header in full Viewport mode.
 */
class ArticlePrestigeHeaderFullViewPort @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val scrollViewDelegate: ArticleView.ScrollViewDelegate? = null
) : ArticleSectionView(context, attrs, defStyleAttr) {

    // Disposes the composition built by the last bind whenever the section resumes.
    override fun onResume() {
        binding.composeHeader.disposeComposition()
    }

    override fun bind(content: ArticleContent, articleViewConfig: ArticleViewConfig,
                      articleActionListener: WeakReference<IArticleActionListener>?,
                      fragment: Fragment?, sectionIndex: Int?) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // Stored before setComposeContent, because the composable reads these lateinit fields when
        // it composes.
        articleHeaderContent = content
        articleHeaderViewConfig = articleViewConfig

        setComposeContent()
    }

    private lateinit var articleHeaderContent: ArticleContent
    private lateinit var articleHeaderViewConfig: ArticleViewConfig

    // Inflated during construction, with this view passed as the parent of the compose layout.
    private val binding: ArticleUiSdkComposeBinding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)

    init {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.isAccessibilityHeading = true
        }
    }

    private fun setComposeContent() {
        val composeView = binding.composeHeader
        // The composition lives until the view tree's lifecycle owner is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // Check config to show if creator view or non-creator view
            if (ViewUtils.isCreatorContent(articleHeaderContent, articleHeaderViewConfig.featureConfig)) {
                // The creator header gets no action listener. This branch and the next read
                // articleViewConfig from the inherited member, not from the
                // articleHeaderViewConfig field stored in bind.
                ArticleComposeCreatorFullViewPort(content = articleHeaderContent,
                        scrollViewDelegate = scrollViewDelegate,
                        articleViewConfig = articleViewConfig
                )
            } else {
                ArticlePrestigeComposeHeaderFullViewPort(
                        content = articleHeaderContent,
                        articleActionListener = articleActionListener,
                        scrollViewDelegate = scrollViewDelegate,
                        articleViewConfig = articleViewConfig
                )
            }

        }
    }
}
