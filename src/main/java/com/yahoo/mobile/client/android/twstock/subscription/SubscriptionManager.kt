/*
 * Caches the signed-in user's VIP feature set and subscription details as observable state, and
 * decides when to show VIP promotion screens. checkLevel fetches the feature set and publishes it
 * through a StateFlow. The feature checks and limits read that cached value, so until it loads
 * they return false or their default limits. refreshSubscriptionStatus runs checkLevel first and
 * then maps the API status into a StockSubscription. updateCmsVipModule loads the promotion
 * config, which the shouldShow checks compare against display counters stored in
 * StockPreferenceManager; showVipTutorial and updateVipBottomPromptPrefs advance those counters
 * after each display.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import android.content.Context
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.VipTutorial
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.CmsVipModule
import com.yahoo.mobile.client.android.twstock.model.SubscriptionStatus
import com.yahoo.mobile.client.android.twstock.model.UserFeature
import com.yahoo.mobile.client.android.twstock.model.toVipTutorial
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap
import com.yahoo.mobile.client.android.twstock.tracking.events.VipAuthStateGlobalParam
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.isInMarketTime
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.view.TutorialDialogFragment
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object SubscriptionManager {

    const val CustomerService =
        "https://help.example/contact/index?page=contact&locale=zh_TW&y=PROD_TWSTOCK_APP"
    const val FaqUrl = "https://help.example/kb/stock-tw-app/SLN36385.html"
    const val GooglePlaySubscriptionUrl = "https://play.google.com/store/account/subscriptions"
    const val GooglePlayStockSubscriptionUrl =
        "https://play.google.com/store/account/subscriptions?sku=com.yahoo.twstock.vip&package=com.yahoo.mobile.client.android.TWStock"
    private const val SubscriptionUrl = "https://stock.example/subscription"
    const val SubscriptionTosUrl = "https://prime.example/toc/tos"
    /**
     * Chosen once, when the object is first initialized, so a later change to the staging flag
     * takes effect only in a new process.
     */
    val managementUrl = if (StockPreferenceManager.isUsingStagingGql) {
        "https://staging.prime.example/toc/my/plan"
    } else {
        "https://prime.example/toc/my/plan"
    }

    /**
     * Stays null until updateCmsVipModule succeeds; while it is null, getVipTutorial returns null
     * and both shouldShow checks return false.
     */
    var cmsVipModule: CmsVipModule? = null

    /**
     * Level string of the free tier; any other non-null level is treated as a paid tier.
     */
    private const val UnsubscribedLevel = "level0"

    /**
     * Null covers three cases that callers cannot tell apart: signed out, not yet checked, and
     * last fetch failed.
     */
    private val _userFeature = MutableStateFlow<UserFeature?>(null)
    val userFeature: StateFlow<UserFeature?> = _userFeature

    /**
     * Null when signed out, when the fetch or mapping failed, or when the status eligibility is
     * Available.
     */
    private val _subscriptionStatus = MutableStateFlow<StockSubscription?>(null)
    val subscriptionStatus: StateFlow<StockSubscription?> = _subscriptionStatus

    /**
     * Overwrites the cache on every call, so a failed fetch drops a previously loaded feature set
     * to null.
     */
    suspend fun checkLevel() {
        _userFeature.value = if (!AccountHelper.isUserLoggedIn()) {
            null
        } else {
            try {
                ApiClient.getUserFeature(true)
            } catch (e: Exception) {
                Log.e(TAG, "Get user feature failed $e")
                null
            }
        }

        Log.i(TAG, "Check level: ${_userFeature.value}")

        // Worked cases: level "level0" gives FREE, any other level gives VIP, and a null feature
        // or null level gives SIGNED_OUT, including when a logged-in fetch failed.
        val authState = _userFeature.value?.level?.let { level ->
            if (level == UnsubscribedLevel) {
                VipAuthStateGlobalParam.AuthState.FREE
            } else {
                VipAuthStateGlobalParam.AuthState.VIP
            }
        } ?: VipAuthStateGlobalParam.AuthState.SIGNED_OUT

        Tracker.setGlobalParameter(VipAuthStateGlobalParam.create(authState))
    }

    /**
     * Because failures leave the cache null, each call after a failure fetches again.
     */
    suspend fun checkLevelIfNotExist() {
        if (_userFeature.value == null) {
            checkLevel()
        }
    }

    fun getLimitation(): UserFeature.FeatureLimitation? = _userFeature.value?.limitation

    /**
     * Also true for a loaded feature whose level is null, since null differs from the free level
     * string.
     */
    fun isSubscribed() = userFeature.value != null && userFeature.value?.level != UnsubscribedLevel

    fun openSubscriptionPage(context: Context) {
        context.startActivity(SubscriptionActivity.createIntent())
    }

    /**
     * Refreshing the level first keeps userFeature and subscriptionStatus in step after a purchase
     * or sign-in change.
     */
    suspend fun refreshSubscriptionStatus() {
        checkLevel()
        val status =
            if (!AccountHelper.isUserLoggedIn()) {
                null
            } else {
                try {
                    // An empty result makes first() throw, which the catch below turns into a null
                    // status.
                    ApiClient.getSubscriptionStatus()
                        .first()
                        ?.takeIf { it.eligibility != SubscriptionStatus.Eligibility.Available }
                        ?.let {
                            // Missing text fields fall back to the localized empty-data string, so
                            // StockSubscription always gets non-null text.
                            val emptyText = string(resId = R.string.data_empty)
                            StockSubscription(
                                name = it.offerName ?: emptyText,
                                endTime = it.endTime ?: emptyText,
                                price = it.offerPrice ?: emptyText,
                                offerId = it.offerId ?: emptyText,
                                platform = when (it.platformType) {
                                    SubscriptionStatus.PlatformType.Android ->
                                        StockSubscription.Platform.Android

                                    SubscriptionStatus.PlatformType.Ios ->
                                        StockSubscription.Platform.Ios

                                    SubscriptionStatus.PlatformType.Web ->
                                        StockSubscription.Platform.Web

                                    // requireNotNull(null) always throws here; the message lambda
                                    // writes the log, and the catch below turns the throw into a
                                    // null status.
                                    null -> requireNotNull(null) {
                                        Log.e(
                                            TAG,
                                            "eligibility: ${it.eligibility?.name}, platfromType is null"
                                        )
                                    }
                                },
                                period = when (it.offerCycle) {
                                    SubscriptionStatus.OfferCycle.None ->
                                        StockSubscription.Period.None

                                    SubscriptionStatus.OfferCycle.Month ->
                                        StockSubscription.Period.Month

                                    SubscriptionStatus.OfferCycle.ThreeMonth ->
                                        StockSubscription.Period.ThreeMonth

                                    SubscriptionStatus.OfferCycle.HalfYear ->
                                        StockSubscription.Period.HalfYear

                                    SubscriptionStatus.OfferCycle.Year ->
                                        StockSubscription.Period.Year

                                    SubscriptionStatus.OfferCycle.OneDay -> StockSubscription.Period.OneDay
                                    SubscriptionStatus.OfferCycle.ThreeDays -> StockSubscription.Period.ThreeDays
                                    // Any other cycle, including a null one, maps to Undefined
                                    // instead of failing.
                                    SubscriptionStatus.OfferCycle.FiveDays -> StockSubscription.Period.FiveDays
                                    else -> StockSubscription.Period.Undefined
                                },
                                autoRenewStatus = requireNotNull(it.autoRenewStatus) {
                                    // A null autoRenewStatus also throws after this log runs, so
                                    // the whole status becomes null.
                                    Log.e(
                                        TAG,
                                        "autoRenewStatus is null"
                                    )
                                },
                            )
                        }
                } catch (e: Exception) {
                    // Any failure clears the status instead of keeping the previous value.
                    null
                }
            }

        // Published even when null, replacing whatever the flow held before.
        _subscriptionStatus.value = status
    }

    /**
     * Each feature gate below is false when the feature set, its advance block or the specific
     * flag is missing.
     */
    fun isAdsFreeEnabled() = _userFeature.value?.advance?.lessAds == true

    fun isPortfolioCapacityIncreased() = _userFeature.value?.advance?.portfolio == true

    fun isPortfolioCustomViewEnable() = _userFeature.value?.advance?.portfolioView == true

    fun isPortfolioCalendarEnabled() = _userFeature.value?.advance?.calendar == true

    fun isPriceValuationEnable() = _userFeature.value?.advance?.priceValuation == true

    fun isSymbolPkAdvancedFieldEnabled() = _userFeature.value?.advance?.pk == true

    fun isSymbolAnalysisEnable() = _userFeature.value?.advance?.analysis == true

    fun isScreenerSavedEnable() = _userFeature.value?.advance?.screenerSaved == true

    /**
     * Fixed client-side values: a subscriber may compare 5 symbols, anyone else 2.
     */
    fun getMaxPkSymbols(): Int {
        return if (isSubscribed()) {
            5
        } else {
            2
        }
    }

    /**
     * Uses the server limit when present; 2 when the feature set, limitation or field is missing.
     */
    fun getMaxScreenerSaveds(): Int = getLimitation()?.maxScreenerSaveds ?: 2

    /**
     * A failed fetch sets cmsVipModule to null, which turns off both promotion prompts until the
     * next successful update.
     */
    suspend fun updateCmsVipModule() {
        cmsVipModule =
            try {
                ApiClient.getCmsVipModule()
            } catch (e: Exception) {
                Log.e(TAG, "Get cms vip module failed $e")
                null
            }.also {
                Log.i(TAG, "Cms vip module $it")

                if (it != null) {
                    var cmsVipModulePrefs = StockPreferenceManager.cmsVipModulePrefs
                    // A changed reset time starts the shown counters over
                    if (cmsVipModulePrefs?.moduleResetTime != it.resetTime) {
                        // Example: stored reset time A and server reset time B zero both counters
                        // and store B, while copy keeps the last-show times; with no stored prefs,
                        // a fresh prefs object holding only the reset time is saved.
                        cmsVipModulePrefs = cmsVipModulePrefs?.copy(
                            moduleResetTime = it.resetTime,
                            tutorialShownTimes = 0,
                            bottomPromptShownTimes = 0
                        ) ?: StockPreferenceManager.CmsVipModulePrefs(moduleResetTime = it.resetTime)
                        StockPreferenceManager.cmsVipModulePrefs = (cmsVipModulePrefs)
                    }
                }
            }
    }

    /**
     * The content depends on the subscription state at the moment of the call, so check the level
     * first for an up-to-date tutorial.
     */
    fun getVipTutorial(): VipTutorial? {
        return cmsVipModule?.let { cmsVipModule ->
            val isSubscribed = isSubscribed()
            return cmsVipModule.toVipTutorial(isSubscribed = isSubscribed)
        }
    }

    /**
     * Shows only when all five conditions hold: app version within maxVersion, outside market
     * time, not subscribed, under the display cap and past the minimum interval.
     */
    fun shouldShowVipTutorial(): Boolean {
        return cmsVipModule?.let { cmsVipModule ->
            val cmsVipModulePrefs = StockPreferenceManager.cmsVipModulePrefs
            val timesShown = cmsVipModulePrefs?.tutorialShownTimes ?: 0
            val lastShowTime = cmsVipModulePrefs?.tutorialLastShowTime
            // A missing cap becomes 0, and timesShown < 0 is never true, so the tutorial then
            // never shows.
            val maxTimes = cmsVipModule.rich?.frequency?.times ?: 0
            // A missing interval returns false from the whole function. Example: a frequency of 24
            // hours gives 86,400,000 ms.
            val minExposureFrequency =
                TimeUnit.HOURS.toMillis(cmsVipModule.rich?.frequency?.frequency?.toLong() ?: return false)

            val inVersion = EnvironmentUtils.isVersionBelowOrEqualsTo(cmsVipModule.maxVersion)
            val inTime = !isInMarketTime()
            val isNotSubscribed = !isSubscribed()
            // True means the cap is not yet reached. Example: cap 3 with 2 shows is true, and with
            // 3 shows it is false.
            val reachMaxTimesToShow = timesShown < maxTimes
            // Never shown counts as past the interval; otherwise it passes only when isAfter
            // returns exactly true.
            val reachMinExposureInterval = lastShowTime?.let { isAfter(it, minExposureFrequency) == true } ?: true
            return inVersion && inTime && isNotSubscribed && reachMaxTimesToShow && reachMinExposureInterval
        } ?: false
    }

    /**
     * Records the display before launching the screen; when no prefs are stored, copy yields null,
     * null is written and nothing is counted.
     */
    fun showVipTutorial(context: Context) {
        getVipTutorial()?.let { vipTutorial ->
            val cmsVipModulePrefs = StockPreferenceManager.cmsVipModulePrefs
            val timesShown = cmsVipModulePrefs?.tutorialShownTimes ?: 0
            StockPreferenceManager.cmsVipModulePrefs = (
                cmsVipModulePrefs?.copy(
                    tutorialLastShowTime = now(),
                    tutorialShownTimes = timesShown.inc()
                )
            )
            context.startActivity(VipTutorialActivity.createIntent(vipTutorial))
        }
    }

    /**
     * Same rules as the tutorial check but uses the simple frequency settings and bottom-prompt
     * counters. This check counts nothing, so callers call updateVipBottomPromptPrefs after
     * showing.
     */
    fun shouldShowVipBottomPrompt(): Boolean {
        return cmsVipModule?.let { cmsVipModule ->
            val cmsVipModulePrefs = StockPreferenceManager.cmsVipModulePrefs
            val timesShown = cmsVipModulePrefs?.bottomPromptShownTimes ?: 0
            val lastShowTime = cmsVipModulePrefs?.bottomPromptLastShowTime
            val minExposureFrequency =
                TimeUnit.HOURS.toMillis(cmsVipModule.simple?.frequency?.frequency?.toLong() ?: return false)
            val maxTimes = cmsVipModule.simple?.frequency?.times ?: 0

            val inVersion = EnvironmentUtils.isVersionBelowOrEqualsTo(cmsVipModule.maxVersion)
            val inTime = !isInMarketTime()
            val isNotSubscribed = !isSubscribed()
            val reachMaxTimesToShow = timesShown < maxTimes
            val reachMinExposureInterval = lastShowTime?.let { isAfter(it, minExposureFrequency) == true } ?: true
            return inVersion && inTime && isNotSubscribed && reachMaxTimesToShow && reachMinExposureInterval
        } ?: false
    }

    /**
     * Bottom-prompt counterpart of the bookkeeping in showVipTutorial, without launching anything;
     * with no stored prefs it writes null.
     */
    fun updateVipBottomPromptPrefs() {
        val cmsVipModulePrefs = StockPreferenceManager.cmsVipModulePrefs
        val timesShown = cmsVipModulePrefs?.bottomPromptShownTimes ?: 0
        StockPreferenceManager.cmsVipModulePrefs = (
            cmsVipModulePrefs?.copy(
                bottomPromptLastShowTime = now(),
                bottomPromptShownTimes = timesShown.inc()
            )
        )
    }

    enum class CapacityState {
        Normal, Full, Exceed, Invalid;

        companion object {
            /**
             * Example with a limit of 2 saved screeners: 1 gives Normal, 2 gives Full, 3 gives
             * Exceed. The limit is read from the current cached feature set at each call.
             */
            fun getSavedScreenersCapacityState(savedScreenersSize: Int): CapacityState {
                val maxCapacity = getMaxScreenerSaveds()
                return when {
                    savedScreenersSize < maxCapacity -> Normal
                    savedScreenersSize == maxCapacity -> Full
                    savedScreenersSize > maxCapacity -> Exceed
                    else -> Invalid
                }
            }
        }
    }

    /**
     * Builds a one-page tutorial dialog whose main action opens the subscription page and then
     * logs a SubscribeTap carrying the button text. The later button has an empty handler. The
     * caller shows the returned fragment.
     */
    object DialogFactory {
        fun create(
            context: Context,
            @DrawableRes image: Int,
            title: String,
            description: String,
            actionTitle: String,
            yi13nScreenView: Yi13nScreenView?
        ): TutorialDialogFragment {
            val dialog = TutorialDialogFragment.Builder()
                .tutorials(
                    *arrayOf(
                        Tutorial(
                            drawableRes = image,
                            title = title,
                            desc = description
                        )
                    )
                )
                .actionTitle(actionTitle) {
                    openSubscriptionPage(context)
                    Tracker.logEvent(
                        SubscribeTap.create(
                            yi13nScreenView = yi13nScreenView,
                            displayText = actionTitle
                        )
                    )
                }
                .secondaryActionTitle(string(resId = R.string.action_later)) {}
                .cancelable(true)
                .build()
            return dialog
        }
    }

    /**
     * Tag used by every log call in this object.
     */
    private val TAG = SubscriptionManager::class.java.simpleName
}
