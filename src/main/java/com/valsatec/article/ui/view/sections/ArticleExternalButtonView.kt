/*
 * Shows an external-link button as Compose content inside a view-based article section. The layout
 * binding inflates into this view at construction. bind runs the base bind first and then sets the
 * Compose content from the article content and the base class's additionalTrackingParams. The
 * composition is disposed when the view tree's lifecycle is destroyed and also on every onResume.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkExternalButtonBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleExtButtonComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

internal class ArticleExternalButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    /**
     * Inflated with this view as parent, so the layout's views are attached at construction,
     * before any bind.
     */
    private val binding = ArticleUiSdkExternalButtonBinding.inflate(LayoutInflater.from(context), this)

    private fun renderComposeButton(articleContent: ArticleContent, additionalTrackingParams: Map<String, String>) {
        binding.composeButton.apply {
            // Disposal follows the destruction of the view tree's lifecycle rather than the view's
            // detachment from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ArticleExtButtonComposeView(articleContent, additionalTrackingParams) }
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
        // additionalTrackingParams is read after super.bind, which is the step that fills it for
        // this content.
        renderComposeButton(content, additionalTrackingParams)
    }

    override fun onResume() {
        // Disposes the button's composition on each resume, apart from the lifecycle-based
        // disposal set in renderComposeButton.
        binding.composeButton.disposeComposition()
    }
}
