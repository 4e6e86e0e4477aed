/*
 * Provides the shared base for article page sections: a ConstraintLayout that stores the content,
 * config and action listener passed to bind, refreshes content through updateView, and releases
 * them in onDestroy. It is its own coroutine scope on the main dispatcher, and onDestroy cancels
 * that scope's Job, so work launched from a section ends with it. Lifecycle, font size,
 * orientation and visibility callbacks are empty here and are meant to be overridden by
 * subclasses. A floating-module state lets setVisibility hold a section invisible until
 * setFloatingModuleViewPositioned shows it.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IFontSizeChangeListener
import com.valsatec.article.ui.interfaces.IOrientationChangeListener
import com.valsatec.article.ui.interfaces.IViewTrackingListener
import com.valsatec.article.ui.interfaces.IViewUpdateListener
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

/**
 * Abstract base View class for the sections of an article page.
 * Section Views are view which are part of Article Page and constructed individually.
 **/
abstract class ArticleSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IFontSizeChangeListener, IOrientationChangeListener,
    CoroutineScope, IViewTrackingListener {
    /**
     * Set by bind and updateView and nulled by onDestroy, so subclasses must expect null before
     * binding and after destruction.
     */
    protected var content: ArticleContent? = null
    protected var uuid: String? = null
    protected var articleViewConfig: ArticleViewConfig? = null
    /**
     * Held weakly so a section does not keep the listener alive; callers must check get() for
     * null.
     */
    protected var articleActionListener: WeakReference<IArticleActionListener>? = null
    protected var disposed: Boolean = false

    internal var viewUpdateListener: IViewUpdateListener? = null

    /**
     * Empty until bind copies the config's params.
     */
    protected var additionalTrackingParams: Map<String, String> = mutableMapOf()

    /**
     * One Job per view; once onDestroy cancels it, coroutines launched in this scope stop and new
     * launches are cancelled at once.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main

    /**
     * Only BEFORE_POSITIONED changes behaviour: setVisibility then turns any non-GONE request into
     * INVISIBLE.
     */
    internal var floatingModuleState = FloatModuleState.NOT_FLOAT_MODULE

    override fun onReportImpression() {}

    init {
        ViewUtils.logDebug("ViewLoadTime", "ArticleSectionView init: ${javaClass.name}")
    }

    protected fun addDefaultPadding() {
        val defaultSidePadding = resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_start_end_margin)
        val defaultBottomPadding = resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin)
        setPaddingRelative(
            defaultSidePadding,
            0,
            defaultSidePadding,
            defaultBottomPadding
        )
    }

    /**
     * Subclasses should call super first so content, uuid, config, tracking params and listener
     * are set before they build their views; sectionIndex defaults to 0.
     */
    internal open fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment? = null,
        sectionIndex: Int? = 0
    ) {
        ViewUtils.logDebug("ViewLoadTime", "ArticleSectionView bindView: ${this.javaClass.simpleName}")
        this.content = content
        this.uuid = content.uuid

        this.articleViewConfig = articleViewConfig
        this.additionalTrackingParams = articleViewConfig.additionalTrackingParams
        this.articleActionListener = articleActionListener
    }

    /**
     * Replaces only content and uuid; config and listener stay as bind left them.
     */
    internal open fun updateView(content: ArticleContent, forceRefresh: Boolean = false) {
        this.content = content
        this.uuid = content.uuid
    }

    open fun onDestroyView() {
    }

    open fun onDestroy() {
        viewUpdateListener = null
        content = null
        articleViewConfig = null
        articleActionListener = null
        coroutineContext.cancel()
    }

    open fun onResume() {}
    open fun onPause() {}
    override fun onOrientationChanged() {}
    override fun onFontSizeChanged(fontSize: FontSize) {}
    open fun reset() {}
    open fun onJumpLinkClicked(uuid: String) {}
    open fun onY4CShareButtonClicked(context: Context, jsonObject: JSONObject) {}
    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {}

    // keeps the view invisible until a floating module has been positioned
    override fun setVisibility(visibility: Int) {
        var newVisibility = visibility
        // GONE passes through so a pending floating section can still be removed from layout,
        // while VISIBLE and INVISIBLE both become INVISIBLE, which keeps its space in the layout.
        if (visibility != GONE && floatingModuleState == FloatModuleState.BEFORE_POSITIONED) {
            newVisibility = View.INVISIBLE
        }
        super.setVisibility(newVisibility)
    }

    internal fun setFloatingModuleViewPositioned() {
        floatingModuleState = FloatModuleState.AFTER_POSITIONED
        // Shows the view unconditionally, replacing any earlier GONE request.
        super.setVisibility(View.VISIBLE)
    }

    enum class FloatModuleState {
        NOT_FLOAT_MODULE,
        BEFORE_POSITIONED,
        AFTER_POSITIONED
    }
}
