/*
 * Holds a composable that shows SubscriptionFinishScreen with a fixed monthly price label, price
 * loading finished, and empty next and previous handlers.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$SubscriptionFinishScreenKt` {
    internal var `lambda-1`: @Composable () -> Unit = {
        SubscriptionFinishScreen(
            uiModel = SubscriptionFinishUiModel(
                subscriptionLabel = "\$299/月",
                isPriceLoading = false,
            ),
            onNextClick = { },
            onPreviousClick = { },
        )
    }
}
