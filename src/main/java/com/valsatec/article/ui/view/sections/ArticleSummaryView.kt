/*
 * Shows an article's summary as a bulleted list inside a Compose view hosted by a classic section
 * view, and reports taps and impressions. bind restores the saved expanded flag, builds the bullet
 * text, sets the composable and registers for preference changes, which onDestroyView undoes. Font
 * size reaches the composable through a state flow, so a change recomposes the text without a
 * rebind. summaryExpanded is written by bind, by taps and by the preference listener. It is read
 * when an impression is logged.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkSummaryBinding
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.view.sections.compose.ArticleSummaryComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference

internal class ArticleSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ArticleSectionView(context, attrs, defStyleAttr),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private val binding: ArticleUiSdkSummaryBinding = ArticleUiSdkSummaryBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Value sent with impression events. It starts false until bind reads the stored preference.
     */
    private var summaryExpanded: Boolean = false
    private val visibilityTracker: ViewTrackingHelper = ViewTrackingHelper()
    /**
     * Stays NORMAL until onFontSizeChanged runs. The composable collects it, so new values
     * recompose the summary text.
     */
    private val fontSizeState: MutableStateFlow<FontSize> = MutableStateFlow(FontSize.NORMAL)

    // Joins the non-blank summaries into a bulleted list with a hanging indent
    private fun buildSummaryText(summaries: List<String>?): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            summaries
                ?.filter { !it.isBlank() }
                ?.forEach {
                    // The separator goes in only before the second and later items. For example,
                    // ["A", " ", "B"] gives "• A\n\n• B", because the blank entry is filtered out
                    // first.
                    if (isNotEmpty()) {
                        append("\n\n")
                    }
                    append("\u2022 ").append(it)
                }
        }.apply {
            // Standard(0, 25) leaves the first line of each paragraph flush and indents wrapped
            // lines by 25 pixels. Wrapped text then lines up after the bullet. The span covers the
            // whole built text.
            setSpan(LeadingMarginSpan.Standard(0, 25), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Passed to the composable as its tap callback. The stored preference keeps the expanded state
     * across binds.
     */
    internal fun onSummaryClicked(isExpanded: Boolean) {
        summaryExpanded = isExpanded
        PreferenceUtils.setArticleSummaryExpanded(isExpanded, context)
        // Nothing is logged while uuid is null, but the expanded state is still saved.
        uuid?.let {
            val contentType = StringUtils.reportedContentType(content)
            ArticleTrackingUtils.logArticleSummaryTap(
                it,
                contentType,
                isExpanded,
                content?.requestId
            )
        }
    }

    private fun setComposeView(summaries: List<String>?) {
        val summaryDetailText = buildSummaryText(summaries)
        binding.articleUiSdkSummaryComposeView.apply {
            // The composition is released when the hosting view tree's lifecycle is destroyed, not
            // when the view detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ArticleSummaryComposeView(
                    context,
                    fontSizeState,
                    summaryDetail = summaryDetailText,
                    onSummaryClicked = this@ArticleSummaryView::onSummaryClicked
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
        // The flag is read before the composable is set, so an impression logged right after bind
        // reports the saved state.
        summaryExpanded = PreferenceUtils.isArticleSummaryExpanded(context)
        setComposeView(content.summaries)
        // Each bind registers this view. onDestroyView is where it is unregistered.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Visibility tracking runs only while the view is attached. onDetachedFromWindow stops it
        // before the superclass detaches.
        visibilityTracker.startVisibilityTracking(this)
    }

    override fun onDestroyView() {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        visibilityTracker.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onFontSizeChanged(fontSize: FontSize) {
        fontSizeState.value = fontSize
    }

    override fun onReportImpression() {
        uuid?.let {
            val contentType = StringUtils.reportedContentType(content)
            ArticleTrackingUtils.logArticleSummaryView(it, contentType, summaryExpanded, content?.requestId)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.articleUiSdkSummaryComposeView.disposeComposition()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the summary-expand key is handled; other keys and null preferences are ignored. A
        // missing value reads as false.
        if (key == context.getString(R.string.article_ui_sdk_article_summary_expand_pref) && sharedPreferences != null) {
            summaryExpanded = sharedPreferences.getBoolean(key, false)
        }
    }

    internal companion object
}
