/*
 * Drives the subscription screen by turning billing and subscription data into read-only
 * StateFlows that the UI collects. In init, one coroutine combines the base plans with the
 * subscription status into a plan-selection model. A second watches the current purchase and
 * either activates it or publishes the finish model. A third maps billing errors to warning
 * snackbars and logs them. The UI then calls refresh, selectBasePlan, activate and the popup
 * functions. selectBasePlan only edits a model that is already in the Success state, so it does
 * nothing until the combine has emitted at least once.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.tracking.EmbraceHelper
import com.yahoo.mobile.client.android.twstock.tracking.ErrorEventActivateOrderRequestFailed
import com.yahoo.mobile.client.android.twstock.tracking.ErrorEventGetActivatedSolutionRequestFailed
import com.yahoo.mobile.client.android.twstock.tracking.ErrorEventGoogleBillingClientRequestFailed
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionViewModel @Inject internal constructor(
    private val billingClientManager: BillingClientManager,
    private val repository: SubscriptionRepository,
    private val subscriptionManager: SubscriptionManager,
    private val embraceHelper: EmbraceHelper,
    private val preferenceManager: StockPreferenceManager
) : ViewModel() {

    /**
     * Starts as Loading. Each combine emission replaces it with Success, a failed refresh replaces
     * it with an Error, and selectBasePlan rewrites the Success value in place.
     */
    private val _basePlanSelectUiState =
        MutableStateFlow<State<SubscriptionBasePlanSelectUiModel>>(State.Loading)
    val basePlanSelectUiState = _basePlanSelectUiState.asStateFlow()

    /**
     * Null means no purchase is being processed. activate sets Loading, then Success or Error, and
     * the purchase collector in init can also set Success directly.
     */
    private val _purchaseProcessState = MutableStateFlow<State<Unit>?>(null)
    val purchaseProcessState = _purchaseProcessState.asStateFlow()

    private val _subscriptionFinishUiModel = MutableStateFlow<SubscriptionFinishUiModel?>(null)
    val subscriptionFinishUiModel = _subscriptionFinishUiModel.asStateFlow()

    private val _popup = MutableStateFlow<PopupItem?>(null)
    val popup = _popup.asStateFlow()

    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig = _snackbarConfig.asStateFlow()

    private val offerIdMap = if (preferenceManager.isUsingStagingIap) {
        mapOf(
            "30" to "twstock-vip-monthly",
            "31" to "twstock-vip-yearly"
        )
    } else {
        mapOf(
            "25" to "twstock-vip-monthly",
            "26" to "twstock-vip-yearly"
        )
    }

    init {
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, and emits again whenever
            // either one changes. The current purchase is read as a snapshot, so a change to the
            // purchase alone does not rebuild the model.
            combine(
                billingClientManager.stockBasePlans,
                subscriptionManager.subscriptionStatus
            ) { basePlanList, subscriptionStatus ->
                getBasePlanSelectUiModel(
                    basePlanList,
                    subscriptionStatus,
                    billingClientManager.stockCurrentPurchase.value
                )
            }.collect {
                _basePlanSelectUiState.value = State.Success(it)
            }
        }

        viewModelScope.launch {
            // The clear runs before collect starts, so the collector sees the purchase state as it
            // is after the clear.
            billingClientManager.clearStockCurrentPurchase()
            billingClientManager.stockCurrentPurchase.collect { currentPurchase ->
                currentPurchase?.let {
                    // An unacknowledged purchase goes to activate, which checks its own guards
                    // again. An acknowledged purchase only produces the finish model while the
                    // billing manager still reports an unhandled successful billing.
                    if (!it.isAcknowledged) {
                        activate()
                    } else if (billingClientManager.hasUnhandledSuccessBilling) {
                        val priceInformation =
                            subscriptionManager.subscriptionStatus.value?.priceInformation
                                ?: string(R.string.data_empty)
                        _subscriptionFinishUiModel.value = SubscriptionFinishUiModel(
                            priceInformation,
                            billingClientManager.isUpdateSubscription
                        )
                        _purchaseProcessState.value = State.Success(Unit)
                    }
                    // Runs for every non-null purchase, whichever branch was taken, including the
                    // one where nothing was shown.
                    billingClientManager.finishHandleSuccessBilling()
                }
            }
        }

        viewModelScope.launch {
            billingClientManager.billingResponseError.collect {
                // Null values are skipped, which includes the null left behind after
                // clearBillingResponseError.
                it ?: return@collect

                // The when covers the three BillingResponseError subtypes without an else branch,
                // so adding a subtype means adding a message here.
                val message = when (it) {
                    is BillingResponseError.FeatureNotSupport ->
                        string(R.string.subscription_error_feature_not_support)

                    is BillingResponseError.ItemAlreadyOwned ->
                        string(R.string.subscription_error_item_already_owned)

                    is BillingResponseError.Other ->
                        string(R.string.error_other)
                }
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = message
                )

                // The raw billing response is logged whatever message was chosen above.
                embraceHelper.logError(ErrorEventGoogleBillingClientRequestFailed(it.response))
            }
        }
    }

    /**
     * Converts raw base plans into UI plans and picks one of four layouts: no subscription with a
     * pending purchase, no subscription, an Android subscription, or an iOS/Web subscription. The
     * layout sets the selection, the description and the button text.
     */
    private fun getBasePlanSelectUiModel(
        stockBasePlans: List<StockBasePlan>,
        stockSubscription: StockSubscription?,
        stockCurrentPurchase: StockPurchase?
    ): SubscriptionBasePlanSelectUiModel {
        // Null when there is no monthly plan, and then no yearly plan gets a discount tag.
        val monthlyBasePlanPrice =
            stockBasePlans.firstOrNull { it.period == StockBasePlan.Period.Monthly }?.price

        val basePlans = stockBasePlans.mapNotNull { stockBasePlan ->
            val period = when (stockBasePlan.period) {
                StockBasePlan.Period.Monthly -> StockSubscription.Period.Month
                StockBasePlan.Period.Yearly -> StockSubscription.Period.Year
                else -> {
                    // Plans with any other period are dropped, so indices into basePlans can
                    // differ from indices into stockBasePlans.
                    return@mapNotNull null
                }
            }
            // The offer token, not the plan id, becomes the identifier the UI works with.
            val planId = stockBasePlan.offerToken
            // Built from a "$" sign and the price's toString, with no locale or currency
            // formatting.
            val originalPrice = "\$${stockBasePlan.price.toString()}"
            // Only the subscription's offerId is translated through offerIdMap. The plan side uses
            // its raw id.
            val isCurrentPurchased = offerIdMap[stockSubscription?.offerId] == stockBasePlan.id
            // The tag is the yearly price as a percentage of twelve monthly payments, not the
            // saving. For example, a yearly price of 1000 with a monthly price of 100 gives 1000 /
            // 1200 * 100 = 83.33, which rounds to 83.
            val discount = if (period == StockSubscription.Period.Year && monthlyBasePlanPrice != null) {
                string(
                    R.string.subscription_management_discount,
                    (stockBasePlan.price / (monthlyBasePlanPrice * 12.0) * 100).roundToInt()
                )
            } else {
                null
            }
            SubscriptionBasePlanSelectUiModel.BasePlan(
                offerToken = planId,
                price = originalPrice,
                period = period,
                isCurrentPurchased = isCurrentPurchased,
                tag = discount
            )
        }
        // The yearly plan is the default selection. When there is no yearly plan, the -1 from
        // indexOfFirst is coerced to 0, and that happens even for an empty list.
        // getActionButtonText returns early on an empty list, so that index is never read there.
        var selectedBasePlanIndex = basePlans.indexOfFirst {
            it.period == StockSubscription.Period.Year
        }.coerceAtLeast(0)
        val functionalities = stringArray(R.array.subscription_management_functionalities).toList()
        val terms = stringArray(R.array.subscription_management_terms).toList()
        return when {
            stockSubscription == null -> {
                // A purchase that was made but not yet acknowledged changes the button to a
                // complete-purchase prompt in place of the normal subscribe text.
                if (stockCurrentPurchase != null && !stockCurrentPurchase.isAcknowledged) {
                    SubscriptionBasePlanSelectUiModel(
                        purchaseFromOtherPlatform = null,
                        basePlans = basePlans,
                        selectedBasePlanIndex = selectedBasePlanIndex,
                        basePlanDescription = null,
                        functionalities = functionalities,
                        terms = terms,
                        actionButtonText = string(R.string.subscription_management_complete_purchase),
                        isSubscribed = false,
                        showFreeTrialHint = true,
                    )
                } else {
                    SubscriptionBasePlanSelectUiModel(
                        purchaseFromOtherPlatform = null,
                        basePlans = basePlans,
                        selectedBasePlanIndex = selectedBasePlanIndex,
                        basePlanDescription = null,
                        functionalities = functionalities,
                        terms = terms,
                        actionButtonText = getActionButtonText(
                            basePlans = basePlans,
                            selectedBasePlanIndex = selectedBasePlanIndex
                        ),
                        isSubscribed = false,
                        showFreeTrialHint = true
                    )
                }
            }

            else -> {
                // The when is used as an expression, so each Platform value needs a branch here.
                when (stockSubscription.platform) {
                    // A subscription bought on iOS is shown as an other-platform card. The list
                    // hides plans with the same period as that subscription and nothing is
                    // selected. The button text comes from the unfiltered list with a null index,
                    // which gives the manage-plan text unless there are no plans at all.
                    StockSubscription.Platform.Ios -> SubscriptionBasePlanSelectUiModel(
                        purchaseFromOtherPlatform = SubscriptionBasePlanSelectUiModel.PurchaseFromOtherPlatform(
                            platform = StockSubscription.Platform.Ios,
                            name = stockSubscription.name,
                            priceInformation = stockSubscription.priceInformation,
                            description = if (stockSubscription.autoRenewStatus) {
                                string(
                                    R.string.subscription_management_billing_information_current_plan_renew,
                                    string(R.string.subscription_management_platform_ios),
                                    stockSubscription.renewalDate
                                )
                            } else {
                                string(
                                    R.string.subscription_management_billing_information_current_plan_without_renew,
                                    string(R.string.subscription_management_platform_ios),
                                    stockSubscription.renewalDate
                                )
                            }
                        ),
                        basePlans = basePlans.filter { it.period != stockSubscription.period },
                        selectedBasePlanIndex = null,
                        basePlanDescription = string(R.string.subscription_management_billing_description),
                        functionalities = functionalities,
                        terms = terms,
                        actionButtonText = getActionButtonText(
                            basePlans = basePlans,
                            selectedBasePlanIndex = null
                        ),
                        isSubscribed = true,
                        showFreeTrialHint = false
                    )

                    StockSubscription.Platform.Android -> {
                        // Shadows the outer default. The plan the user currently owns is
                        // preferred, and the yearly default is used only when indexOfFirst finds
                        // no owned plan.
                        val selectedBasePlanIndex =
                            basePlans.indexOfFirst { it.isCurrentPurchased }.takeIf { it >= 0 }
                                ?: selectedBasePlanIndex
                        SubscriptionBasePlanSelectUiModel(
                            purchaseFromOtherPlatform = null,
                            basePlans = basePlans,
                            selectedBasePlanIndex = selectedBasePlanIndex,
                            basePlanDescription = if (stockSubscription.autoRenewStatus) {
                                string(
                                    R.string.subscription_management_billing_information_current_plan_renew,
                                    string(R.string.subscription_management_platform_android),
                                    stockSubscription.renewalDate
                                )
                            } else {
                                string(
                                    R.string.subscription_management_billing_information_current_plan_without_renew,
                                    string(R.string.subscription_management_platform_android),
                                    stockSubscription.renewalDate
                                )
                            },
                            functionalities = functionalities,
                            terms = terms,
                            actionButtonText = getActionButtonText(
                                basePlans = basePlans,
                                selectedBasePlanIndex = selectedBasePlanIndex
                            ),
                            isSubscribed = true,
                            showFreeTrialHint = false
                        )
                    }

                    // Web subscriptions get the same layout as iOS, with the Web platform name in
                    // the description.
                    StockSubscription.Platform.Web ->
                        SubscriptionBasePlanSelectUiModel(
                            purchaseFromOtherPlatform = SubscriptionBasePlanSelectUiModel.PurchaseFromOtherPlatform(
                                platform = StockSubscription.Platform.Web,
                                name = stockSubscription.name,
                                priceInformation = stockSubscription.priceInformation,
                                description = if (stockSubscription.autoRenewStatus) {
                                    string(
                                        R.string.subscription_management_billing_information_current_plan_renew,
                                        string(R.string.subscription_management_platform_web),
                                        stockSubscription.renewalDate
                                    )
                                } else {
                                    string(
                                        R.string.subscription_management_billing_information_current_plan_without_renew,
                                        string(R.string.subscription_management_platform_web),
                                        stockSubscription.renewalDate
                                    )
                                }
                            ),
                            basePlans = basePlans.filter { it.period != stockSubscription.period },
                            selectedBasePlanIndex = null,
                            basePlanDescription = string(R.string.subscription_management_billing_description),
                            functionalities = functionalities,
                            terms = terms,
                            actionButtonText = getActionButtonText(
                                basePlans = basePlans,
                                selectedBasePlanIndex = null
                            ),
                            isSubscribed = true,
                            showFreeTrialHint = false
                        )
                }
            }
        }
    }

    /**
     * Refreshes the subscription status and then the billing data in sequence. If the first call
     * throws, the second one is skipped. The handler moves the screen to Error and logs an error
     * code, which is null when the failure is not a SubscriptionException.
     */
    fun refresh() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _basePlanSelectUiState.value = State.createError(throwable)
            val subscriptionException = throwable as? SubscriptionException
            embraceHelper.logError(ErrorEventGetActivatedSolutionRequestFailed(subscriptionException?.errorCode))
        }) {
            subscriptionManager.refreshSubscriptionStatus()
            billingClientManager.refresh()
        }
    }

    /**
     * index is an index into the model's basePlans. For iOS and Web subscriptions that is the
     * filtered list, not the full plan list. The call does nothing when the state is not Success.
     */
    fun selectBasePlan(index: Int) {
        val uiModel = _basePlanSelectUiState.value.getOrNull() ?: return
        val selectedBasePlanIndex = index
        val actionButtonText = getActionButtonText(
            basePlans = uiModel.basePlans,
            selectedBasePlanIndex = selectedBasePlanIndex
        )
        val subscriptionStatus = subscriptionManager.subscriptionStatus.value
        // The renewal date falls back to the empty-data string, so the text below can always be
        // formatted.
        val renewalDate = subscriptionStatus?.renewalDate ?: string(R.string.data_empty)
        // With no subscription the description becomes null. With a subscription, selecting the
        // owned plan shows its renewal status under the Android platform name, and selecting any
        // other plan shows the switch-plan text with the renewal date.
        val subscriptionStatusText = subscriptionStatus?.let {
            if (uiModel.basePlans[index].isCurrentPurchased) {
                if (it.autoRenewStatus) {
                    string(
                        R.string.subscription_management_billing_information_current_plan_renew,
                        string(R.string.subscription_management_platform_android),
                        renewalDate
                    )
                } else {
                    string(
                        R.string.subscription_management_billing_information_current_plan_without_renew,
                        string(R.string.subscription_management_platform_android),
                        renewalDate
                    )
                }
            } else {
                string(
                    R.string.subscription_management_billing_information_switch_plan,
                    renewalDate
                )
            }
        }
        // Only the selection, the description and the button text change. The plan list and the
        // other fields stay as the combine built them.
        _basePlanSelectUiState.value = State.Success(
            uiModel.copy(
                selectedBasePlanIndex = selectedBasePlanIndex,
                basePlanDescription = subscriptionStatusText,
                actionButtonText = actionButtonText
            )
        )
    }

    /**
     * Can be called from the purchase collector or directly. Both guards make it do nothing when
     * there is no purchase or the purchase is already acknowledged. Loading is set synchronously,
     * before the coroutine starts.
     */
    fun activate() {
        val purchase = billingClientManager.stockCurrentPurchase.value ?: return
        if (purchase.isAcknowledged) return
        _purchaseProcessState.value = State.Loading
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            val subscriptionException = throwable as? SubscriptionException

            // A failed activation shows a warning with a retry action. The message comes from the
            // SubscriptionException when there is one, and the generic error text otherwise.
            _snackbarConfig.value = StockSnackbarConfig(
                style = StockSnackbarStyle.Warning,
                message = subscriptionException?.getToastMessage() ?: string(R.string.error_other),
                action = StockSnackbarAction.TextAction(
                    text = string(R.string.action_retry),
                )
            )

            _purchaseProcessState.value = State.Error(Error())

            // Clears any billing error so that its snackbar does not replace the activation
            // failure message.
            billingClientManager.clearBillingResponseError()

            embraceHelper.logError(ErrorEventActivateOrderRequestFailed(subscriptionException?.errorCode))
        }) {
            // Read before activation and the status refresh, so it reflects whether the user was
            // subscribed before this purchase. The finish model uses it to tell a plan change from
            // a first subscription.
            val purchasedSubscription = _basePlanSelectUiState.value.getOrNull()?.isSubscribed == true
            // If activation throws, the refresh and the finish model below are skipped and the
            // handler above runs.
            repository.activate(purchase)
            delay(1000)
            // The status is refreshed after activation so that the price information shown on the
            // finish screen comes from the updated subscription.
            subscriptionManager.refreshSubscriptionStatus()
            val priceInformation =
                subscriptionManager.subscriptionStatus.value?.priceInformation
                    ?: string(R.string.data_empty)
            _subscriptionFinishUiModel.value =
                SubscriptionFinishUiModel(priceInformation, purchasedSubscription)
            _purchaseProcessState.value = State.Success(Unit)
        }
    }

    /**
     * Publishes a single informational popup with one acknowledge button. dismissPopup sets the
     * flow back to null.
     */
    fun showAppleStorePopup() {
        _popup.value = PopupItem(
            imageRes = null,
            title = string(R.string.subscription_management_apple_store_popup_title),
            description = string(R.string.subscription_management_apple_store_popup_description),
            primaryButtonConfig = PopupItem.ButtonConfig(text = string(R.string.action_acknowledged))
        )
    }

    fun dismissPopup() {
        _popup.value = null
    }

    /**
     * The billing error lives in the injected manager, not in this view model, so it is cleared
     * here to keep it from outlasting this screen.
     */
    override fun onCleared() {
        billingClientManager.clearBillingResponseError()
        super.onCleared()
    }

    /**
     * Empty plans give no button text, and a null index gives the manage-plan text. Otherwise the
     * selected plan decides: the owned plan shows the current-plan text, and any other plan shows
     * the subscribe text, or the pause text when IAP is disabled in StockConfigManager. The index
     * must be within basePlans.
     */
    private fun getActionButtonText(basePlans: List<SubscriptionBasePlanSelectUiModel.BasePlan>, selectedBasePlanIndex: Int?): String? {
        if (basePlans.isEmpty()) return null
        if (selectedBasePlanIndex == null) return string(R.string.subscription_management_manage_plan)
        return when {
            basePlans[selectedBasePlanIndex].isCurrentPurchased -> string(R.string.subscription_management_current_plan)
            !StockConfigManager.enableIap -> string(R.string.subscription_management_pause_subscription)
            else -> string(R.string.subscription_management_subscribe_action)
        }
    }

    companion object {
        /**
         * The simple class name, used as the log tag by both exception handlers.
         */
        private val TAG = SubscriptionViewModel::class.java.simpleName
    }
}
