/*
 * Wraps the Material3 Icon and IconButton so screens draw icons by StockIcons entry, with theme
 * colors as defaults. StockIconButton draws a StockIcon inside an IconButton and chooses the tint
 * itself from the content or disabled content color, depending on enabled. StockStarIconButton
 * maps each StarStatus to a star entry, and gives only the filled star a yellow content color.
 * StockVipIcon draws the VIP drawable with no tint, so its own colors show.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.StarStatus

/**
 * Tints with the theme's primary icon color unless told otherwise; if neither a description nor
 * the entry's description resource exists, the icon gets a null description.
 */
@Composable
fun StockIcon(
    icon: StockIcons,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    tint: Color = StockTheme.colors.iconPrimary,
) {
    Icon(
        painter = painterResource(id = icon.resId),
        // Falls back to the icon's own description resource when none is given
        contentDescription = contentDescription
            ?: icon.contentDescriptionId?.let { stringResource(id = it) },
        modifier = modifier,
        tint = tint,
    )
}

@Composable
fun StockIconButton(
    icon: StockIcons,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(
        contentColor = StockTheme.colors.iconPrimary,
        disabledContentColor = StockTheme.colors.iconDisabled,
    ),
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
    ) {
        // The tint is passed explicitly because StockIcon always applies its own tint; with the
        // default colors and enabled false, the icon turns iconDisabled.
        StockIcon(
            icon = icon,
            contentDescription = contentDescription,
            tint = if (enabled) colors.contentColor else colors.disabledContentColor,
        )
    }
}

@Composable
fun StockStarIconButton(
    starStatus: StarStatus,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    when (starStatus) {
        // Only the filled star overrides the content color; the Empty and Disabled branches keep
        // StockIconButton's default colors.
        StarStatus.Filled -> StockIconButton(
            icon = StockIcons.StarFilled,
            onClick = onClick,
            modifier = modifier,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = StockTheme.colors.iconYellow,
                disabledContentColor = StockTheme.colors.iconDisabled,
            ),
        )

        StarStatus.Empty -> StockIconButton(
            icon = StockIcons.StarEmpty,
            onClick = onClick,
            modifier = modifier,
        )

        // This branch changes only the drawable, so enabled stays at its default of true.
        StarStatus.Disabled -> StockIconButton(
            icon = StockIcons.StarDisabled,
            onClick = onClick,
            modifier = modifier,
        )
    }
}

@Composable
fun StockVipIcon(modifier: Modifier = Modifier) {
    // Color.Unspecified makes Icon skip the tint filter, so the drawable keeps its own colors.
    StockIcon(
        icon = StockIcons.Vip,
        modifier = modifier,
        tint = Color.Unspecified,
    )
}
