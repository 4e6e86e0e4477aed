/*
 * Builds a fixed composable that stacks two BasePlanOption cards in a full-width, top-aligned
 * column, separated by a 16 dp spacer. Each card gets a hard-coded BasePlan, with onUpgrade null
 * and an empty onClick, so tapping does nothing and no upgrade action is passed.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$SubscriptionBasePlanSelectScreenKt` {
    internal var `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Monthly plan at "299", flagged popular with no save label, shown selected and
            // outside intro mode.
            BasePlanOption(
                data = SubscriptionBasePlanSelectUiModel.BasePlan(
                    basePlanId = "",
                    price = "299",
                    period = StockSubscription.Period.Month,
                    isPopular = true,
                    saveLabel = null,
                ),
                isSelected = true,
                isIntro = false,
                onUpgrade = null,
                onClick = { },
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Yearly plan at "2990" with a save label and isIntro true. Like the first card it is
            // selected, so both cards render in the selected state at once.
            BasePlanOption(
                data = SubscriptionBasePlanSelectUiModel.BasePlan(
                    basePlanId = "",
                    price = "2990",
                    period = StockSubscription.Period.Year,
                    isPopular = false,
                    saveLabel = "超值83折",
                ),
                isSelected = true,
                isIntro = true,
                onUpgrade = null,
                onClick = { },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
