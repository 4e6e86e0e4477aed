/*
 * Loads and refreshes a single Taboola ad placement through the sponsored-moments SDK and reports
 * results through caller-supplied callbacks. Call init first to store the activity weakly and the
 * callbacks; until then initPlacement does nothing. Placement creation happens lazily, on enabling
 * or on the first refresh when no placement exists, and the SDK calls back into this object for
 * ready, hide and error events. Disabling only drops the placement reference, so the next enable
 * or refresh builds a fresh one.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.app.Activity
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference

class TaboolaPencilAdFetcher(private val type: TaboolaConfig.TaboolaAdsConfig, private val tabIndex: Int? = null, private val orderIndex: Int? = null) :
    SMAdPlacementConfig.ISMAdPlacementCallback {
    companion object {
        private val TAG = TaboolaPencilAdFetcher::class.java.simpleName
    }

    private var onAdFetched: ((smadPlacement: SMAdPlacement) -> Unit)? = null
    private var onAdHide: (() -> Unit)? = null
    private var activityRef: WeakReference<Activity>? = null
    private var smAdPlacement: SMAdPlacement? = null

    /**
     * Builds the ad unit config, registers it with the shared SMAdManager and creates a new
     * placement bound to the stored activity; it does nothing if the activity was never set or is
     * already collected.
     */
    private fun initPlacement() {
        activityRef?.get()?.apply activity@{
            // With orderIndex 2 the unit name is the wrapped name followed by "2"; with no
            // orderIndex it is the wrapped name alone, so several fetchers on one tab can get
            // distinct units.
            val adUnit =
                orderIndex?.let { TaboolaStreamAdHelper.getWrapAdUnitName(type, tabIndex) + orderIndex } ?: TaboolaStreamAdHelper.getWrapAdUnitName(
                    type,
                    tabIndex
                )
            Log.d(TAG, "Initial TaboolaPencilAdFetcher SMAdManager: adUnit =$adUnit")
            val taboolaAdUnitConfig = SMAdUnitConfig(
                if (type.mode.startsWith("stream")) {
                    SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM
                } else {
                    SMAdUnitConfig.SMAdUnitType.ADUNIT_TYPE_TABOOLA_CLASSIC
                },
                "mix",
                type.pageType,
                type.mode
            ).apply {
                addAdunit(
                    SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD,
                    if (type.mode.startsWith("stream")) {
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
                    } else {
                        SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_TABOOLA_CLASSIC
                    }
                )
            }

            SMAdManager.getInstance().updateAdUnitConfig(adUnit, taboolaAdUnitConfig, 1)

            val adPlacementConfig = SMAdPlacementConfig.Builder().run {
                setAdUnitString(adUnit)
                setIgnoreThrottlingTimeLimit(true)
                // Registers this fetcher as the SDK callback, so onAdReady, onAdHide and onAdError
                // below receive this placement's events.
                setAdPlacementCallback(this@TaboolaPencilAdFetcher)
                createAdPlacementConfig()
            }
            smAdPlacement = SMAdPlacement(this)
            smAdPlacement?.init(adPlacementConfig)
        }
    }

    fun destroyAds() {
        smAdPlacement = null
    }

    /**
     * Starts disabled when ads-free is active at construction; setting the same value again is a
     * no-op, true builds a placement and false drops it.
     */
    var isEnabled: Boolean = !SubscriptionManager.isAdsFreeEnabled()
        set(value) {
            when {
                field == value -> return
                value -> {
                    field = value
                    initPlacement()
                }
                else -> {
                    field = value
                    destroyAds()
                }
            }
        }

    /**
     * Must run before enabling or refreshing, otherwise no placement can be built. The activity is
     * held weakly so this fetcher does not keep it alive.
     */
    fun init(
        activity: Activity,
        onAdHide: (() -> Unit)?,
        onAdFetched: ((smAdPlacement: SMAdPlacement) -> Unit)?
    ) {
        this.activityRef = WeakReference(activity)
        this.onAdFetched = onAdFetched
        this.onAdHide = onAdHide
    }

    override fun onAdError(errorCode: Int) {
        Log.e(TAG, "onAdError $errorCode")
        // Errors are reported to the caller as a hide, so the ad slot is collapsed either way.
        onAdHide?.invoke()
    }

    override fun onAdHide() {
        Log.e(TAG, "onAdHide")
        onAdHide?.invoke()
    }

    override fun onAdReady() {
        Log.e(TAG, "onAdReady smadPlacement ${smAdPlacement?.isAdCreated}, ${type.placement}")
        // The callback only fires when a placement exists, so a ready event arriving after
        // destroyAds is ignored.
        smAdPlacement?.let { onAdFetched?.invoke(it) }
    }

    override fun onGoAdFree() {
        Log.e(TAG, "onGoAdFree")
    }

    override fun onGoPremium() {
        Log.e(TAG, "onGoPremium")
    }

    /**
     * Waits 300 ms first when withDelay is true; with no placement it builds one instead of
     * refreshing.
     */
    suspend fun refresh(withDelay: Boolean = false) {
        if (!isEnabled) return
        if (withDelay) delay(300)
        smAdPlacement.let {
            if (it == null) {
                initPlacement()
            } else {
                val activity = it.context as? Activity
                // Check that the context is valid
                if (activity == null) return
                // A placement whose activity is going away is not refreshed; the case is logged as
                // a handled exception instead.
                if (activity.isDestroyed || activity.isFinishing) {
                    YCrashManager.logHandledException(IllegalStateException("Ads context is destroyed or finishing"))
                    return
                }
                Log.d(TAG, "Refresh PencilAdPlacementManager")
                it.refreshAd()
            }
        }
    }
}
