/*
 * Hosts the VIP subscription flow. The activity collects five state flows from
 * SubscriptionViewModel inside Compose and passes their current values, along with callbacks, into
 * SubscriptionScreen. Those callbacks call the view model, log tracking events, open browser tabs
 * or external store pages, or start billing. SubscriptionScreen owns a NavHost with three routes:
 * plan selection (the start route), plan comparison and purchase finish. Moving to the finish
 * route is driven by purchaseProcessState becoming State.Success rather than by a callback, and
 * each onResume refreshes the view model.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.VipTutorialActivity
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.IapScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.IapVipCancelTap
import com.yahoo.mobile.client.android.twstock.tracking.events.IapVipContactTap
import com.yahoo.mobile.client.android.twstock.tracking.events.IapVipFaqTap
import com.yahoo.mobile.client.android.twstock.tracking.events.IapVipOfferTap
import com.yahoo.mobile.client.android.twstock.tracking.events.IapVipSubscribeTap
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoaderDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.events.VipCompleteScreenView

@AndroidEntryPoint
class SubscriptionActivity : Hilt_SubscriptionActivity() {

    /**
     * Scoped to this activity through viewModels, so the same instance and its flows survive
     * configuration changes.
     */
    private val viewModel by viewModels<SubscriptionViewModel>()

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. A RESULT_OK from the tutorial also closes this screen, and any
     * other result leaves it open.
     */
    private val vipTutorialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                // collectAsStateWithLifecycle pauses collection while the lifecycle is below
                // STARTED, so these states only update while the screen is visible.
                val uiState = viewModel.basePlanSelectUiState.collectAsStateWithLifecycle()
                val purchaseProcessUiState = viewModel.purchaseProcessState.collectAsStateWithLifecycle()
                val finishUiState = viewModel.subscriptionFinishUiModel.collectAsStateWithLifecycle()
                val popup = viewModel.popup.collectAsStateWithLifecycle()
                val snackbarConfig = viewModel.snackbarConfig.collectAsStateWithLifecycle()

                // In onSelectBasePlan, tracking text is read from the flow's value right after
                // selectBasePlan(index). If the state holds no value, or the index is outside
                // basePlans (for example index 3 with two plans), getOrNull gives null and no
                // offer tap is logged.
                SubscriptionScreen(
                    basePlanSelectUiState = uiState.value,
                    purchaseProcessState = purchaseProcessUiState.value,
                    subscriptionFinishUiModel = finishUiState.value,
                    snackbarConfig = snackbarConfig.value,
                    popup = popup.value,
                    onSelectBasePlan = { index ->
                        viewModel.selectBasePlan(index)
                        val trackingText = viewModel.basePlanSelectUiState.value.getOrNull()?.basePlans?.getOrNull(index)?.trackingText
                        if (trackingText != null) Tracker.logEvent(IapVipOfferTap.create(trackingText))
                    },
                    onFinish = {
                        finish()
                    },
                    onRefresh = {
                        viewModel.refresh()
                    },
                    onFaqClick = {
                        launchChromeTabsIntent("https://tw.help.example/kb/stock-tw-app/SLN36385.html")
                        Tracker.logEvent(IapVipFaqTap.create(string(R.string.subscription_management_faq_title)))
                    },
                    onCustomerServiceClick = {
                        launchChromeTabsIntent("https://io.help.example/contact/index?page=contact&locale=zh_TW&y=PROD_TWSTOCK_APP")
                        Tracker.logEvent(IapVipContactTap.create(string(R.string.subscription_management_customer_service_title)))
                    },
                    onCancelSubscriptionClick = {
                        when (uiState.value.getOrNull()?.purchaseFromOtherPlatform?.platform) {
                            // Cancel routes by where the subscription was bought. Ios shows the
                            // popup, and Web opens the management URL in a custom tab. Any other
                            // value, including null when there is no other-platform purchase or
                            // the state has not loaded, opens the store's subscription page
                            // through ACTION_VIEW. The cancel tap is logged after every branch.
                            StockSubscription.Platform.Ios -> {
                                viewModel.showAppleStorePopup()
                            }
                            StockSubscription.Platform.Web -> {
                                launchChromeTabsIntent(SubscriptionManager.managementUrl)
                            }
                            else -> {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.yahoo.twstock.vip&package=com.yahoo.mobile.client.android.TWStock")))
                            }
                        }
                        Tracker.logEvent(IapVipCancelTap.create(string(R.string.subscription_management_cancel_subscription)))
                    },
                    onPrivacyPolicyClick = {
                        startActivity(LegalInformation.IntentBuilder().build(this, 101))
                    },
                    onTosClick = {
                        startActivity(LegalInformation.IntentBuilder().build(this, 100))
                    },
                    onSubscriptionTosClick = {
                        launchChromeTabsIntent("https://tw.prime.example/toc/tos")
                    },
                    onSubscribeClick = { actionButtonTitle ->
                        if (AccountHelper.isUserLoggedIn().not()) {
                            // When logged out, the user is sent to login and the plan state is
                            // refreshed once login calls back. The subscribe tap is still logged
                            // below with the current button title.
                            AccountHelper.requestLogin(this) { viewModel.refresh() }
                        } else if (actionButtonTitle == string(R.string.subscription_management_complete_purchase)) {
                            // The action is chosen by comparing the button title with localized
                            // string resources, so the titles produced for the button must match
                            // these strings exactly. A title that matches none of them is only
                            // logged.
                            viewModel.activate()
                        } else if (actionButtonTitle == string(R.string.subscription_management_manage_plan)) {
                            // Unlike cancel, a platform other than Ios or Web does nothing here.
                            when (uiState.value.getOrNull()?.purchaseFromOtherPlatform?.platform) {
                                StockSubscription.Platform.Ios -> {
                                    viewModel.showAppleStorePopup()
                                }
                                StockSubscription.Platform.Web -> {
                                    launchChromeTabsIntent(SubscriptionManager.managementUrl)
                                }
                                else -> Unit
                            }
                        } else if (actionButtonTitle == string(R.string.subscription_management_subscribe_action)) {
                            // Reads uiState at tap time, so the plan used is the one selected when
                            // the button is pressed.
                            subscribe(uiState.value)
                        }

                        Tracker.logEvent(IapVipSubscribeTap.create(actionButtonTitle))
                    },
                    onVipIntroduceClick = {
                        val vipTutorial = SubscriptionManager.getVipTutorial() ?: return@SubscriptionScreen
                        vipTutorialLauncher.launch(VipTutorialActivity.createIntent(vipTutorial))
                    },
                    onPopupDismiss = {
                        viewModel.dismissPopup()
                    },
                    onReactivateClick = {
                        viewModel.activate()
                    }
                )
            }
        }
    }

    /**
     * Returns without doing anything when the state holds no value, no plan is selected, the index
     * is out of range or the offer token is null. For example, selectedBasePlanIndex = 1 with two
     * plans launches billing with plans[1].offerToken, while index 2 returns early.
     */
    private fun subscribe(state: State<SubscriptionBasePlanSelectUiModel>) {
        val bp = state.getOrNull() ?: return
        val selectedOfferToken =
            bp.selectedBasePlanIndex?.let {
                bp.basePlans?.getOrNull(it)
            }?.offerToken ?: return
        BillingClientManager.launchBillingFlow(this, selectedOfferToken)
    }

    /**
     * Runs on every resume, including the first one after onCreate, so returning from login,
     * billing or an outside page reloads plan state. The screen view is logged on every resume as
     * well.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        Tracker.logScreenView(IapScreenView.create(), false)
    }

    companion object {
        /**
         * Builds an explicit intent from the application context, so callers need no context of
         * their own.
         */
        fun createIntent(): Intent {
            return Intent(ContextRegistry.getApplicationContext(), SubscriptionActivity::class.java)
        }
    }
}

/**
 * Holds no data state of its own. It renders the values it receives and reports user actions
 * through the callbacks, and only the navigation back stack lives here.
 */
@Composable
fun SubscriptionScreen(
    basePlanSelectUiState: State<SubscriptionBasePlanSelectUiModel>,
    purchaseProcessState: State<Unit>?,
    subscriptionFinishUiModel: SubscriptionFinishUiModel?,
    snackbarConfig: StockSnackbarConfig?,
    popup: PopupItem?,
    onSelectBasePlan: (basePlanIndex: Int) -> Unit,
    onFinish: () -> Unit,
    onRefresh: () -> Unit,
    onFaqClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onCancelSubscriptionClick: () -> Unit,
    onTosClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onSubscriptionTosClick: () -> Unit,
    onSubscribeClick: (productId: String) -> Unit,
    onVipIntroduceClick: () -> Unit,
    onPopupDismiss: () -> Unit,
    onReactivateClick: () -> Unit
) {

    // Remembered across recompositions, so the back stack persists while this composable stays in
    // composition.
    val navController = rememberNavController()

    NavHost(
        navController = navController,
        startDestination = SubscriptionDestination.BasePlanSelect.route,
        modifier = Modifier.fillMaxSize(),
        builder = {

            composable(route = SubscriptionDestination.BasePlanSelect.route) {

                SubscriptionBasePlanSelectScreen(
                    basePlanSelectUiState,
                    snackbarConfig,
                    onSelectBasePlan,
                    onFinish,
                    onRefresh,
                    {
                        // Opening the comparison screen is purely internal navigation and does not
                        // reach the activity.
                        navController.navigate(route = SubscriptionDestination.BasePlanCompare.route)
                    },
                    onFaqClick,
                    onCustomerServiceClick,
                    onCancelSubscriptionClick,
                    onTosClick,
                    onPrivacyPolicyClick,
                    onSubscriptionTosClick,
                    onSubscribeClick,
                    onReactivateClick
                )

                // The loader overlays the selection screen only while a purchase is Loading. A
                // null or any other state shows nothing.
                if (purchaseProcessState is State.Loading) {
                    StockLoaderDialog(stringResource(id = R.string.subscription_management_processing_purchase), 120.dp)
                }

                // Shows at most one popup. Dismissing it and clicking any of its buttons both call
                // onPopupDismiss, so the buttons have no other effect here.
                if (popup != null) {
                    StockPopup(
                        popupItems = listOf(popup),
                        onDismissRequest = onPopupDismiss,
                        onButtonClick = { _, _ ->
                            onPopupDismiss()
                        },
                    )
                }
            }

            composable(route = SubscriptionDestination.BasePlanCompare.route) {
                // The comparison screen's only callback pops back to plan selection.
                SubscriptionCompareScreen {
                    navController.navigateUp()
                }
            }

            composable(route = SubscriptionDestination.PurchaseFinish.route) {

                // Back on the finish screen pops to the previous route instead of leaving the
                // activity.
                BackHandler {
                    navController.navigateUp()
                }

                // If subscriptionFinishUiModel is null, this route renders nothing and logs no
                // screen view.
                subscriptionFinishUiModel?.let {
                    SubscriptionFinishScreen(
                        uiModel = subscriptionFinishUiModel,
                        onFinish = onFinish,
                        onVipIntroduceClick = onVipIntroduceClick
                    )

                    // Keyed on Unit, so the screen view is logged once each time this block enters
                    // composition, not on recompositions.
                    LaunchedEffect(Unit) {
                        Tracker.logScreenView(
                            VipCompleteScreenView.create(),
                            false
                        )
                    }
                }
            }
        }
    )

    // Keyed on the state value, so the effect reruns only when purchaseProcessState changes. Each
    // change to Success pushes the finish route, while Loading, error and null leave navigation
    // untouched.
    LaunchedEffect(purchaseProcessState) {
        if (purchaseProcessState is State.Success) {
            navController.navigate(SubscriptionDestination.PurchaseFinish.route)
        }
    }
}
