/*
 * Hosts an engagement-bar upsell module view, obtained from ModuleProvider, inside an article
 * section. bind builds tracking params, removes any module view from an earlier bind and asks the
 * provider for a new one. It adds that view at full width and grows this container to the module's
 * measured height, either at once or after the next layout pass. Module events reach the article
 * action listener through a listener that holds only a weak reference to this container. The first
 * growth in height reports the module as shown once, and the container hides itself when no module
 * view comes back.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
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

internal class ArticleEngagementBarUpsellContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {
    /**
     * Lets onSizeChanged report onModuleViewShown at most once per instance; it is never reset,
     * not even by a rebind.
     */
    private var reportedVisible: Boolean = false
    private var actionListener: IModuleViewActionListener? = null

    /**
     * Stays -1 until the first bind, which maps a null index to 0.
     */
    private var sectionIndex: Int = -1

    private var moduleView: View? = null
    /**
     * Null both when there is no module view and when the provider's view does not implement
     * IModuleView, so refresh and shown-report calls are then skipped.
     */
    private val moduleViewAsIModuleView: IModuleView?
        get() = moduleView as? IModuleView

    private val viewTrackingHelper by lazy {
        ViewTrackingHelper()
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        
        // An earlier bind may have left the container GONE because no module came back, so it is
        // made visible before trying again; the null check at the end of bind hides it again if
        // this attempt also fails.
        if (visibility != View.VISIBLE) visibility = View.VISIBLE

        this.sectionIndex = sectionIndex ?: 0
        // A new listener for each bind, holding this container only weakly, so the module that
        // keeps the listener does not keep this container alive.
        actionListener = EngagementBarActionListener(WeakReference(this))

        val context = context
        val moduleTrackingParams =
            ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams).apply {
                // The position is 1-based: section index 0 gives mPos "1". It is set only when the
                // index passed in is non-null.
                sectionIndex?.let { mPos((it + 1).toString()) }
                customParam("pstaid", content.uuid)
                customParam("pct", StringUtils.reportedType(content))
            }
        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        // The result is cast with as?, so anything that is not a View leaves moduleView null.
        this.moduleView = ModuleProvider.getModuleView(
            "MODULE_TYPE_ARTICLE_ENGAGEMENT_BAR_UPSELL",
            context,
            content,
            viewActionListener = actionListener,
            additionalTrackingParamsBuilder = moduleTrackingParams
        ) as? View
        moduleView?.also { module ->
            addView(
                module,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            )

            // Before the first layout, or while a layout is pending, measured heights are not
            // final, so the height comparison waits for the next layout change.
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                // wait until layout pass for height
                // listen for layout change on view, only do once
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the listener runs only once, even if later layouts
                        // change bounds again.
                        view.removeOnLayoutChangeListener(this)
                        // Height only ever grows: a container measured at 0 with a module at 120
                        // px gets height 120, while a container already at 200 keeps its params.
                        if (measuredHeight < module.measuredHeight) {
                            layoutParams = layoutParams.apply {
                                this.height = module.measuredHeight
                            }
                        }
                    }
                })
            } else {
                if (measuredHeight < module.measuredHeight) {
                    layoutParams = layoutParams.apply {
                        this.height = module.measuredHeight
                    }
                }
            }
        }

        if (moduleView == null) visibility = View.GONE
    }

    /**
     * Lets callers check whether the provider returned a usable view in the last bind.
     */
    internal fun moduleViewIsAvailable() = moduleView != null

    override fun onDestroy() {
        super.onDestroy()
        actionListener = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Growing height, such as 0 to 120 on the first layout, is taken as the bar becoming
        // visible; the flag stops any later growth from reporting again.
        if (h > oldh && !reportedVisible) {
            moduleViewAsIModuleView?.onModuleViewShown()
            reportedVisible = true
            Log.d("ArticleView", "Engagement bar upsell is visible on screen and visibility is reported: ")
        }
    }

    class EngagementBarActionListener(private val hostRef: WeakReference<ArticleEngagementBarUpsellContainer>) : IModuleViewActionListener {
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            // If the container has already been collected, the event is dropped.
            hostRef.get()?.let { view ->
                val newInfo = object : IModuleEventInfo {
                    override val moduleType: String
                        get() = eventInfo.moduleType

                    override val subEvent: String
                        get() = eventInfo.subEvent

                    override val event: ModuleEvent
                        get() = eventInfo.event

                    override val eventData: Any?
                        get() = eventInfo.eventData

                    override val viewContext: Context
                        get() = eventInfo.viewContext
                }

                // Nothing is sent when the base class's listener reference is null or has been
                // cleared.
                view.articleActionListener?.get()?.onModuleEvent(newInfo)
            }
        }
    }

    internal fun refreshModuleView(data: ArticleContent?) {
        // Passes context.toString() as the first argument; this does nothing when the module view
        // does not implement IModuleView.
        moduleViewAsIModuleView?.refreshView(context.toString(), data)
    }

    internal fun toggleVisibility(show: Boolean) {
        // Changes only this container's visibility; a later bind forces it back to VISIBLE.
        visibility = if (show) View.VISIBLE else View.GONE
    }
}
