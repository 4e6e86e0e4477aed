/*
 * Renders an article caption with Jetpack Compose inside a ComposeView from an inflated binding.
 * The section itself is focusable, important for accessibility and, on API 28 and up, marked as an
 * accessibility heading. bind runs the shared base binding first, then sets the composable content
 * from the article content and feature config. The composition is disposed when the view tree's
 * lifecycle is destroyed, and also explicitly whenever the section resumes.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleComposeCaptionView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticleCaptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the parent places the compose layout inside this section.
     */
    private val binding: ArticleUiSdkComposeBinding =
        ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)

    init {
        isFocusable = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // Make header accessible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isAccessibilityHeading = true
        }
    }

    private fun renderCaption(content: ArticleContent, articleViewConfig: ArticleViewConfig) {
        val composeView = binding.composeHeader
        // The composition lasts until the view tree's lifecycle owner is destroyed, not merely
        // until the view is detached.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Each bind sets the content again, replacing the caption from any earlier content.
        composeView.setContent {
            ArticleComposeCaptionView(content, articleViewConfig.featureConfig)
        }
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        renderCaption(content, articleViewConfig)
    }

    override fun onResume() {
        // Disposes the caption's current composition every time the section resumes.
        binding.composeHeader.disposeComposition()
    }
}
