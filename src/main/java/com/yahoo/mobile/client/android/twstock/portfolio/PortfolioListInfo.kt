/*
 * Renders the header above the portfolio list: an optional feature tip, a rounded summary card
 * with the market value and unrealized gain, and an action bar with an edit menu, an optional
 * custom-field button and a rotate icon. PortfolioListInfo stacks these sections in that order and
 * passes its callbacks down. LotsValue turns a HoldingsSummary into display strings and keeps its
 * own show/hide flag, reporting each toggle through onEyeClick. EditActionBar keeps the
 * open/closed state of its dropdown locally, and each menu item closes the menu before calling its
 * callback.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.model.HoldingsSummary

/**
 * Card showing the market value and unrealized gain. Tapping the card calls onLotsValueClick, and
 * tapping the eye icon switches the amounts between shown and hidden.
 */
@Composable
fun LotsValue(
    holdingsSummary: HoldingsSummary,
    onLotsValueClick: () -> Unit,
    onEyeClick: (Boolean) -> Unit
) {
    // A null marketValue falls back to orDataEmptyCompose's placeholder, and the "$" prefix is
    // added afterwards, so it appears even on the placeholder.
    val marketValue = StringUtils.orDataEmptyCompose(
        holdingsSummary.marketValue?.let {
            StringUtils.roundTwoDecimal(it)
        }
    ).let { "$${it}" }

    // A null gain counts as 0.0 and gets priceEven. For example, -12.5 fails the first test,
    // passes the second, and gets priceDown.
    val unrealizedGainColor =
        when {
            (holdingsSummary.unrealizedGain ?: 0.0) > 0.0 ->
                StockTheme.colors.priceUp
            (holdingsSummary.unrealizedGain ?: 0.0) < 0.0 ->
                StockTheme.colors.priceDown
            else ->
                StockTheme.colors.priceEven
        }

    val unrealizedGain = StringUtils.orDataEmptyCompose(
        holdingsSummary.unrealizedGain?.let {
            StringUtils.roundTwoDecimalWithSign(it)
        }
    )

    // The "%" is added only inside the null-safe chain, so a missing percent shows the placeholder
    // alone with no "%" after it.
    val unrealizedGainPercent = StringUtils.orDataEmptyCompose(
        holdingsSummary.unrealizedGainPercent?.let {
            StringUtils.roundTwoDecimalWithSign(it)
        }?.let {
            "${it}%"
        }
    )

    // Seeded once from holdingsSummary.shouldShow. Because remember has no key, a later summary
    // with a different shouldShow does not reset it while this composable stays in the
    // composition. Only the eye icon changes it.
    var shouldShow by remember { mutableStateOf(holdingsSummary.shouldShow) }

    Row(
        modifier = Modifier
            .padding(start = 20.dp, top = 12.dp, end = 20.dp)
            .fillMaxWidth()
            .heightIn(min = 84.dp)
            .background(
                color = StockTheme.colors.backgroundLevel3,
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp,
                    bottomStart = 8.dp,
                    bottomEnd = 8.dp
                )
            )
            .clickable {
                // The whole card is the click target. The eye icon has its own clickable and
                // handles taps on itself.
                onLotsValueClick.invoke()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left column of fixed labels with no weight, so it takes its natural width. The values
        // column beside it fills what is left.
        Column(
            modifier = Modifier
                .padding(start = 16.dp,
                    top = 16.dp,
                    bottom = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // alignByBaseline on both texts lines up the 14sp label and the 12sp currency code
                // on a shared baseline despite their different sizes.
                Text(
                    text = stringResource(R.string.portfolio_lots_market_value),
                    color = StockTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    lineHeight = 24.sp,
                    modifier = Modifier.alignByBaseline()
                )

                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = holdingsSummary.cashCurrency ?: "",
                    color = StockTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 24.sp,
                    modifier = Modifier.alignByBaseline()
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.portfolio_lots_unrealized_gain),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.sp,
                lineHeight = 24.sp
            )
        }

        // weight(1f) gives this column all the width the label column leaves. The smaller top
        // padding (6dp against 16dp) offsets the larger 24sp value text.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp,
                    top = 6.dp,
                    end = 12.dp,
                    bottom = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the auto-sizing text shrink within the space left after the
                // fixed 40dp eye icon. maxLines = 1 keeps long values on a single line.
                StockAutosizingText(
                    text = if (shouldShow) {
                        marketValue
                    } else {
                        stringResource(id = R.string.portfolio_lots_hide_value)
                    },
                    color = StockTheme.colors.textPrimary,
                    fontSize = 24.sp,
                    style = StockTheme.typography.medium,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )

                // The 40dp size with 8dp padding leaves a 24dp glyph inside a larger touch area.
                Icon(
                    painter = if (shouldShow) {
                        painterResource(R.drawable.ic_eye_open)
                    } else {
                        painterResource(R.drawable.ic_eye_close)
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .padding(8.dp)
                        .clickable {
                            // The flag is flipped before the callback runs, so onEyeClick receives
                            // the state that is now on screen: true means the values are shown.
                            shouldShow = (!shouldShow)
                            onEyeClick.invoke(shouldShow)
                        },
                    tint = StockTheme.colors.iconSecondary
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When hidden, only the amount is masked. The percent stays visible, still in the
                // gain color.
                StockAutosizingText(
                    text = if (shouldShow) {
                        "${unrealizedGain} (${unrealizedGainPercent})"
                    } else {
                        unrealizedGainPercent
                    },
                    color = unrealizedGainColor,
                    fontSize = 14.sp,
                    style = StockTheme.typography.medium,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )

                Spacer(modifier = Modifier.width(4.dp))

                // The update time goes through orDataEmptyCompose before being formatted into the
                // resource string, so a null time shows the placeholder inside the sentence.
                Text(
                    text = stringResource(
                        id = R.string.holdings_update_time,
                        StringUtils.orDataEmptyCompose(holdingsSummary.updateTime)
                    ),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    style = StockTheme.typography.normal
                )

                Spacer(modifier = Modifier.width(8.dp))
            }
        }
    }
}

/**
 * Preview of the card with the values shown, built from a HoldingsSummary given only shouldShow =
 * true.
 */
@Preview(showBackground = true)
@Composable
fun LotsValuePreview() {
    StockTheme(true) {
        LotsValue(holdingsSummary = HoldingsSummary(shouldShow = true),
            onLotsValueClick = {
            },
            onEyeClick = {})
    }
}

/**
 * Lays out the portfolio header. Each section is shown or hidden by its flag or by the summary
 * data, and the callbacks are passed through to the child that owns each control.
 */
@Composable
fun PortfolioListInfo(
    showCustomField: Boolean,
    showEditActionBar: Boolean,
    showFeatureTip: Boolean,
    holdingsSummary: HoldingsSummary,
    onFeatureTipClicked: () -> Unit,
    onSkipClick: () -> Unit,
    onEyeClick: (Boolean) -> Unit,

    onLotsValueViewClicked: () -> Unit,

    onMenuEditClick: () -> Unit,
    onEditClick: () -> Unit,
    onAddClick: () -> Unit,
    onEditLotsClick: () -> Unit,
    onCustomFieldClick: () -> Unit,
    onRotateToLandscapeClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both tip buttons only forward to the caller's callbacks. Hiding the tip afterwards
        // depends on the caller passing showFeatureTip = false.
        if (showFeatureTip) {
            StockFeatureTip(
                message = stringResource(R.string.portfolio_lots_tips_hint),
                image = R.drawable.img_feature_tip_lot,
                primaryButtonText = stringResource(R.string.portfolio_lots_settings),
                onPrimaryButtonClicked = { onFeatureTipClicked() },
                modifier = Modifier.padding(top = 12.dp),
                secondaryButtonText = stringResource(R.string.portfolio_lots_skip),
                onSecondaryButtonClicked = { onSkipClick() }
            )
        }

        // The card is shown only when marketValue is non-null, so on this path its market-value
        // text never falls back to the placeholder. The other summary fields can still be null.
        if (holdingsSummary.marketValue != null) {
            LotsValue(holdingsSummary, onLotsValueViewClicked, onEyeClick)
        }

        if (showEditActionBar) {
            // The arguments are positional and must stay in EditActionBar's parameter order,
            // because all the callbacks share the type () -> Unit and a swap would still compile.
            EditActionBar(
                showCustomField,
                onMenuEditClick,
                onEditClick,
                onAddClick,
                onEditLotsClick,
                onCustomFieldClick,
                onRotateToLandscapeClick
            )
        }
    }
}

/**
 * Right-aligned toolbar. The edit button opens a dropdown with add, sort/edit and lot-edit items,
 * and the custom-field button with its VIP badge appears only when showCustomField is true.
 */
@Composable
fun EditActionBar(
    showCustomField: Boolean,
    onMenuEditClick: () -> Unit,
    onEditClick: () -> Unit,
    onAddClick: () -> Unit,
    onEditLotsClick: () -> Unit,
    onCustomFieldClick: () -> Unit,
    onRotateToLandscapeClick: () -> Unit
) {
    // Local open/closed flag for the dropdown. It starts closed each time this composable enters
    // the composition.
    var expanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(StockTheme.colors.backgroundLevel1)
            .padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Wrapping the button and menu in one Box anchors the DropdownMenu to the button's
        // position.
        Box {
            // Each press toggles the menu and calls onMenuEditClick, so the callback fires on
            // closing presses as well as opening ones.
            StockButton(
                text = stringResource(id = R.string.portfolio_holdings_edit),
                iconStart = R.drawable.ic_edit,
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = {
                    expanded = !expanded
                    onMenuEditClick.invoke()
                }
            )

            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.background(StockTheme.colors.backgroundLevel4)
            ) {
                // Each item closes the menu first, so it is already set to close when the callback
                // runs, even if the callback navigates away.
                DropdownMenuItem(
                    text = {
                        Text(text = stringResource(id = R.string.portfolio_holdings_add))
                    },
                    onClick = {
                        expanded = false
                        onAddClick.invoke()
                    })
                DropdownMenuItem(
                    text = {
                        Text(text = stringResource(id = R.string.portfolio_holdings_sort_edit))
                    },
                    onClick = {
                        expanded = false
                        onEditClick.invoke()
                    })
                DropdownMenuItem(
                    text = {
                        Text(text = stringResource(id = R.string.holdings_lot_edit))
                    },
                    onClick = {
                        expanded = false
                        onEditLotsClick.invoke()
                    })
            }
        }

        Spacer(modifier = Modifier.width(16.dp))

        // The VIP icon and the trailing 16dp spacer belong to this branch, so when it is hidden
        // the rotate icon sits 16dp after the edit button.
        if (showCustomField) {
            StockButton(
                text = stringResource(id = R.string.portfolio_custom_table_field),
                iconStart = R.drawable.ic_table,
                size = StockButtonSize.Medium,
                type = StockButtonType.Text,
                onClick = {
                    onCustomFieldClick.invoke()
                }
            )

            Spacer(modifier = Modifier.width(4.dp))

            StockVipIcon(modifier = Modifier.size(24.dp))

            Spacer(modifier = Modifier.width(16.dp))
        }

        // The rotate icon is always shown, at the far right because of Arrangement.End. Its only
        // action is to forward the tap.
        Icon(
            painter = painterResource(R.drawable.ic_rotate_to_landscape),
            contentDescription = null,
            modifier = Modifier
                .clickable {
                    onRotateToLandscapeClick.invoke()
                },
            tint = StockTheme.colors.buttonSecondaryIcon
        )
    }
}
