/*
 * Embeds a module view obtained from ModuleProvider as the article's header upsell. It forwards
 * that module's events to the article action listener through a weakly held adapter. bind adds the
 * module view and replaces any view from an earlier bind. It grows the container's height to fit
 * the module view, either at once or after the first layout pass. Visibility tracking runs while
 * the view is attached to a window. The module is told it was shown once, on the first fully
 * visible report, and told it was hidden whenever the container shrinks, which also marks it
 * collapsed.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * This view has visibility tracking
 */
internal class ArticleHeaderUpsellContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    /**
     * Module view added by the latest bind; the next bind removes it before adding a new one, so
     * at most one is hosted.
     */
    private var moduleView: View? = null
    /**
     * Listener passed to the module; onDestroy clears this field.
     */
    private var actionListener: IModuleViewActionListener? = null
    /**
     * Lazy, so the helper is only created on the first attach to a window.
     */
    private val viewTrackingHelper by lazy { ViewTrackingHelper() }

    /**
     * Set to true on the first shrink in onSizeChanged; nothing shown here sets it back to false.
     */
    private var collapsed: Boolean = false

    /**
     * Guards onModuleViewShown so it fires at most once per container instance, even across
     * rebinds.
     */
    private var visibilityReported: Boolean = false

    /**
     * Stays -1 until bind runs; bind stores 0 when a null index is passed.
     */
    private var sectionIndex: Int = -1

    // the hosted module view, if it implements the module view interface
    private fun moduleViewInterface(): IModuleView? {
        return moduleView as? IModuleView
    }

    /**
     * Holds the container weakly, so the module keeping this listener does not keep the container
     * alive; events that arrive after the container has been collected are dropped.
     */
    private class UpsellModuleActionListener(private val hostRef: WeakReference<ArticleHeaderUpsellContainer>) : IModuleViewActionListener {
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            hostRef.get()?.let { host ->
                val wrappedEventInfo = object : IModuleEventInfo {
                    override val event: ModuleEvent
                        get() = eventInfo.event
                    override val eventData: Any?
                        get() = eventInfo.eventData
                    override val moduleType: String
                        get() = eventInfo.moduleType
                    override val subEvent: String
                        get() = eventInfo.subEvent
                    override val viewContext: Context
                        get() = eventInfo.viewContext
                }
                // Nothing is delivered when there is no article listener or when its referent has
                // been collected.
                host.articleActionListener?.get()?.onModuleEvent(wrappedEventInfo)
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
        super.bind(
            content,
            articleViewConfig,
            articleActionListener,
            fragment,
            sectionIndex
        )

        // Rebinding makes the section visible again even if it was hidden earlier.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        // A null index is stored as 0 here, but in that case no position parameter is added below.
        this.sectionIndex = sectionIndex ?: 0

        actionListener = UpsellModuleActionListener(WeakReference(this))
        val moduleTrackingParams = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        // The tracked position is one-based: index 0 is sent as "1".
        sectionIndex?.let { moduleTrackingParams.mPos("${it + 1}") }
        moduleTrackingParams.customParam("pstaid", content.uuid)
        moduleTrackingParams.customParam("pct", StringUtils.reportedType(content))
        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        // If the provider returns something that is not a View, moduleView becomes null and
        // nothing is added.
        moduleView = (ModuleProvider.getModuleView(
            moduleType = "MODULE_TYPE_ARTICLE_HEADER_UPSELL",
            context = context,
            data = content,
            viewActionListener = actionListener,
            additionalTrackingParamsBuilder = moduleTrackingParams
        ) as? View)?.also {
            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(it, layoutParams)

            // if parent's current height is smaller than the bottom bar's height, set new height
            val isViewLaidOut = ViewCompat.isLaidOut(this) && isLayoutRequested.not()
            if (isViewLaidOut) {
                // The height only ever grows, for example from a measured 80 to a module height of
                // 120, and never shrinks here.
                if (measuredHeight < it.measuredHeight) {
                    this.layoutParams = this.layoutParams.apply {
                        height = it.measuredHeight
                    }
                }
            } else {
                // if sticky bar hasn't been laid out yet then wait until it's laid out to get it's height
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first, so the resize check runs on one layout change only.
                        v.removeOnLayoutChangeListener(this)
                        if (measuredHeight < it.measuredHeight) {
                            this@ArticleHeaderUpsellContainer.layoutParams = this@ArticleHeaderUpsellContainer.layoutParams.apply {
                                height = it.measuredHeight
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * is this banner collapsed?
     */
    internal fun isCollapsed(): Boolean {
        return collapsed
    }

    /**
     * is this banner visible?
     */
    internal fun isVisibleOnScreen(): Boolean {
        if (!isShown) {
            return false
        }
        // Fills the rect with the part of the view that is visible, in window coordinates.
        val visibleBounds = Rect().also { getGlobalVisibleRect(it) }
        val bounds = Rect(0, 0, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        // True when any part of that rect overlaps the display size.
        return visibleBounds.intersect(bounds)
    }

    /**
     * Impressions are instead reported from onScreenVisibilityChange once the view is 100 percent
     * visible.
     */
    override fun onReportImpression() {
        // no-op
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with stopVisibilityTracking in onDetachedFromWindow.
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDestroy() {
        actionListener = null
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)
        // Only an exact 100 counts; a report of 99.5 does not trigger it.
        if (visibilityPercent == 100F && !visibilityReported) {
            moduleViewInterface()?.onModuleViewShown()
            visibilityReported = true
            Log.d("ArticleView", "Header bar upsell is now 100 percent visible on screen and visibility is reported: ")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // When oldh is 0 this is the first sizing and is ignored; a change from 150 to 40 counts
        // as a collapse.
        if (oldh != 0 && oldh > h) {
            // view was changed to smaller size
            collapsed = true
            moduleViewInterface()?.onModuleViewHidden()
            Log.d("ArticleView", "Header bar upsell is hidden")
        }
    }

    /**
     * refresh the module view on resume
     */
    internal fun refreshModuleViewOnResume(data: ArticleContent?) {
        // The context's string form is passed as the first argument to refreshView.
        moduleViewInterface()?.refreshView(context.toString(), data)
    }
}
