package com.yahoo.mobile.client.android.twstock.subscription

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

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.PopupItem
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoaderDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockPopup
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VipCompleteScreenView
import com.yahoo.mobile.client.android.twstock.view.State

@Composable
fun SubscriptionScreen(
    basePlanSelectUiState: State<SubscriptionBasePlanSelectUiModel>,
    purchaseProcessState: State<Unit>,
    subscriptionFinishUiModel: SubscriptionFinishUiModel?,
    snackbarConfig: StockSnackbarConfig,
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

    // Remembered so the back stack survives recomposition.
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
                    onNavigateToCompareScreen = {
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

                // The loader overlays the plan screen for as long as the purchase is in progress.
                if (purchaseProcessState is State.Loading) {
                    StockLoaderDialog(stringResource(id = R.string.subscription_management_processing_purchase), 120.dp)
                }

                // The single popup is wrapped in a one-item list, and clicking any item just
                // dismisses it.
                if (popup != null) {
                    StockPopup(
                        items = listOf(popup),
                        onDismissRequest = onPopupDismiss,
                        onItemClick = { _, _ ->
                            onPopupDismiss()
                        },
                    )
                }
            }

            composable(route = SubscriptionDestination.BasePlanCompare.route) {
                // The trailing lambda is the compare screen's back action.
                SubscriptionCompareScreen {
                    navController.navigateUp()
                }
            }

            composable(route = SubscriptionDestination.PurchaseFinish.route) {

                // Back pops only the finish destination, returning to the screen it was pushed
                // over rather than leaving the flow.
                BackHandler {
                    navController.navigateUp()
                }

                // Nothing is drawn, and no screen view is logged, until a finish model exists.
                subscriptionFinishUiModel?.let {
                    SubscriptionFinishScreen(
                        uiModel = subscriptionFinishUiModel,
                        onFinish = onFinish,
                        onVipIntroduceClick = onVipIntroduceClick
                    )

                    // Keyed on Unit, so the screen view is logged once each time this block enters
                    // composition, not on every recomposition.
                    LaunchedEffect(Unit) {
                        Tracker.logScreenView(
                            VipCompleteScreenView.create(),
                            withDAU = false
                        )
                    }
                }
            }
        }
    )

    // Restarts whenever a new purchase state arrives and pushes the finish screen only on Success.
    // Because it is keyed on the state, a recomposition with the same Success state does not
    // navigate again.
    LaunchedEffect(purchaseProcessState) {
        if (purchaseProcessState is State.Success) {
            navController.navigate(SubscriptionDestination.PurchaseFinish.route)
        }
    }
}
