/*
 * Shows an author bio section by hosting a Compose view inside a classic view layout. bind runs
 * the base binding, then hands the article content and the config's extra tracking parameters to
 * the Compose content. onResume releases that composition, and the init block makes the whole
 * section one accessibility heading.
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
import com.valsatec.article.ui.databinding.ArticleUiSdkY4cAuthorBioBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.compose.ArticleY4CAuthorBioComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticleY4CAuthorBio @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private val binding = ArticleUiSdkY4cAuthorBioBinding.inflate(LayoutInflater.from(context), this)

    init {
        isFocusable = true
        importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // isAccessibilityHeading exists only from API 28, so older devices keep the focusable
        // setting without the heading flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isAccessibilityHeading = true
        }
    }

    private fun setComposeContent(articleContent: ArticleContent, additionalTrackingParams: HashMap<String, String>) {
        binding.y4cAuthorBio.apply {
            // The composition survives detach and reattach and is disposed only when the view
            // tree's lifecycle owner is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ArticleY4CAuthorBioComposeView(articleContent, additionalTrackingParams)
            }
        }
    }

    internal override fun bind(
            content: ArticleContent,
            articleViewConfig: ArticleViewConfig,
            articleActionListener: WeakReference<IArticleActionListener>?,
            fragment: Fragment?,
            sectionIndex: Int?) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        setComposeContent(content, articleViewConfig.additionalTrackingParams)
    }

    /**
     * Drops the current composition; the next bind builds a new one through setComposeContent.
     */
    override fun onResume() {
        binding.y4cAuthorBio.disposeComposition()
    }
}
