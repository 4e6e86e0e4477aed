/*
 * Wraps one Google Play Billing client for a single subscription product and turns its
 * asynchronous callbacks into state flows that other code observes. The connection starts when the
 * object is first used. A successful setup issues a purchase query and a product-details query,
 * and their results fill the current purchase and the list of offered base plans. The details
 * response also records which product each chosen offer token belongs to, so launchBillingFlow can
 * only start a purchase for a token that an earlier response produced. Purchase results arrive in
 * onPurchasesUpdated, which sets a success flag or an error value; callers read these and then
 * reset them through the clear and finish methods.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A manager class of the Google Play Billing library.
 * Provide some APIs, and make sure the Google Play Billing library instance is unique.
 */
internal object BillingClientManager : PurchasesUpdatedListener, ProductDetailsResponseListener {

    private val TAG = BillingClientManager::class.java.simpleName

    /**
     * Base plan ids that onProductDetailsResponse keeps; offers under any other base plan are
     * dropped.
     */
    const val BASE_PLAN_ID_MONTHLY = "twstock-vip-monthly"
    const val BASE_PLAN_ID_YEARLY = "twstock-vip-yearly"
    /**
     * Set true by every OK result in onPurchasesUpdated and stays true until
     * finishHandleSuccessBilling is called; no other code here clears it.
     */
    var hasUnhandledSuccessBilling: Boolean = false
        private set

    /**
     * True when the last launchBillingFlow call that passed its early returns replaced an existing
     * purchase rather than starting a new one.
     */
    var isUpdateSubscription: Boolean = false
        private set

    /**
     * Built once with this object as the purchase listener, so the result of every launched flow
     * comes back to onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(ContextRegistry.getApplicationContext())
        .setListener(this@BillingClientManager)
        .enablePendingPurchases()
        .build()

    /**
     * The iteration order of this set (yearly first) decides the order of stockBasePlans.
     */
    private val availableBasePlanIds: Set<String> = setOf(
        BASE_PLAN_ID_YEARLY,
        BASE_PLAN_ID_MONTHLY
    )

    /**
     * Starts an asynchronous connection, and the outcome reaches only the listener below, not the
     * caller. Several public methods call this whenever the client is not ready.
     */
    private fun startBillingConnection() {
        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // The two queries are issued only on a successful setup. A failure is not
                    // retried here; the next public call that finds the client not ready starts a
                    // new connection.
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        Log.d(TAG, "onBillingSetupFinished OK")
                        queryPurchases()
                        queryProductDetails()
                    } else {
                        Log.d(TAG, "onBillingSetupFinished message: ${billingResult.debugMessage}")
                    }
                }

                // A lost connection is only logged. Reconnection waits until refresh or one of the
                // query methods is called.
                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "Billing connection disconnected")
                }
            }
        )
    }

    private val _stockBasePlans = MutableStateFlow(emptyList<StockBasePlan>())
    val stockBasePlans = _stockBasePlans.asStateFlow()

    private val _stockCurrentPurchase = MutableStateFlow<StockPurchase?>(null)
    val stockCurrentPurchase = _stockCurrentPurchase.asStateFlow()

    /**
     * Holds the latest purchase error until clearBillingResponseError is called; a newer error
     * overwrites an unread older one.
     */
    private val _billingResponseError = MutableStateFlow<BillingResponseError?>(null)
    val billingResponseError = _billingResponseError.asStateFlow()

    /**
     * Maps each selected offer token to the product it came from. Entries are added but never
     * removed, so tokens from earlier responses stay usable.
     */
    private val _offerTokenProductDetailsMap = mutableMapOf<String, ProductDetails>()
    /**
     * Every read makes a copy, so each lookup works on a snapshot of the map.
     */
    private val offerTokenProductDetailsMap: Map<String, ProductDetails>
        get() = _offerTokenProductDetailsMap.toMap()

    /**
     * Because connecting happens at initialization, the first use of the object starts the billing
     * connection.
     */
    init {
        startBillingConnection()
    }

    /**
     * Takes the last pricing phase, so an offer with a free phase followed by a paid phase reports
     * the paid price and period.
     */
    private fun toBasePlan(offerDetails: ProductDetails.SubscriptionOfferDetails): StockBasePlan {
        val pricingPhase = offerDetails.pricingPhases.pricingPhaseList.last()

        val basePlanId = offerDetails.basePlanId
        val offerToken = offerDetails.offerToken
        // Integer division drops fractions: 150_990_000 micros gives 150.
        val price = (pricingPhase.priceAmountMicros / 1_000_000).toInt()
        val billingPeriod = pricingPhase.billingPeriod

        val basePlanDuration = StockBasePlan.parseBasePricePeriod(period = billingPeriod)
        return StockBasePlan(
            id = basePlanId,
            offerToken = offerToken,
            price = price,
            period = basePlanDuration
        )
    }

    private fun toPurchase(purchase: Purchase): StockPurchase {
        return StockPurchase(
            products = purchase.products,
            purchaseToken = purchase.purchaseToken,
            isAutoRenewing = purchase.isAutoRenewing,
            isAcknowledged = purchase.isAcknowledged,
            obfuscatedAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
        )
    }

    fun clearStockCurrentPurchase() {
        _stockCurrentPurchase.value = null
    }

    fun clearBillingResponseError() {
        _billingResponseError.value = null
    }

    /**
     * Called once the success flag has been handled; until then hasUnhandledSuccessBilling remains
     * true.
     */
    fun finishHandleSuccessBilling() {
        hasUnhandledSuccessBilling = false
    }

    /**
     * Launch billing flow for given offer token.
     *
     * @param activity an activity object.
     */
    fun launchBillingFlow(activity: Activity, offerToken: String) {
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        // Returns silently when onProductDetailsResponse never recorded the token, or when there
        // is no account guid. In either case isUpdateSubscription keeps its previous value.
        val productDetails = offerTokenProductDetailsMap[offerToken] ?: return
        val accountHelperGuid = AccountHelper.guid ?: return

        isUpdateSubscription = false
        val billingFlowBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .setObfuscatedAccountId(accountHelperGuid)

        // An existing purchase turns this launch into a subscription change: its token is passed
        // as the old purchase, with replacement mode WITHOUT_PRORATION.
        stockCurrentPurchase.value?.let {
            isUpdateSubscription = true
            val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(it.purchaseToken)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION)
                .build()

            billingFlowBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
        }

        // The outcome is delivered to onPurchasesUpdated, not returned here.
        billingClient.launchBillingFlow(activity, billingFlowBuilder.build())
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (responseCode == BillingResponseCode.OK) {
            // For each product, offers under the known base plans are grouped by base plan, and
            // one offer is chosen per plan: the first with any free phase, otherwise the first
            // with exactly one phase. Example: a monthly plan with offers [trial then paid, paid
            // only] picks the trial offer. Without the trial offer it picks the paid-only one. A
            // plan with only multi-phase paid offers is dropped.
            productDetailsList
                .map { productDetails ->
                    (productDetails.subscriptionOfferDetails ?: emptyList())
                        .filter { offerDetails ->
                            offerDetails.basePlanId in availableBasePlanIds
                        }
                        .groupBy { it.basePlanId }
                        .mapNotNull { entry ->
                            entry.value.firstOrNull {
                                it.pricingPhases.pricingPhaseList.any { pricingPhase ->
                                    pricingPhase.priceAmountMicros == 0L
                                }
                            } ?: entry.value.firstOrNull {
                                it.pricingPhases.pricingPhaseList.size == 1
                            }
                        }
                        .onEach {
                            // Every chosen offer's token is recorded, even though below only the
                            // first match per base plan across all products becomes a
                            // StockBasePlan.
                            _offerTokenProductDetailsMap[it.offerToken] = productDetails
                        }
                }
                .flatten()
                .let { subscriptionOfferDetails ->
                    availableBasePlanIds.mapNotNull { basePlanId ->
                        subscriptionOfferDetails
                            .firstOrNull { it.basePlanId == basePlanId }
                            ?.run {
                                toBasePlan(this)
                            }
                    }.let { stockBasePlans ->
                        _stockBasePlans.value = stockBasePlans
                    }
                }

            Log.d(TAG, "$productDetailsList")
        } else {
            // On failure the previously published plans remain in the flow.
            Log.d(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
        }
    }

    override fun onPurchasesUpdated(
        billigResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Only OK sets the success flag, and USER_CANCELED changes no state; every other code
        // becomes a BillingResponseError. The purchases list passed in is not read, so only
        // queryPurchases updates the current purchase.
        when (billigResult.responseCode) {
            BillingResponseCode.USER_CANCELED -> Log.d(TAG, "onPurchasesUpdated, USER_CANCELED")
            BillingResponseCode.OK -> {
                Log.d(TAG, "onPurchasesUpdated, OK")
                hasUnhandledSuccessBilling = true
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(TAG, "onPurchasesUpdated, ITEM_ALREADY_OWNED")
                _billingResponseError.value = BillingResponseError.ItemAlreadyOwned
            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                Log.d(TAG, "onPurchasesUpdated, FEATURE_NOT_SUPPORTED")
                _billingResponseError.value = BillingResponseError.FeatureNotSupport
            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                Log.d(TAG, "onPurchasesUpdated, SERVICE_DISCONNECTED")
                _billingResponseError.value = BillingResponseError.Other(response = "SERVICE_DISCONNECTED")
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Log.d(TAG, "onPurchasesUpdated, SERVICE_UNAVAILABLE")
                _billingResponseError.value = BillingResponseError.Other(response = "SERVICE_UNAVAILABLE")
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, "onPurchasesUpdated, BILLING_UNAVAILABLE")
                _billingResponseError.value = BillingResponseError.Other(response = "BILLING_UNAVAILABLE")
            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                Log.d(TAG, "onPurchasesUpdated, ITEM_UNAVAILABLE")
                _billingResponseError.value = BillingResponseError.Other(response = "ITEM_UNAVAILABLE")
            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                Log.d(TAG, "onPurchasesUpdated, DEVELOPER_ERROR")
                _billingResponseError.value = BillingResponseError.Other(response = "DEVELOPER_ERROR")
            }
            BillingResponseCode.ERROR -> {
                Log.d(TAG, "onPurchasesUpdated, ERROR")
                _billingResponseError.value = BillingResponseError.Other(response = "ERROR")
            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.d(TAG, "onPurchasesUpdated, ITEM_NOT_OWNED")
                _billingResponseError.value = BillingResponseError.Other(response = "ITEM_NOT_OWNED")
            }
            else -> {
                // For unlisted codes, the debug message becomes the response text.
                Log.d(TAG, "onPurchasesUpdated, ${billigResult.debugMessage}")
                _billingResponseError.value = BillingResponseError.Other(response = billigResult.debugMessage)
            }
        }
    }

    /**
     * When the client is not ready, this starts connecting and shows nothing, so the caller must
     * call again once connected.
     */
    fun showInAppMessages(activity: Activity) {
        if (!billingClient.isReady) {
            startBillingConnection()
            Log.e(TAG, "showInAppMessages: BillingClient is not ready")
        } else {
            val inAppMessageParams = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build()

            billingClient.showInAppMessages(activity, inAppMessageParams) {
                if (it.responseCode != InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED) {

                }
            }
        }
    }

    /**
     * Query product detail from Google Play
     */
    fun queryProductDetails() {
        // The connection started here issues this same query on successful setup, so the request
        // is repeated unless setup fails.
        if (!billingClient.isReady) {
            startBillingConnection()
            Log.e(TAG, "queryProductDetails: BillingClient is not ready")
        } else {
            // The response is handled by onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        listOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("com.yahoo.twstock.vip")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                    .build(),
                this@BillingClientManager
            )
        }
    }

    /**
     * Query all subscriptions of current logged in Google account.
     * Ignore the one-time products.
     * If a user buy the subscription successfully, store the purchase in local var.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            startBillingConnection()
            Log.e(TAG, "queryPurchases: BillingClient is not ready")
        } else {
            val params =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()

            billingClient.queryPurchasesAsync(
                params
            ) { billingResult, purchaseList ->
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                if (responseCode == BillingResponseCode.OK) {
                    Log.d(TAG, "query purchases list: $purchaseList")
                    // Only the first subscription returned is kept. An empty list sets the current
                    // purchase to null, which makes the next launchBillingFlow start a new
                    // purchase rather than a replacement.
                    _stockCurrentPurchase.value = purchaseList.firstOrNull()?.run {
                        toPurchase(this)
                    }
                } else {
                    Log.d(TAG, "query purchase message: $debugMessage")
                }
            }
        }
    }

    /**
     * Re-query purchases and product details
     */
    fun refresh() {
        // Both paths end in the two queries: either directly, or through a successful setup.
        if (billingClient.isReady) {
            queryPurchases()
            queryProductDetails()
        } else {
            startBillingConnection()
        }
    }
}
