/*
 * Wraps one sponsored-moments ad placement for a given Type, building it against a weakly held
 * activity and passing the placement's callbacks on to lambdas supplied by the caller. init must
 * run first to store the activity and the callbacks, because initPlacement builds nothing without
 * a live activity. After that, refresh drives the work: it builds a placement when none exists,
 * rebuilds it when the ad was never created or the stored activity is gone, and otherwise
 * refreshes the ad in place. Switching isEnabled either builds a placement or drops it.
 */
package com.yahoo.mobile.client.android.twstock.ads

import android.app.Activity
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay

class SMAdFetcher(private val type: Type) : SMAdPlacementConfig.ISMAdPlacementCallback {
    companion object {
        private val TAG: String = SMAdFetcher::class.java.simpleName
    }

    /**
     * Starts from the subscription's ads-free state. The setter acts only on a real change, so
     * assigning the current value again does nothing.
     */
    var isEnabled: Boolean = !SubscriptionManager.isAdsFreeEnabled()
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    initPlacement()
                } else {
                    destroyAds()
                }
            }
        }

    private var smAdPlacement: SMAdPlacement? = null

    private fun initPlacement() {
        // With no live activity from init, this returns early and smAdPlacement keeps whatever it
        // held before.
        val activity = activityRef?.get() ?: return
        // The ad unit string is the Type's constant name, the ad label follows Type.showLabel, and
        // the throttling time limit is ignored.
        val config = SMAdPlacementConfig.Builder().apply {
            setAdUnitString(type.adUnitString)
            setIgnoreThrottlingTimeLimit(true)
            setAdPlacementCallback(this@SMAdFetcher)
            setEnableGAMAdLabel(type.showLabel)
        }.createAdPlacementConfig()

        smAdPlacement = SMAdPlacement(activity).apply {
            init(config)
        }
    }

    fun destroyAds() {
        // Only the reference is dropped. A later onAdReady finds null and reports nothing to
        // onAdFetched.
        smAdPlacement = null
    }

    fun init(activity: Activity, onAdHide: (() -> Unit)?, onAdFetched: ((SMAdPlacement) -> Unit)?) {
        activityRef = WeakReference(activity)
        this.onAdFetched = onAdFetched
        this.onAdHide = onAdHide
    }

    private var activityRef: WeakReference<Activity>? = null
    private var onAdFetched: ((SMAdPlacement) -> Unit)? = null
    private var onAdHide: (() -> Unit)? = null

    override fun onAdError(errorCode: Int) {
        Log.e(TAG, "onAdError $errorCode")

        // An error is reported to the caller the same way as a hide.
        onAdHide?.invoke()
    }

    override fun onAdHide() {
        Log.e(TAG, "onAdHide")

        onAdHide?.invoke()
    }

    override fun onAdReady() {
        Log.e(TAG, "onAdReady")

        // The placement is handed to onAdFetched only while this fetcher still holds one.
        smAdPlacement?.also {
            onAdFetched?.invoke(it)
        }
    }

    override fun onGoAdFree() {
        Log.e(TAG, "onGoAdFree")
    }

    override fun onGoPremium() {
        Log.e(TAG, "onGoPremium")
    }

    suspend fun refresh(withDelay: Boolean = false) {
        if (!isEnabled) return
        // With withDelay set, the call waits 300 ms before it inspects the placement.
        if (withDelay) delay(300L)

        val placement = smAdPlacement
        if (placement == null) {
            initPlacement()
            return
        }

        // The check uses the placement's own context. If that context is not an Activity, the call
        // returns without rebuilding.
        val context = placement.context as? Activity ?: return

        // If the activity is dying, the call records a handled exception and leaves the placement
        // untouched.
        if (context.isDestroyed || context.isFinishing) {
            YCrashManager.logHandledException(IllegalStateException("Ads context is destroyed or finishing"))
            return
        }

        if (placement.isAdCreated) {
            // An ad that was already created is refreshed in place only while the activity from
            // init is still alive. Otherwise a new placement is built, which itself does nothing
            // if that activity is gone.
            if (activityRef?.get()?.isDestroyed == false)
                placement.refreshAd()
            else initPlacement()
        } else {
            initPlacement()
        }
    }

    enum class Type(val showLabel: Boolean) {
        Home(true),
        News(true),
        Banner(false),
        Banner3X1(true),
        Article(true),
        ArticleSlotAd(true),
        QuoteOverview(true),
        ;

        /**
         * For example, Banner3X1 gives the ad unit string "Banner3X1".
         */
        val adUnitString = this.name
    }
}
