/*
 * Fetches one promotion and turns it into a view, either added as a bottom overlay to a layout
 * container or returned to the caller. initWithConfig runs setupPlacement, which takes a cached
 * promotion from PromotionManager or sends a PromotionsRequest on an IO coroutine. The request's
 * result goes through handlePromotionResponse and handlePromotionError to onPromoFetched and
 * onPromoError. Rendering builds the view in bindPlacement, using the base-class fields
 * mPromotion, mMainContainer, mPromotionView and isPromotionCreated. If a container has already
 * been handed in when a fetch lands, the view is built right away; otherwise it is built when a
 * getter is called.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.placement

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.promotions.client.PromotionsRequest
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.manager.PromotionFetchCallback
import com.quatador.mobile.ads.sponsoredmoments.promotions.manager.PromotionManager
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Monalixa
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion
import com.quatador.mobile.ads.sponsoredmoments.promotions.status.PromotionServiceError
import com.quatador.mobile.ads.sponsoredmoments.promotions.view.PromotionViewFactory
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtilsKt
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.logging.Log

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps one current promotion and its view. Once isPromotionCreated is true, later fetches replace
 * mPromotion but are not rendered by onPromoFetched; only a getter call rebuilds the view.
 */
class PromotionPlacement(context: Context) :
    AbstractBasePromotionPlacement(context), PromotionFetchCallback {

    /**
     * Sent to onPromotionEventListener by the view that bindPlacement builds, which is given the
     * listener.
     */
    enum class PromotionEvent {
        PROMOTION_CLICKED,
        PROMOTION_CTA_BUTTON_CLICKED
    }

    interface onPromotionEventListener {
        fun onPromotionEvent(promotionEvent: PromotionEvent?, promotion: Promotion?)
    }

    /**
     * Set by both getters and by setPromotionViewContainer. While it is non-null, onPromoFetched
     * renders a newly fetched promotion.
     */
    private var adContainer: ViewGroup? = null
    /**
     * Set only by getOverlayBannerPromotion. When non-null, onPromoFetched takes the overlay path
     * instead of getSubscriptionForContainer.
     */
    private var layoutContainer: ViewGroup? = null
    /**
     * Read from optionalFields "app_side_layout"; when it is null, every inflate falls back to
     * R.layout.promotion_default.
     */
    private var appSideLayoutId: Int? = null
    /**
     * Becomes true only after an init succeeds, so an init that throws can be retried by calling
     * initWithConfig again.
     */
    private var initialized = false
    /**
     * Held weakly, so the placement does not keep the listener alive. Once it is collected, get()
     * returns null and the view is given a null listener.
     */
    private var eventListenerRef: WeakReference<onPromotionEventListener>? = null
    /**
     * Held weakly; after collection, onPromoReady and onPromoError are silently skipped.
     */
    private var placementCallbackRef: WeakReference<PromotionPlacementCallback>? = null

    /**
     * Kept as is unless the config supplies a non-null sdkVersion; it is sent with every
     * PromotionsRequest.
     */
    private var sdkVersion = "unknown version"

    /**
     * Stores both containers first, so a fetch that lands later can call back into this method
     * with them.
     */
    fun getOverlayBannerPromotion(adContainer: ViewGroup, layoutContainer: ViewGroup) {
        this.adContainer = adContainer
        this.layoutContainer = layoutContainer
        if (null != mPromotion && null != mPromotion?.offer) {
            mMainContainer = adContainer
            isPromotionCreated = false
            // Inflating with mMainContainer as parent but attachToRoot false gives the view that
            // parent's layout params without adding it. addPromotionViewToContainer adds it later.
            val li = LayoutInflater.from(context)
            val bannerView = li.inflate(
                appSideLayoutId ?: R.layout.promotion_default,
                mMainContainer, false
            )
            mPromotionView = bindPlacement(bannerView)
            // Marking the view as created keeps onPromoFetched from rendering it a second time.
            isPromotionCreated = true
        }
        // mPromotionView may come from an earlier build when the current promotion has no offer,
        // and that view is then scheduled again.
        if (null != mPromotionView) {
            // render from the main thread
            scheduleAddPromotionView(layoutContainer)
        }
    }

    /**
     * Posting to the main looper makes the addView happen on the main thread, whatever thread
     * called getOverlayBannerPromotion.
     */
    private fun scheduleAddPromotionView(layoutContainer: ViewGroup) {
        val handler = Handler(Looper.getMainLooper())
        handler.post { addPromotionViewToContainer(layoutContainer, this) }
    }

    /**
     * Lays the view out full width with wrapped height, pinned to the bottom centre. For any
     * container that is not a CoordinatorLayout, ConstraintLayout or FrameLayout, nothing is
     * added.
     */
    private fun addPromotionViewToContainer(layoutContainer: ViewGroup, placement: PromotionPlacement) {
        if (layoutContainer is CoordinatorLayout) {
            val containerParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val bottomMargin = 0
            containerParams.bottomMargin = bottomMargin // Margin you want to add
            containerParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL // set gravity to bottom | center_horizontal
            layoutContainer.addView(placement.mPromotionView, containerParams)
        } else if (layoutContainer is ConstraintLayout) {
            val containerParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val bottomMargin = 0
            containerParams.bottomMargin = bottomMargin // Margin you want to add
            // Tying bottom, start and end to the parent, with MATCH_PARENT width, places the view
            // across the bottom edge.
            containerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            containerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            containerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutContainer.addView(placement.mPromotionView, containerParams)
        } else if (layoutContainer is FrameLayout) {
            val containerParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val bottomMargin = 0
            containerParams.bottomMargin = bottomMargin
            containerParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            layoutContainer.addView(placement.mPromotionView, containerParams)
        }
    }

    /**
     * Get native subscription promotion given placement and the view container
     *
     * @param adContainer view container where offers will be added as children views
     * @return promotionView view filled with offers
     */
    fun getSubscriptionForContainer(adContainer: ViewGroup): View? {
        // Unlike the two-argument overload, this one records adContainer, so onPromoFetched can
        // call it again once a promotion arrives.
        this.adContainer = adContainer
        if (null != mPromotion && null != mPromotion!!.offer) {
            mMainContainer = adContainer
            isPromotionCreated = false
            val li = LayoutInflater.from(context)
            val bannerView = li.inflate(
                appSideLayoutId ?: R.layout.promotion_default,
                mMainContainer, false
            )
            mPromotionView = bindPlacement(bannerView)
            isPromotionCreated = true
        }
        // The callback fires only if it is set, still alive, and a view exists; a view kept from
        // an earlier build is reported too.
        if (null != placementCallbackRef) {
            if (null != placementCallbackRef!!.get()) {
                val promotionCallback: PromotionPlacementCallback? = placementCallbackRef!!.get()
                if (null != promotionCallback && null != mPromotionView) {
                    promotionCallback.onPromoReady(mPromotionView!!)
                }
            }
        }
        // Returns null if no promotion with an offer has been bound yet.
        return mPromotionView
    }

    /**
     * Get native subscription promotion given placement and the view container
     *
     * @param adContainer view container where offers will be added as children views
     * @return promotionView view filled with offers
     */
    fun getSubscriptionForContainer(adContainer: ViewGroup, promotion: Promotion): View? {
        // Only the argument's offer is checked here. The argument is stored as mPromotion, which
        // bindPlacement renders. This overload also leaves adContainer unchanged and does not
        // notify the placement callback.
        if (null != promotion.offer) {
            mPromotion = promotion
            mMainContainer = adContainer
            isPromotionCreated = false
            val li = LayoutInflater.from(context)
            val bannerView = li.inflate(
                appSideLayoutId ?: R.layout.promotion_default,
                mMainContainer, false
            )
            mPromotionView = bindPlacement(bannerView)
            isPromotionCreated = true
        }
        // If the argument has no offer, the previous view, or null, is returned unchanged.
        return mPromotionView
    }

    @Synchronized
    fun initWithConfig(promotionConfig: PromotionConfig, placementConfig: PlacementConfig) {
        if (!initialized) {
            try {
                // Get cookies
                MiscUtils.getCookie(promotionConfig.applicationContext)
                setupPlacement(promotionConfig, placementConfig)
                // If the value is not an Int, the cast throws after setupPlacement has already
                // run. initialized then stays false, and a later call sets up again.
                appSideLayoutId = promotionConfig.optionalFields.get("app_side_layout") as Int?
                initialized = true
            } catch (e: Exception) {
                // Failures are only logged; no callback learns of them.
                Log.e(logTag, "Failed to initialize placement: " + e.message)
            }
        }
    }

    /**
     * Forwarded only while a callback is set and its referent is still alive.
     */
    override fun onPromoError(error: PromotionServiceError) {
        if (null != placementCallbackRef) {
            val promotionCallback = placementCallbackRef!!.get()
            promotionCallback?.onPromoError(error)
        }
    }

    /**
     * Always stores the promotion, but renders only when a container is known and no view has been
     * built yet. For example, with adContainer set and layoutContainer null, it calls
     * getSubscriptionForContainer, which also fires onPromoReady.
     */
    override fun onPromoFetched(promotion: Promotion) {
        mPromotion = promotion
        if (null != adContainer && !isPromotionCreated) {
            // Render the subscription view
            if (null != layoutContainer) {
                getOverlayBannerPromotion(adContainer!!, layoutContainer!!)
            } else {
                getSubscriptionForContainer(adContainer!!)
            }
        }
    }

    internal fun handlePromotionResponse(response: Monalixa) {
        // The response is attributed to the placement config's placement, or else to the first
        // configured placement. If there is neither, the response is dropped.
        (mPlacementConfig?.placement ?: mPromotionConfig?.placement?.get(0))?.let { placement ->
            onPromoFetched(Promotion(placement, response))
        }
    }

    /**
     * Clearing mPromotion means later getter calls build nothing new; a view built earlier is
     * kept.
     */
    internal fun handlePromotionError(error: PromotionServiceError) {
        mPromotion = null
        onPromoError(error)
    }

    /**
     * Method to set the listener for promotion button click event
     *
     * @param eventListener
     */
    fun setOnPromotionEventListener(eventListener: onPromotionEventListener) {
        // Applies only to views built after this call, because bindPlacement hands the listener
        // over at build time.
        this.eventListenerRef = WeakReference<onPromotionEventListener>(eventListener)
    }

    /**
     * Method to set the listener for promotion events
     *
     * @param callback
     */
    fun setPlacementCallback(callback: PromotionPlacementCallback) {
        this.placementCallbackRef = WeakReference<PromotionPlacementCallback>(callback)
    }

    /**
     * After this, onPromoReady and onPromoError are no longer delivered.
     */
    fun removePlacementCallback() {
        placementCallbackRef = null
    }

    /**
     * Method to set the container for promotion event
     *
     * @param adContainer
     */
    fun setPromotionViewContainer(adContainer: ViewGroup) {
        // Lets a fetch that arrives later render through getSubscriptionForContainer, as long as
        // no layoutContainer was set before.
        this.adContainer = adContainer
    }

    /**
     * Method to initialize the promotion placement
     *
     * @param promotionConfig
     */
    @Synchronized
    fun initWithConfig(promotionConfig: PromotionConfig) {
        if (!initialized) {
            try {
                // get cookies
                MiscUtils.getCookie(promotionConfig.applicationContext)
                setupPlacement(promotionConfig, null)

                //Let placement know when promotions are fetched
                PromotionManager.addPromoFetchListener(this)
                appSideLayoutId = promotionConfig.optionalFields.get("app_side_layout") as Int?
                initialized = true
            } catch (e: Exception) {
                Log.e(logTag, "Failed to initialize placement: " + e.message)
            }
        }
    }

    /**
     * Sets up for two sources. With useCache and no placement config, it reads the promotion for
     * the first configured placement from PromotionManager; otherwise it starts a request.
     */
    private fun setupPlacement(promotionConfig: PromotionConfig, placementConfig: PlacementConfig?) {
        mPromotionConfig = promotionConfig
        mPlacementConfig = placementConfig
        if (null != mPromotionConfig) {
            // A null sdkVersion in the config keeps the current value.
            sdkVersion = if (null != mPromotionConfig?.sdkVersion) mPromotionConfig?.sdkVersion!! else sdkVersion
            try {
                // The cache is used only by the single-argument init; a placement config always
                // forces a request. get(0) on an empty list throws and is caught below.
                if (mPromotionConfig?.useCache == true && mPlacementConfig == null) {
                    mPromotion = PromotionManager.getPromotionWithFetch(mPromotionConfig?.placement?.get(0)!!)
                } else {
                    // The surrounding try covers only starting the coroutine. The body runs later
                    // on an IO thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        val cookieData = MiscUtilsKt.getCookiesAsync(promotionConfig.applicationContext)

                        // A non-empty header from the placement config wins. An empty or missing
                        // one falls back to the promotion config's header.
                        val requestUrlHeader =
                            if (mPlacementConfig?.requestUrlHeader?.isNotEmpty() == true)
                                mPlacementConfig?.requestUrlHeader
                            else mPromotionConfig?.requestUrlHeader

                        val promotionsRequest = PromotionsRequest(
                            cookieData, mPromotionConfig?.applicationId!!,
                            mPromotionConfig?.bundleId!!,
                            MiscUtils.getUserAgentString(mPromotionConfig?.applicationContext!!),
                            (mPlacementConfig?.placement ?: mPromotionConfig?.placement?.get(0))!!, mPromotionConfig?.appVersion!!,
                            mPromotionConfig?.apiUrl!!, sdkVersion, mPromotionConfig?.device!!,
                            mPromotionConfig?.platform!!, mPromotionConfig?.bucket!!,
                            mPromotionConfig?.optionalFields!!,
                            mPromotionConfig?.enableSSLPinning!!,
                            mPromotionConfig?.showTest!!,
                            PromotionManager.getPageContext(placementConfig?.pageContext),
                            requestUrlHeader,
                            object : PromotionsRequest.IPromotionsClientResponseListener {
                                // The response enters the same path as a manager fetch: it is
                                // wrapped as a Promotion and passed to onPromoFetched.
                                override fun onResponse(response: Monalixa) {
                                    handlePromotionResponse(response)
                                }

                                // Clears the current promotion before the error is reported.
                                override fun onError(error: PromotionServiceError) {
                                    handlePromotionError(error)
                                }
                            })

                        promotionsRequest.makePromotionsServiceRequest()
                    }
                }
            } catch (e: Exception) {
                Log.e(logTag, "Failure with error in fetch promotions: " + e.message)
            }
        }
    }

    /**
     * Logs a view-created event, then builds the format-specific view from PromotionViewFactory
     * and binds it into mMainContainer. Callers must set mMainContainer first. Returns null when
     * there is no promotion.
     */
    protected fun bindPlacement(promotionLayout: View): View? {
        var promotionView: View? = null
        if (null != mPromotion) {
            MiscUtils.logOAPromotionsEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_CREATED, Config.EventTrigger.SCREEN_VIEW,
                (mPlacementConfig?.placement ?: mPromotionConfig?.placement?.get(0))!!, mPromotion?.experienceId,
                mPromotion!!.format,
                "monalixa", "adobe",
                mPromotion?.actionData
            )
            var promotionViewInstance = PromotionViewFactory.createPromotionView(
                context, mPromotion!!, mPromotionConfig
            )
            // The listener is passed only if one was ever set.
            if (null != eventListenerRef) {
                promotionViewInstance.setOnPromotionEventListener(eventListenerRef!!.get())
            }
            promotionView = promotionViewInstance.bind(mMainContainer, mPromotion, promotionLayout)
        }
        return promotionView
    }

    companion object {
        /**
         * Used as the tag for every Log.e call in this class.
         */
        private val logTag: String? = PromotionPlacement::class.simpleName
    }
}
