/*
 * Builds two Glance app-widget pieces: a centred error block with a message and a tappable button,
 * and a header row with the app logo, a clickable title and refresh and setting icons. Neither
 * handles clicks itself; each takes Glance Actions from the caller, so the placing code decides
 * what a tap does. Text colours come from StockTheme wrapped in ColorProvider, and sizes and
 * weights are layered onto WidgetDefaults.defaultTextStyle with copy.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The caller's modifier goes only to the outer Column, so the caller sets the size and background.
 * The Column centres on both axes, keeping the message and button in the middle of that space.
 */
@Composable
fun WidgetErrorView(
    uiModel: WidgetErrorViewUiModel,
    modifier: GlanceModifier = GlanceModifier,
    action: Action,
) {
    Column(
        modifier = modifier,
        verticalAlignment = Alignment.Vertical.CenterVertically,
        horizontalAlignment = Alignment.Horizontal.CenterHorizontally,
    ) {
        // The message is capped at two lines, so longer text is cut off rather than growing the
        // block.
        Text(
            text = uiModel.message,
            style = WidgetDefaults.defaultTextStyle
                .copy(
                    color = ColorProvider(StockTheme.colors.textPrimary),
                    fontSize = 13.sp,
                ),
            maxLines = 2,
        )
        Spacer(
            modifier = GlanceModifier.height(8.dp),
        )
        // The button shape comes from a drawable background. The padding widens the area that
        // drawable fills by 16dp on each side and 4dp top and bottom, and the click target covers
        // that padded area.
        Text(
            text = uiModel.actionText,
            modifier = GlanceModifier
                .background(
                    ImageProvider(R.drawable.bg_widget_action_button),
                )
                .padding(
                    horizontal = 16.dp,
                    vertical = 4.dp,
                )
                .clickable(action),
            style = WidgetDefaults.defaultTextStyle
                .copy(
                    color = ColorProvider(StockTheme.colors.textPrimary),
                    fontSize = 14.sp,
                ),
            maxLines = 1,
        )
    }
}

/**
 * Each of the three actions is bound to exactly one element. The logo has no action.
 */
@Composable
fun WidgetHeader(
    title: String,
    settingAction: Action,
    refreshAction: Action,
    clickWidgetTitleAction: Action,
) {
    Row(
        modifier = GlanceModifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
            ),
        verticalAlignment = Alignment.Vertical.CenterVertically,
    ) {
        // defaultWeight gives this group all width the icon group leaves free, which pushes the
        // refresh and setting icons to the right edge.
        Row(
            modifier = GlanceModifier
                .defaultWeight(),
            verticalAlignment = Alignment.Vertical.CenterVertically,
        ) {
            Image(
                provider = ImageProvider(R.drawable.ic_app_logo),
                contentDescription = null,
                modifier = GlanceModifier
                    .size(20.dp)
                    .cornerRadius(4.dp),
            )
            Spacer(
                modifier = GlanceModifier.width(8.dp),
            )
            // Only the title text is clickable, not the logo beside it.
            Text(
                text = title,
                modifier = GlanceModifier
                    .clickable(clickWidgetTitleAction),
                style = WidgetDefaults.defaultTextStyle.copy(
                    color = ColorProvider(StockTheme.colors.textPrimary),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        Row(
            verticalAlignment = Alignment.Vertical.CenterVertically,
        ) {
            // Both icons are tinted with iconPrimary and have a null contentDescription, so they
            // carry no spoken label.
            Image(
                provider = ImageProvider(R.drawable.ic_refresh),
                contentDescription = null,
                modifier = GlanceModifier
                    .size(20.dp)
                    .clickable(refreshAction),
                colorFilter = ColorFilter.tint(ColorProvider(StockTheme.colors.iconPrimary)),
            )
            // The gap between the icons is 12dp, wider than the 8dp between logo and title.
            Spacer(
                modifier = GlanceModifier.width(12.dp),
            )
            Image(
                provider = ImageProvider(R.drawable.ic_setting),
                contentDescription = null,
                modifier = GlanceModifier
                    .size(20.dp)
                    .clickable(settingAction),
                colorFilter = ColorFilter.tint(ColorProvider(StockTheme.colors.iconPrimary)),
            )
        }
    }
}
