package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSwitch
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

/**
 * This holds every event type except None, in enum declaration order.
 */
internal val CalendarEventTypes =
    CalendarEventType.values().toList().filter { it != CalendarEventType.None }

/**
 * Without VIP a subscription button replaces the switch, so onCheckedChange can only fire when
 * isVip is true.
 */
@Composable
internal fun PortfolioCalendarFilter(isVip: Boolean, checked: Boolean, onCheckedChange: (Boolean) -> Unit, onSubscriptionClick: () -> Unit) {
    // The 48dp minimum height keeps a usable touch target for the switch and button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(color = StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 20dp minimum height matches the VIP icon beside the text.
        Text(
            text = stringResource(R.string.calendar_portfolio_calendar_filter),
            modifier = Modifier.heightIn(min = 20.dp),
            fontSize = 14.sp,
            color = StockTheme.colors.textPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        StockVipIcon(modifier = Modifier.size(20.dp))
        // The weighted spacer pushes the switch or button to the row's end edge.
        Spacer(modifier = Modifier.weight(1f))
        if (isVip) {
            StockSwitch(checked = checked, onCheckedChange = onCheckedChange)
        } else {
            StockButton(
                text = stringResource(R.string.subscription_action),
                size = StockButtonSize.Small,
                type = StockButtonType.Text
            ) {
                onSubscriptionClick.invoke()
            }
        }
    }
}
