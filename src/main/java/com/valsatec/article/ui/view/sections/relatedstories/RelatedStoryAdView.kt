/*
 * Hosts a single sponsored ad from an SMAdPlacement among the related stories. initAdPlacement
 * builds an SMAdPlacementConfig that names this view as its callback. The ad library then calls
 * onAdReady, onAdError or onAdHide. These callbacks swap the ad view in or out, switch this view
 * between wrap-content and 0x0 size, update adLoaded and isHidden, and pass the result to the
 * AdListener given in bind. refreshAd acts only while the view is visible. reportView sends at
 * most one view event per second.
 */
package com.valsatec.article.ui.view.sections.relatedstories

import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.valsatec.article.ui.R
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.ArticleSectionView
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * adLayout has no default and is the layout resource passed to getAdForContainer.
 */
internal class RelatedStoryAdView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0,
                                                            private val isSportsRedesign: Boolean = false,
                                                            private val adLayout: Int
) : ArticleSectionView(context, attrs, defStyleAttr), SMAdPlacementConfig.ISMAdPlacementCallback {

    private var adPlacement: SMAdPlacement? = null
    private var adPlacementConfig: SMAdPlacementConfig? = null
    private var viewActionListener: WeakReference<IArticleActionListener>? = null
    private var adListener: AdListener? = null
    /**
     * Time in milliseconds of the last event sent by reportView. Starting at 0 lets the first call
     * through.
     */
    private var lastReportTime: Long = 0

    /**
     * Lets the owner react when the ad appears or is hidden.
     */
    internal interface AdListener {
        fun onAdReady()
        fun onAdHide()
    }

    var moduleType: String = "MODULE_TYPE_RELATED_STORIES"
    var isHidden: Boolean = true
    private var adLoaded: Boolean = false

    private var sectionIndex: Int = 0

    init {
        adPlacement = SMAdPlacement(context)
        isHidden = true
        moduleType = "MODULE_TYPE_RELATED_STORIES"
        // generateViewId gives this view an id that is unique at runtime.
        id = generateViewId()
    }

    /**
     * additionalTrackingParams belongs to the superclass, and the default is a new empty HashMap
     * on every call.
     */
    fun bind(sectionIndex:Int, additionalTrackingParams: Map<String, String> = HashMap(), adListener: AdListener, viewActionListener: WeakReference<IArticleActionListener>?, moduleType: String) {
        this.sectionIndex = sectionIndex
        this.additionalTrackingParams = additionalTrackingParams
        this.adListener = adListener
        this.viewActionListener = viewActionListener
        this.moduleType = moduleType
    }

    private fun onAdShow() {
        // Undoes the 0x0 size that onAdHide sets.
        updateOrCreateLayoutParams(
                this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        visibility = View.VISIBLE
    }

    fun initAdPlacement(adUnitName: String, adMeta: JSONObject?) {
        // A blank unit name hides the view without building a config, so adPlacementConfig stays
        // as it was, which is null on a first call.
        if (adUnitName.isBlank()) {
            onAdHide()
            return
        }
        adPlacementConfig = SMAdPlacementConfig.Builder()
                .setAdUnitString(adUnitName)
                .setArticleAdMeta(adMeta)
                .setEnableRefillAdIfBelowLimit(false)
                .setAdPlacementCallback(this)
                .createAdPlacementConfig()
        adPlacement?.init(adPlacementConfig)
    }

    override fun onAdError(errorCode: Int) {
        onAdHide()
    }

    //hide ad and reset the state when ad cleared
    override fun onAdHide() {
        // Collapsing to 0x0 together with GONE removes the slot from the layout.
        updateOrCreateLayoutParams(
                this@RelatedStoryAdView,
                0,
                0
        )
        visibility = View.GONE
        if (viewUpdateListener != null) {
            val originalHeight =  measuredHeight
            val currentHeight =  layoutParams.height
            // The listener is only told when the view had measured space to give up. For example,
            // with measuredHeight 250 and a new height of 0, 0 falls in 0 until 250 and the
            // listener is notified. With measuredHeight 0 the range is empty and nothing is sent.
            if (currentHeight in 0 until originalHeight){
                viewUpdateListener?.onViewUpdate()
            }
        }
        adLoaded = false
        isHidden = true
        adListener?.onAdHide()
    }

    override fun onAdReady() {
        // The view hides when no config was built or the manager refuses to show an ad for this
        // config.
        if (adPlacementConfig == null || !SMAdManager.getInstance().canAdBeShown(adPlacementConfig)) {
            onAdHide()
            return
        }
        try {
            // The placement builds the ad view inside this container using adLayout. The divider
            // is only made visible for the sports redesign.
            val adView = adPlacement?.getAdForContainer(this, adLayout, 0)
            val divider = adView?.findViewById<View>(R.id.article_ui_sdk_ad_divider)
            if (isSportsRedesign) {
                if (divider != null) divider.visibility = View.VISIBLE
            }
            // The ad is attached only when Taboola support is on or the ad is a large card.
            // Otherwise the view and flags stay unchanged and the listener is not called.
            if (SMAdManager.getInstance().isTaboolaSupportEnabled || adPlacement?.isLargeCard == true) {
                removeAllViews()
                addView(adView)
                adLoaded = true
                isHidden = false
                onAdShow()
                adListener?.onAdReady()
            }
        } catch (e: Exception) {
            // Any failure while building the ad is logged and handled like a hide.
            YCrashManager.logHandledException(e)
            onAdHide()
        }
    }

    override fun onDestroy() {
        // Drops the placement references and child views before the superclass tears down.
        adPlacementConfig = null
        adPlacement = null
        removeAllViews()
        super.onDestroy()
    }

    override fun onGoAdFree() {
        // Forwarded only if the listener is still reachable through the weak reference.
        viewActionListener?.get()?.onGoAdFreeOptionSelected(context)
    }

    override fun onGoPremium() {
    }

    internal fun refreshAd() {
        // The refresh is skipped while the view is GONE, for example after onAdHide.
        if (visibility == View.VISIBLE) {
            adPlacement?.refreshAd()
        }
    }

    internal fun reportView( position: Int) {
        // Throttles events to one per second. With lastReportTime at 5000, a call at 5800 gives
        // 800, which is not above 1000, so it is skipped. A call at 6001 is reported.
        if (System.currentTimeMillis() - lastReportTime > 1000L) {
            val subSection = when (moduleType) {
                "MODULE_TYPE_RELATED_STORIES" -> resources.getString(R.string.article_ui_sdk_related_stories_subsec)
                "MODULE_TYPE_READ_MORE_STORIES" -> resources.getString(R.string.article_ui_sdk_read_more_subsec)
                else -> resources.getString(R.string.article_ui_sdk_additional_stories_subsec)
            }
            // The position is sent 1-based, so position 2 is logged as 3, with the item type given
            // as "ad".
            ArticleTrackingUtils.logRelatedStoriesItemView(
                position + 1,
                "",
                null,
                null,
                "ad",
                sectionIndex,
                moduleType,
                additionalTrackingParams,
                subSection
            )
            lastReportTime = System.currentTimeMillis()

        }
    }
}
