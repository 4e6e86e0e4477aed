/*
 * Shows an author description section by hosting a Compose view inside a classic view layout. bind
 * stores the content and config in fields, then sets Compose content that reads those fields along
 * with the action listener it is given. onResume releases that composition. The init block makes
 * the section one focusable accessibility heading, and sets the heading flag only on API 28 and
 * later.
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
import com.valsatec.article.ui.view.sections.compose.AuthorDescription
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class AuthorDescriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private val binding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set only in bind, and the composable lambda reads these, so no composition may run before
     * bind assigns them or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var articleContent: ArticleContent
    private lateinit var articleByLineViewConfig: ArticleViewConfig

    init {
        isFocusable = true
        importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isAccessibilityHeading = true
        }
    }

    private fun setContent(articleActionListener: WeakReference<IArticleActionListener>?) {
        binding.composeHeader.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AuthorDescription(
                    content = articleContent,
                    articleActionListener = articleActionListener,
                    articleViewConfig = articleByLineViewConfig
                )
            }
        }
    }

    internal override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        // Assigned before setContent so the composition sees this bind's values.
        articleContent = content
        articleByLineViewConfig = articleViewConfig
        setContent(articleActionListener)
    }

    override fun onResume() {
        // Releases the composition; a later bind sets the content again.
        binding.composeHeader.disposeComposition()
    }
}
