/*
 * Bottom sheet shown when a user who has not subscribed picks a comparison history with more
 * symbols than the free limit. It explains the subscriber feature and offers the subscription
 * page; the subscribe tap is logged against the comparison screen of the picked symbols, then
 * onVipClick runs. Dismissing the sheet calls onPopupDismiss.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModalBottomSheet
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SubscribeTap

/**
 * The caller owns visibility; the sheet never changes isShowSheet itself, so onVipClick and
 * onPopupDismiss are the points where the caller learns it should hide it.
 */
@Composable
fun SymbolPKSelectBottomSheet(
    selectItems: List<YSSymbol>,
    isShowSheet: Boolean,
    onVipClick: () -> Unit,
    onPopupDismiss: () -> Unit,
) {
    // Returning early emits nothing, so the modal leaves composition as soon as the caller passes
    // false.
    if (!isShowSheet) return
    // Read during composition because a CompositionLocal can't be read inside the onClick lambda;
    // the lambda captures it to open the subscription page.
    val context = LocalContext.current
    // Read once so that the button label and the logged tap event carry the same localized text.
    val subscribeText = stringResource(R.string.action_subscribe)
    // onClick runs its steps in order: log the tap, open the subscription page, then call
    // onVipClick. A dismiss through onDismissRequest calls only onPopupDismiss, with nothing
    // logged.
    StockModalBottomSheet(
        title = stringResource(R.string.subscription_symbol_pk_select_title),
        content = {
            Text(
                modifier = Modifier.padding(20.dp),
                text = stringResource(R.string.subscription_symbol_pk_select_description),
                fontSize = 16.sp,
                color = StockTheme.colors.textPrimary,
            )
            StockButton(
                text = subscribeText,
                size = StockButtonSize.Large,
                type = StockButtonType.Primary,
                onClick = {
                    Tracker.logEvent(SubscribeTap.create(QuoteScreenView.createForPk(selectItems), subscribeText))
                    SubscriptionManager.openSubscriptionPage(context)
                    onVipClick()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
            )
        },
        onDismissRequest = onPopupDismiss,
    )
}
