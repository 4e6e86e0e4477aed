/*
 * Maps the subscription and the build settings onto the Sidebar composable's parameters and wires
 * up its callbacks. A null subscription leaves both the plan name and the expiry null. The feature
 * announcement shows only when the current version lists new features, and developer settings show
 * only when the build type enables debug tools.
 */
package com.yahoo.mobile.client.android.twstock

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.yahoo.mobile.client.android.twstock.model.NewFeature
import com.yahoo.mobile.client.android.twstock.sidebar.Sidebar
import com.yahoo.mobile.client.android.twstock.sidebar.SidebarOption
import com.yahoo.mobile.client.android.twstock.subscription.StockSubscription
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionActivity
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils

/**
 * The sidebar of the main screen, filled from the user's subscription and the build. Its
 * subscription row opens the subscription screen.
 */
@Composable
fun SidebarView(
    subscription: StockSubscription?,
    onOptionTap: (SidebarOption) -> Unit,
    onTermsTap: () -> Unit,
) {
    // Read during composition so the click lambda below can start an activity later, outside
    // composition.
    val context = LocalContext.current
    // Option and terms taps go straight to the caller's lambdas; only subscription management is
    // handled here, and its intent carries FLAG_ACTIVITY_NEW_TASK so it can start from a
    // non-Activity context.
    Sidebar(
        subscriptionPlan = subscription?.name,
        subscriptionExpiry = subscription?.renewalDate,
        showFeatureAnnouncement = NewFeature.currentVersionFeatures.isNotEmpty(),
        showDeveloperSettings = EnvironmentUtils.buildType.isDebugToolEnabled,
        version = EnvironmentUtils.displayVersion,
        onSubscriptionManagementClick = {
            context.startActivity(SubscriptionActivity.createIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        },
        onOptionClick = onOptionTap,
        onTermAndPrivacyClick = onTermsTap,
    )
}
