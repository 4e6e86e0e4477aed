/*
 * Shows an article section that hosts an x-ray module view and reacts to taps on its entities.
 * bind hides the section when the entity list is empty. Otherwise it builds tracking params and a
 * module config, swaps in a fresh module view from ModuleProvider, and grows the section to at
 * least that view's measured height. Taps reach XRayModuleActionListener, which holds the section
 * weakly and asks the client's article action listener to handle them on the main dispatcher. When
 * the client returns false, the listener opens a bottom sheet instead. eventJob is shared between
 * section and listener, and each new tap cancels the job started by the previous one.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity
import com.valsatec.article.ui.xray.XRayModuleController
import com.valsatec.article.ui.xray.config.XRayConfig
import com.valsatec.article.ui.xray.module.XRayModuleEventInfo
import com.valsatec.article.ui.xray.ui.ArticleXRayBottomSheetDialogFragment
import com.valsatec.article.ui.xray.ui.ArticleXRayItemMapper
import com.valsatec.article.ui.xray.ui.ArticleXRayView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lifecycle calls from outside are paired: visibility tracking starts on attach and stops on
 * detach, and destroy and impression calls go on to the module view when it is an ArticleXRayView.
 */
internal class ArticleXRaySectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Holds the view added by the latest bind that produced one. It stays null before the first
     * bind and whenever the provider returns something that is not a View.
     */
    private var moduleView: View? = null
    private val viewTrackingHelper: ViewTrackingHelper by lazy { ViewTrackingHelper() }
    /**
     * Rebuilt on each bind. The tap listener then overwrites its ct, elmt, slk and cid entries
     * before opening the bottom sheet, so values from one tap stay in the map until the next tap
     * or bind.
     */
    internal var trackingParams = mutableMapOf<String, String>()
    // coroutine job for handling module events
    private var eventJob: Job? = null

    /**
     * Stays -1 until bind runs; a null index passed to bind is stored as 0.
     */
    private var sectionIndex: Int = -1

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        // Base binding runs before anything here; the listener later reads articleViewConfig,
        // content and articleActionListener from the host.
        super.bind(
            content,
            articleViewConfig,
            articleActionListener,
            fragment,
            sectionIndex
        )

        // Only a non-null empty list hides the section, so null entities still build a module
        // view. The early return leaves any module view and tracking params from an earlier bind
        // in place.
        if (content.entities?.isEmpty() == true) {
            visibility = View.GONE
            return
        } else {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }

        // hold a reference to current section position
        this.sectionIndex = sectionIndex ?: 0
        // configure xray section view
        val moduleViewConfig = ModuleViewConfig.Builder()
            .moduleViewSpecificConfig(articleViewConfig.featureConfig.xRayConfig)
            .build()

        // configure xray tray module tracking params
        val trackingParams = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        // mPos is 1-based and is skipped for a null index: index 2 gives "3".
        sectionIndex?.let {
            trackingParams.mPos((it + 1).toString())
        }
        trackingParams.customParam("pstaid", content.uuid)
        // A missing request id is sent as an empty string.
        trackingParams.customParam("_rid", content.requestId ?: "")
        // Unlike mPos, this gets the raw index, so index 2 gives "2" and a null index gives the
        // string "null".
        trackingParams.customParam("mpos", sectionIndex.toString())
        trackingParams.customParam("ct", StringUtils.reportedType(content))
        trackingParams.customParam("pct", StringUtils.reportedContentType(content))
        // The built map becomes the field, while the builder itself is still handed to the module
        // provider below.
        this.trackingParams = trackingParams.build()

        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        // The module type key matches the one initModule registers. The safe cast means a non-View
        // result leaves moduleView null, and nothing is added.
        moduleView = ModuleProvider.getModuleView(
            "MODULE_TYPE_XRAY",
            context,
            content.entities,
            moduleViewConfig,
            viewActionListener = XRayModuleActionListener(WeakReference(this), fragment),
            additionalTrackingParamsBuilder = trackingParams
        ) as? View

        // The view gets full width and its own wrap-content height inside this layout.
        moduleView?.let {
            addView(it, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            val b = it
            // A section that is laid out with no pending layout already has current measured
            // heights, so they can be compared now. Otherwise the comparison waits for the next
            // layout pass. Example: a section measured 0 and a module view measured 240 sets the
            // height to 240, while a section already at 300 is left alone.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // Layout has happened, xray view's height is ready
                if (measuredHeight < it.measuredHeight) {
                    // The same params object is assigned back so the setter applies the new
                    // height.
                    layoutParams = layoutParams.also { lp ->
                        lp.height = b.measuredHeight
                    }
                }
            } else {
                // Layout has not occurred or we have not even been attached
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        l: Int,
                        t: Int,
                        r: Int,
                        bottom: Int,
                        oldl: Int,
                        oldt: Int,
                        oldr: Int,
                        oldb: Int
                    ) {
                        // The listener removes itself before checking, so the height check runs on
                        // the first layout change only.
                        view.removeOnLayoutChangeListener(this)
                        if (measuredHeight < b.measuredHeight) {
                            layoutParams = layoutParams.also { lp ->
                                lp.height = b.measuredHeight
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The weak reference lets the section be collected while the module still holds this listener;
     * the fragment is held strongly.
     */
    class XRayModuleActionListener(
        private val hostRef: WeakReference<ArticleXRaySectionView>,
        private val fragment: Fragment?
    ) : IModuleViewActionListener {

        @Deprecated("will be removed in future versions, please use onModuleActionEvent() instead")
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            // Once the section has been collected, events are dropped.
            val hostView = hostRef.get() ?: return
            // xray view will listen to module events (tapping on xray entities)
            // and call the article action listener's onXRayEntityClicked function.
            val finalTrackingParams = HashMap(hostView.articleViewConfig?.additionalTrackingParams ?: hashMapOf())

            eventInfo.trackingParams?.let {
                finalTrackingParams.putAll(it)
            }

            (eventInfo as? XRayModuleEventInfo)?.let { event ->
                val entity = event.eventData as? ArticleXRayEntity ?: return
                // cancel previous event
                hostView.eventJob?.cancel()
                // process new event
                hostView.eventJob = CoroutineScope(Dispatchers.Main).launch {
                    // call back to client app with new xray entity tap event
                    val isHandled = hostView.articleActionListener?.get()?.onXRayEntityClicked(
                        entity,
                        event.getPosition(),
                        hostView.context,
                        finalTrackingParams
                    )
                    // if client app did not handle the tap then launch default bottom sheet ui
                    if (isHandled == false) {
                        // The fallback needs both an x-ray config and bound content; if either is
                        // missing, the unhandled tap does nothing.
                        hostView.articleViewConfig?.featureConfig?.xRayConfig?.let { xRayConfig ->
                            hostView.content?.let {
                                // start default bottom sheet
                                val embedUrl = ArticleXRayItemMapper.getEmbedUrl(
                                    event.filteredEntities(),
                                    hostView.content!!.uuid,
                                    xRayConfig
                                )
                                // get host fragment manager and show bottom sheet
                                val hostActivityContext = ActivityUtils.getActivityContext(hostView.context)
                                // The host fragment's child manager is preferred, and the
                                // activity's support manager is used only without a fragment.
                                val fm = fragment?.childFragmentManager
                                    ?: (hostActivityContext as? AppCompatActivity)?.supportFragmentManager
                                // With a blank or null embed URL, or no fragment manager, no sheet
                                // is shown.
                                if (!embedUrl.isNullOrBlank() && fm != null && hostView.content != null) {
                                    // prepare analytics parameters
                                    hostView.trackingParams["ct"] = StringUtils.reportedContentType(hostView.content!!)
                                    // These entries describe the tapped entity and replace those
                                    // from any earlier tap.
                                    hostView.trackingParams["elmt"] = entity.type
                                    hostView.trackingParams["slk"] = entity.shortName
                                    hostView.trackingParams["cid"] = entity.id
                                    // get current selected view id
                                    val selectedViewId = entity.id
                                    // display xray default bottom sheet
                                    ArticleXRayBottomSheetDialogFragment.show(
                                        fm,
                                        ArticleXRayBottomSheetDialogFragment.ParcelData(
                                            embedUrl = embedUrl,
                                            activeEntityId = selectedViewId,
                                            trackingParams = hostView.trackingParams,
                                            uuid = hostView.content?.uuid!!,
                                            type = hostView.content?.type!!,
                                            entityIdToNameMap = event.filteredEntities().associate { e -> e.id to e.displayName }
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // This runs right after the job is launched, without waiting for it. It is skipped
                // for non-x-ray events and for event data that is not an ArticleXRayEntity, since
                // both leave earlier.
                hostView.articleActionListener?.get()?.onModuleEvent(event)
            }
        }

        /**
         * Returns the fragment given at construction, which may be null.
         */
        fun getFragment(): Fragment? {
            return fragment
        }
    }

    fun initModule(xrayConfig: XRayConfig) {
        // With x-ray disabled nothing is registered. The map key must match the module type bind
        // requests.
        if (xrayConfig.enabled) {
            // init xray module
            val moduleConfig = ModuleConfig.Builder()
                .userAgentConfig(UserAgentConfig(
                    "Article SDK",
                    "20.1.0"
                ))
                .build()
            // The controller receives the module config under the x-ray module type key.
            XRayModuleController.init(context, mapOf("MODULE_TYPE_XRAY" to moduleConfig))
        }
    }

    override fun onAttachedToWindow() {
        // The base attach runs first, then visibility tracking begins for this view.
        super.onAttachedToWindow()
        // track viewability ourselves and report impressions
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDestroy() {
        // The stored tap job is dropped before the module view and the base class tear down.
        eventJob = null
        (moduleView as? ArticleXRayView)?.onDestroy()
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        // Tracking stops before the base detach, pairing with the start in onAttachedToWindow.
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    /**
     * Impressions are forwarded only when the module view is an ArticleXRayView; otherwise the
     * call does nothing.
     */
    override fun onReportImpression() {
        (moduleView as? ArticleXRayView)?.reportImpression()
    }
}
