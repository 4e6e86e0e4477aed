/*
 * Shows a notification-upsell module as one article section and tracks how users see and use it.
 * bind resolves an upsell config from the article content or the feature config, asks
 * ModuleProvider for the module view, adds it and grows the container to the module's height. A
 * private listener rewrites each module event with extra tracking and origin data, logs CTA taps
 * and forwards the event to the article action listener. On resume, a coroutine asks an upsell
 * callback for the current item and either refreshes the module view or collapses the container to
 * zero size. resume, updateView and onModuleStateChanged all work on the moduleView that bind
 * sets, so bind must run first.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig.Upsell
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.module.ArticleModuleActionController
import com.valsatec.article.ui.module.settings.SettingsItem
import com.valsatec.article.ui.module.upsell.NotificationUpsellModuleController
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

internal class NotificationUpsellContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Zero-based section index sent as "mpos" in tracking; stays -1 until bind runs.
     */
    private var sectionPosition: Int = -1
    /**
     * Created in bind and handed to the module view; cleared in onDestroy.
     */
    private var actionListener: IModuleViewActionListener? = null
    /**
     * Null until bind runs, or when the provider returns something that is not a View; cleared in
     * onDestroy.
     */
    private var moduleView: View? = null
    private val viewTrackingHelper by lazy { ViewTrackingHelper() }
    /**
     * Nothing here resets this flag, so the category view is logged at most once per container
     * instance.
     */
    private var impressionReported = false

    companion object {
        private const val LOG_TAG = "NotificationUpsellContainer"
    }

    /**
     * Holds the container only weakly, so a module that keeps this listener does not keep the
     * container alive; once the container is collected, events are dropped.
     */
    private class NotificationModuleActionListener(
            private val hostRef: WeakReference<NotificationUpsellContainer>
            ) : IModuleViewActionListener {
        /**
         * Article-level tracking params are copied first and the event's own params are put on
         * top, so the event's values win on a key clash.
         */
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            hostRef.get()?.let { notificationUpsellContainer ->
                val newTrackingParams: HashMap<String, String> =
                    HashMap(notificationUpsellContainer.articleViewConfig?.additionalTrackingParams
                        ?: hashMapOf())
                eventInfo.trackingParams?.let { newTrackingParams.putAll(it) }
                // pl2 is the depth of the view stack plus one
                val pl2 = 1 + ArticleTrackingUtils.getCurrentViewStackDepth(notificationUpsellContainer.articleViewConfig?.additionalTrackingParams)

                // The wrapper passes moduleType, subEvent, event and viewContext through
                // unchanged; trackingParams and eventData are rebuilt on every read.
                val newEvent = with(eventInfo) {
                    object : IModuleEventInfo {
                        override val moduleType: String
                            get() = this@with.moduleType
                        override val subEvent: String
                            get() = this@with.subEvent
                        override val event: ModuleEvent
                            get() = this@with.event
                        override val viewContext: Context
                            get() = this@with.viewContext
                        override val trackingParams: Map<String, String>?
                            get() = with(LinkedHashMap<String, String>()) {
                                putAll(newTrackingParams)
                                this["pl2"] = pl2.toString()
                                this
                            }

                        override val eventData: Any?
                            get() {
                                // The origin key is set to the content uuid, or "" without
                                // content, before the item's own additionalInfo is merged, so an
                                // origin key already in additionalInfo wins.
                                val origin = notificationUpsellContainer.content?.uuid ?: ""
                                val meta = hashMapOf("notification_upsell_toggle_origin_key" to origin)
                                // Only Upsell and SettingsItem payloads are copied with the merged
                                // info; any other payload is replaced by null.
                                val data: Any? = when (val it = this@with.eventData) {
                                    is Upsell -> {
                                        meta.putAll(it.additionalInfo)
                                        it.copy(additionalInfo = meta)
                                    }
                                    is SettingsItem -> {
                                        meta.putAll(it.additionalInfo)
                                        it.copy(additionalInfo = meta)
                                    }
                                    else -> null
                                }
                                // Runs on every read of eventData, so a consumer that reads it
                                // twice sends two state-change notifications.
                                ArticleModuleActionController.onModuleStateChanged(
                                    "NOTIFICATION_MODULE_CONTEXT",
                                    data
                                )
                                return data
                            }
                    }
                }

                // CTA taps log fixed cpos and pos of 1 and the zero-based mpos; the container's
                // additionalTrackingParams are merged last and can override all three. Without
                // content, nothing is logged.
                if (eventInfo.subEvent == "notificationUpsellModuleButtonCtaEvent") {
                    val reportedParams = hashMapOf("mpos" to notificationUpsellContainer.sectionPosition.toString(),
                            "cpos" to "1",
                            "pos" to "1")
                    reportedParams.putAll(notificationUpsellContainer.additionalTrackingParams)
                    notificationUpsellContainer.content?.let {
                        ArticleTrackingUtils.logArticleSettingsTap(it.uuid,
                                it.requestId,
                                StringUtils.reportedContentType(notificationUpsellContainer.content), reportedParams)
                    }
                }

                // The rewritten event is forwarded whether or not the tap was logged.
                notificationUpsellContainer.articleActionListener?.get()?.onModuleEvent(newEvent)
            }
        }
    }

    /**
     * Precedence: notificationsModuleData when present; otherwise, if upsell info is enabled and
     * has at least one item, a custom config from customUpsell (when customUpsellEnabled) or one
     * built from the first item; otherwise the feature-config fallback, which may be null. The
     * custom branch also needs a non-null item, even though it does not use it.
     */
    private fun resolveUpsellConfig(content: ArticleContent) : NotificationUpsellModuleConfig?{
        if(content.notificationsModuleData != null){
            return content.notificationsModuleData
        }
        val upSellInfo = content.notificationsUpSellInfo
        val item = upSellInfo?.items?.firstOrNull()
        val upsellEnabled = upSellInfo?.enabled ?: false
        val customUpsellEnabled = upSellInfo?.customUpsellEnabled ?: false
        val upsellData = upSellInfo?.customUpsell

        val config = if(upsellEnabled && item != null){
            if(customUpsellEnabled) {
                val builder = NotificationUpsellModuleConfig.Builder()
                builder.upsellData(upsellData).build()
            } else {
                buildConfigFromItem(item)
            }
        } else {
            articleViewConfig?.featureConfig?.articleUpsellConfig?.notificationUpsellModuleConfig
        }
        return config
    }

    /**
     * Shrinks the container to 0x0 and then drops the module view and listener references through
     * onDestroy; the child view itself is not removed. Floating modules notify viewUpdateListener
     * only when the new height lies in [0, measuredHeight): height 0 with a measured height of 240
     * notifies, and a measured height of 0 does not.
     */
    private fun collapseModule() {
        updateOrCreateLayoutParams(0, 0)
        onDestroy()
        if (floatingModuleState != FloatModuleState.NOT_FLOAT_MODULE && viewUpdateListener != null) {
            val originalHeight = measuredHeight
            val presentHeight = layoutParams.height
            if (presentHeight in 0 until originalHeight) {
                viewUpdateListener?.onViewUpdate()
            }
        }
    }


    /**
     * Maps one settings item to a single Upsell: the item title is placed into the title, body and
     * subscribed texts, and marked mirrors isChecked.
     */
    private fun buildConfigFromItem(item: SettingsItem) : NotificationUpsellModuleConfig {
        with(NotificationUpsellModuleConfig.Builder()) {
            val isEnabled = item.isChecked
            val upsellItem = Upsell(
                    id = item.id,
                    title = context.getString(R.string.article_ui_sdk_rubix_upsell_title, item.title),
                    desc = context.getString(R.string.article_ui_sdk_rubix_upsell_body, item.title),
                    ctaText = context.getString(R.string.article_ui_sdk_rubix_upsell_cta_message),
                    marked = isEnabled,
                    ctaSubscribedText = context.getString(R.string.article_ui_sdk_rubix_upsell_subscried_message, item.title)
            )
            upsellData(upsellItem)
            return build()
        }
    }

    /**
     * Visibility tracking runs only while the view is attached to a window; it feeds
     * onScreenVisibilityChange.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTrackingHelper.startVisibilityTracking(this)
    }

    /**
     * Local references are cleared before the base class tears down.
     */
    override fun onDestroy() {
        actionListener = null
        moduleView = null
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    /**
     * The upsell id comes from the freshly resolved config, or is "" when none resolves;
     * additionalTrackingParams are merged after the fixed positions, so they can override them.
     */
    private fun reportCategoryView() {
        content?.let { contentNonNull ->
            val reportedParams =
                    hashMapOf("mpos" to sectionPosition.toString(),
                            "cpos" to "1",
                            "pos" to "1")
            val config = resolveUpsellConfig(contentNonNull)
            val upsellId = config?.upsellData?.id ?: ""
            reportedParams.putAll(additionalTrackingParams)
            ArticleTrackingUtils.logArticleSettingsCategoryView(contentNonNull.uuid,
                    contentNonNull.requestId,
                    upsellId,
                    StringUtils.reportedContentType(contentNonNull),
                    reportedParams)
        }
    }

    /**
     * A settings view is logged only when a config resolves and reports available data; only mpos
     * plus the additional params are sent.
     */
    override fun onReportImpression() {
        content?.let { contentNonNull ->
            val config = resolveUpsellConfig(contentNonNull)
            if (config != null && config.dataIsAvailable()) {
                val reportedParams = hashMapOf("mpos" to sectionPosition.toString())
                reportedParams.putAll(additionalTrackingParams)
                ArticleTrackingUtils.logArticleSettingsView(contentNonNull.uuid,
                        contentNonNull.requestId,
                        StringUtils.reportedContentType(contentNonNull),
                        reportedParams)
            }
        }
    }

    override fun bind(content: ArticleContent,
                      articleViewConfig: ArticleViewConfig,
                      articleActionListener: WeakReference<IArticleActionListener>?,
                      fragment: Fragment?,
                      sectionIndex: Int?) {
        // The base bind runs first so that content, articleViewConfig and the listeners are set
        // before the code below reads them.
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
        //make sure we are always visible
        if(visibility != View.VISIBLE){
            visibility = View.VISIBLE
        }
        // A null index is stored as 0 here, while the module's mPos below is then left unset.
        sectionPosition = sectionIndex ?: 0
        // Each bind creates a new listener, so events from the new module view reach this
        // container.
        actionListener = NotificationModuleActionListener(WeakReference(this))

        val moduleTrackingParams = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        sectionIndex?.let {
            // The module's mPos is one-based: section index 0 is sent as "1".
            moduleTrackingParams.mPos((it + 1).toString())
        }
        moduleTrackingParams.customParam("pstaid", content.uuid)
        moduleTrackingParams.customParam("pct", StringUtils.reportedType(content))
        // A rebind replaces the module view that the previous bind added.
        moduleView?.let { removeView(it) }
        // The resolved config may be null and is passed as is; a result that is not a View leaves
        // moduleView null, and nothing is added.
        moduleView = ModuleProvider.getModuleView(
                "MODULE_TYPE_NOTIFICATION",
                context,
                resolveUpsellConfig(content),
                actionListener = actionListener,
                trackingParams = moduleTrackingParams) as? View

        moduleView?.let { moduleViewNonNull ->
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            addView(moduleViewNonNull, layoutParams)
            // When the container is already laid out with no layout pending, heights are compared
            // at once; otherwise the comparison waits for the next layout pass. The container only
            // grows: a height of 0 with a module height of 300 becomes 300, and a taller container
            // is left as it is.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                val originalHeight = measuredHeight
                val requiredHeight = moduleViewNonNull.measuredHeight
                if (originalHeight < requiredHeight) {
                    val newLayoutParams: ViewGroup.LayoutParams = getLayoutParams()
                    newLayoutParams.height = requiredHeight
                    setLayoutParams(newLayoutParams)
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View,
                                                left: Int,
                                                top: Int,
                                                right: Int,
                                                bottom: Int,
                                                oldLeft: Int,
                                                oldTop: Int,
                                                oldRight: Int,
                                                oldBottom: Int) {
                        // Removed first so that the resize check runs once, not on every later
                        // layout.
                        view.removeOnLayoutChangeListener(this)
                        val originalHeight = measuredHeight
                        val requiredHeight = moduleViewNonNull.measuredHeight
                        if (originalHeight < requiredHeight) {
                            val newLayoutParams: ViewGroup.LayoutParams = getLayoutParams()
                            newLayoutParams.height = requiredHeight
                            setLayoutParams(newLayoutParams)
                        }
                    }
                })
            }
        }
    }

    /**
     * Passes state-change data into the module view under the same context key; the hard cast
     * expects the view that bind created.
     */
    internal fun onModuleStateChanged(eventData: Any?) {
        (moduleView as IModuleView).refreshView("NOTIFICATION_MODULE_CONTEXT", eventData)
    }

    override fun onResume() {
        super.onResume()
        // Re-queries the upsell item on every resume, so changes made elsewhere show up when the
        // user returns.
        loadNotificationItem(uuid)
    }

    /**
     * The content's callback is asked first and the feature-config callback second; a null uuid is
     * sent as "". A null or unrecognised result collapses the container, a SettingsItem is turned
     * into a config, and a config is shown only if it reports available data.
     */
    private fun loadNotificationItem(uuid: String?) {
        launch {
            val info = content?.notificationsModuleData?.upsellCallback?.getModuleItem(uuid ?: "")
            val value = info ?: articleViewConfig?.featureConfig?.articleUpsellConfig?.notificationUpsellModuleConfig?.upsellCallback?.getModuleItem(uuid ?: "")
            when (value) {
                null -> collapseModule()
                is SettingsItem -> {
                    val config = buildConfigFromItem(value)
                    (moduleView as? IModuleView)?.refreshView("NOTIFICATION_MODULE_CONTEXT", config)
                }
                is NotificationUpsellModuleConfig -> {
                    if (value.dataIsAvailable())
                        (moduleView as? IModuleView)?.refreshView("NOTIFICATION_MODULE_CONTEXT", value)
                    else
                        collapseModule()
                }
                else -> {
                    collapseModule()
                }
            }
        }
    }

    /**
     * Re-resolves the config from the updated content; nothing happens when moduleView is not an
     * IModuleView.
     */
    override fun updateView(content: ArticleContent, forceRefresh: Boolean) {
        super.updateView(content, forceRefresh)

        val config = resolveUpsellConfig(content)
        (moduleView as? IModuleView)?.refreshView("NOTIFICATION_MODULE_CONTEXT", config)
    }

    /**
     * Registers a module config under the same module-type key that bind uses when it requests the
     * view.
     */
    fun initModule() {
        val moduleConfig = ModuleConfig.Builder()
                .userAgentConfig(UserAgentConfig("Article SDK", "12.4.0"))
                .build()
        NotificationUpsellModuleController.init(context,
                mapOf("MODULE_TYPE_NOTIFICATION" to moduleConfig))
    }

    override fun onScreenVisibilityChange(percentVisible: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(percentVisible, scrollingDown)
        // report the category view once, when fully visible
        if(percentVisible == 100f && !impressionReported){
            reportCategoryView()
            impressionReported = true
            Log.d(LOG_TAG, "Notification upsell is visible and reported")
        }
    }
}
