/*
 * Renders the article header with Jetpack Compose inside an inflated ComposeView. bind stores the
 * content and config in lateinit fields, then installs a composition that reads them. The fields
 * must be set before setContent runs. onResume disposes the current composition. The view is also
 * exposed to accessibility services as a focusable heading.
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
import com.valsatec.article.ui.view.sections.compose.ArticleComposeHeaderView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

internal class ArticleHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout directly to the section.
     */
    private val binding: ArticleUiSdkComposeBinding =
            ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var articleHeaderViewConfig: ArticleViewConfig
    private lateinit var articleHeaderContent: ArticleContent

    init {
        isFocusable = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // The accessibility heading property only exists from API 28 (P), so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isAccessibilityHeading = true
        }
    }

    private fun setContent(articleActionListener: WeakReference<IArticleActionListener>?) {
        binding.composeHeader.apply {
            // The composition is disposed when the lifecycle of the view tree is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ArticleComposeHeaderView(
                        articleHeaderViewConfig,
                        articleHeaderContent,
                        articleActionListener
                )
            }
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
        // Must be set before setContent, because the composable reads these lateinit fields and
        // reading them unset throws.
        this.articleHeaderContent = content
        this.articleHeaderViewConfig = articleViewConfig
        setContent(articleActionListener)
    }

    override fun onResume() {
        // clear the current composition of the header's compose view
        binding.composeHeader.disposeComposition()
    }
}
