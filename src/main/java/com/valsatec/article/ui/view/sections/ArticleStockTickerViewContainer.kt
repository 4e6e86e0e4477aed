/*
 * Hosts a stock ticker module built by ModuleProvider inside an article section. bind collects
 * ticker symbols from the content and builds module tracking params with position and content
 * identifiers. It then replaces any previous module view and raises this container's height to at
 * least the module's measured height, either at once or after the next layout pass. The section is
 * hidden when no symbols are found. Module events come back through a weakly held private
 * listener, which adds a view-stack depth before passing them to the article action listener; font
 * size changes are forwarded to the module view.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IFontSizeChangeListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * Class optionally renders a stock ticker view container
 **/

class ArticleStockTickerViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    private var moduleView: View? = null
    private var actionListener: IModuleViewActionListener? = null

    init {
        setPaddingRelative(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.article_ui_sdk_bottom_margin))
    }

    /**
     * Entity ids of type ticker are joined with commas, so ids A and B give "A,B"; stockSymbols is
     * used only when entities is null or empty, so entities without any ticker give an empty
     * string and the section is hidden.
     */
    private fun getStockSymbols(content: ArticleContent): String {
        return if (!content.entities.isNullOrEmpty()) {
            content.entities!!.filter { it.type == "ticker" }
                .joinToString(",", transform = { it.id })
        } else {
            content.stockSymbols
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

        // The listener holds this container weakly, so a pending module event does not keep a
        // destroyed section alive.
        actionListener =
            TickersModuleActionListener(WeakReference(this))
        val symbols = getStockSymbols(content)
        val moduleTrackingParams =
            ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        // Module position is one-based: sectionIndex 2 is reported as "3", and a null index leaves
        // the position unset.
        sectionIndex?.let { moduleTrackingParams.mPos((it + 1).toString()) }

        moduleTrackingParams.customParam("pstaid", content.uuid)
        moduleTrackingParams.customParam("pct", StringUtils.reportedContentType(content))
        moduleTrackingParams.customParam("pt", StringUtils.reportedType(content))

        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        // The safe cast leaves moduleView null if the provider returns something that is not a
        // View, and then nothing is added.
        moduleView = ModuleProvider.getModuleView(
            "MODULE_TYPE_STOCK_TICKER",
            context,
            symbols,
            viewActionListener = actionListener,
            additionalTrackingParamsBuilder = moduleTrackingParams
        ) as? View

        moduleView?.let { view ->
            addView(
                view,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            // When this container already has a settled layout, its height is raised to the
            // module's measured height now; otherwise the check waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                if (measuredHeight < view.measuredHeight) {
                    // The height is only ever raised, never lowered, and missing layoutParams
                    // throw.
                    val lp = layoutParams ?: throw NullPointerException()
                    lp.height = view.measuredHeight
                    layoutParams = lp
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        // Removed first so the height adjustment runs once, for the first layout
                        // after binding.
                        v.removeOnLayoutChangeListener(this)
                        if (measuredHeight < view.measuredHeight) {
                            val lp = layoutParams ?: throw NullPointerException()
                            lp.height = view.measuredHeight
                            layoutParams = lp
                        }
                    }
                })
            }
        }

        // Blank symbols hide the whole section with GONE, even when a module view was added.
        toVisibleOrGone(this, symbols.isNotBlank())
    }

    override fun onDestroy() {
        // References are dropped before super.onDestroy cancels the scope; the module view stays a
        // child of this layout.
        actionListener = null
        moduleView = null

        super.onDestroy()
    }

    override fun onFontSizeChanged(fontSize: FontSize) {
        (moduleView as? IFontSizeChangeListener)?.onFontSizeChanged(fontSize)
    }

    /**
     * Forwards module events to the article action listener, adding the current view stack depth
     * to the tracking params.
     **/
    private class TickersModuleActionListener(private val hostRef: WeakReference<ArticleStockTickerViewContainer?>) :
        IModuleViewActionListener {
        @Suppress("OverridingDeprecatedMember")
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            // If the container has been collected, the event is dropped.
            hostRef.get()?.let { container ->
                val trackingParams =
                    container.articleViewConfig?.additionalTrackingParams?.toMutableMap() ?: mutableMapOf()
                eventInfo.trackingParams?.let { trackingParams.putAll(it) }
                // Depth is one more than the depth in the config's params, so 1 becomes "2" under
                // pl2.
                val subViewStack =
                    ArticleTrackingUtils.getCurrentViewStackDepth(container.articleViewConfig?.additionalTrackingParams) + 1
                val moduleEventInfo = let {
                    object :
                        IModuleEventInfo {
                        override val event: ModuleEvent get() = eventInfo.event
                        override val eventData: Any? get() = eventInfo.eventData

                        override val subEvent: String get() = eventInfo.subEvent
                        /**
                         * Builds a fresh map on each read: the event's own params plus pl2, which
                         * overwrites any pl2 the event carried.
                         */
                        override val trackingParams: Map<String, String>
                            get() {
                                val appendedTrackingData = mutableMapOf<String, String>()

                                eventInfo.trackingParams?.let { appendedTrackingData.putAll(it) }
                                appendedTrackingData["pl2"] = subViewStack.toString()

                                return appendedTrackingData
                            }
                        override val viewContext: Context get() = eventInfo.viewContext
                        override val moduleType: String get() = eventInfo.moduleType
                    }
                }
                // Delivered only while the article action listener is still referenced.
                container.articleActionListener?.get()?.onModuleEvent(moduleEventInfo)
            }
        }
    }
}
