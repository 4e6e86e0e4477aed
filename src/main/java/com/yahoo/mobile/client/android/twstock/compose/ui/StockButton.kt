/*
 * Draws the app's buttons in three styles on top of Material 3 buttons. StockButton is the only
 * public entry point: it picks a private renderer from StockButtonType and passes every other
 * argument through unchanged. Each renderer removes the platform's minimum touch size and sizes
 * itself from StockButtonSize. It applies theme colors for the enabled and disabled states, then
 * lays out an optional leading icon, the label from StockButtonText and an optional trailing icon,
 * with 4dp spacers between them. A preview shows every style enabled and disabled, with zero, one
 * or two icons.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

/**
 * The parameter `unit` is called `textSizeUnit` in the renderers. iconStart and iconEnd are
 * drawable resource IDs, and null leaves out both the icon and its spacer. The caller's modifier
 * is applied to the Material button itself, so the renderer's own height and width constraints are
 * chained after it.
 */
@Composable
fun StockButton(
    text: String,
    modifier: Modifier = Modifier,
    unit: TextSizeUnit = TextSizeUnit.Sp,
    @DrawableRes iconStart: Int? = null,
    @DrawableRes iconEnd: Int? = null,
    size: StockButtonSize = StockButtonSize.Medium,
    type: StockButtonType = StockButtonType.Primary,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The type only chooses the renderer. The same size, enabled flag and icons reach every
    // branch, so all three styles share one size table.
    when (type) {
        // This is a filled button with theme background and text colors, and a pill shape taken
        // from the size's height.
        StockButtonType.Primary -> StockPrimaryButton(
            text = text,
            modifier = modifier,
            textSizeUnit = unit,
            iconStart = iconStart,
            iconEnd = iconEnd,
            size = size,
            enabled = enabled,
            onClick = onClick,
        )

        // This is an outlined button with a transparent fill and a 2dp border whose color follows
        // the enabled flag.
        StockButtonType.Secondary -> StockSecondaryButton(
            text = text,
            modifier = modifier,
            textSizeUnit = unit,
            iconStart = iconStart,
            iconEnd = iconEnd,
            size = size,
            enabled = enabled,
            onClick = onClick,
        )

        // This is a borderless button with no fill and no content padding, so its width is set by
        // the icons and label alone.
        StockButtonType.Text -> StockTextButton(
            text = text,
            modifier = modifier,
            textSizeUnit = unit,
            iconStart = iconStart,
            iconEnd = iconEnd,
            size = size,
            enabled = enabled,
            onClick = onClick,
        )
    }
}

/**
 * All three renderers use this label. The explicit fontSize replaces the size from the theme's
 * medium style and keeps its other attributes. maxLines = 1 stops a long label from wrapping and
 * growing the button taller than its minimum height.
 */
@Composable
private fun StockButtonText(
    text: String,
    size: StockButtonSize,
    unit: TextSizeUnit,
) {
    // StockButtonSize.textSize is a plain number read in the chosen unit. For example, a textSize
    // of 14 becomes 14.sp with Sp.
    val textSize = when (unit) {
        // Sp text follows the user's font-scale setting, so the label can grow past what the
        // button's height was chosen for.
        TextSizeUnit.Sp -> size.textSize.sp
        // The Dp branch passes the same number through toDpTextUnit instead of treating it as sp.
        // The preview uses this branch for its small buttons.
        TextSizeUnit.Dp -> size.textSize.toDpTextUnit()
    }
    Text(
        text = text,
        style = StockTheme.typography.medium,
        fontSize = textSize,
        maxLines = 1,
    )
}

/**
 * This is a preview-only helper. The spacers and the Row become separate children of the
 * surrounding Column. The Column's 8dp spacedBy therefore applies between each of them, so two
 * rows end up 8 + 4 + 8 + 4 + 8 = 32dp apart.
 */
@Composable
private fun ButtonsRow(content: @Composable RowScope.() -> Unit) {
    Spacer(modifier = Modifier.height(4.dp))
    // SpaceEvenly splits the free width equally before, between and after the six buttons. The
    // preview's 480dp width leaves room for every label and icon.
    Row(
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        content = content,
    )
    Spacer(modifier = Modifier.height(4.dp))
}

/**
 * The preview renders the dark palette, so the theme colors show against a dark background.
 */
@Preview(showBackground = true, widthDp = 480, name = "StockButtons")
@Composable
private fun StockButtonsPreview() {
    StockTheme(
        darkTheme = true,
        content = {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Primary
                ButtonsRow {
                    // This is the baseline case: medium size, sp text, no icons.
                    StockButton(
                        text = "Verify",
                        type = StockButtonType.Primary,
                        onClick = {}
                    )
                    // Small size with a leading icon, showing the icon tint, the 4dp gap and
                    // dp-based text at once.
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Primary,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Primary,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    // A disabled medium button with a trailing icon, showing that the icon
                    // switches to the disabled tint along with the text.
                    StockButton(
                        text = "Verify",
                        enabled = false,
                        type = StockButtonType.Primary,
                        iconEnd = R.drawable.check_circle_icon,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Primary,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    // A disabled small button with both icons, the widest combination in the row.
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Primary,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                }

                // Secondary
                ButtonsRow {
                    // The secondary row repeats the primary row's six cases, so the styles can be
                    // compared column by column.
                    StockButton(
                        text = "Verify",
                        type = StockButtonType.Secondary,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Secondary,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Secondary,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        enabled = false,
                        type = StockButtonType.Secondary,
                        iconEnd = R.drawable.check_circle_icon,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Secondary,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Secondary,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                }

                // Text
                ButtonsRow {
                    // The text row repeats the same six cases. The disabled ones show the
                    // secondary disabled colors on a transparent background.
                    StockButton(
                        text = "Verify",
                        type = StockButtonType.Text,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Text,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        type = StockButtonType.Text,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        enabled = false,
                        type = StockButtonType.Text,
                        iconEnd = R.drawable.check_circle_icon,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Text,
                        iconStart = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                    StockButton(
                        text = "Verify",
                        size = StockButtonSize.Small,
                        enabled = false,
                        type = StockButtonType.Text,
                        iconStart = R.drawable.close_icon,
                        iconEnd = R.drawable.close_icon,
                        unit = TextSizeUnit.Dp,
                        onClick = {}
                    )
                }
            }
        }
    )
}

/**
 * heightIn sets only a minimum, so larger content can make the button taller, never shorter. The
 * corner radius is half the configured height. For example, a height of 40 gives 20dp corners and
 * fully round ends, but if the content makes the button taller, the ends are no longer
 * semicircles. Content padding is horizontal only, so vertical space comes from the minimum height
 * and the content.
 */
@Composable
private fun StockPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    textSizeUnit: TextSizeUnit = TextSizeUnit.Sp,
    @DrawableRes iconStart: Int? = null,
    @DrawableRes iconEnd: Int? = null,
    size: StockButtonSize = StockButtonSize.Medium,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Compose is prohibited to test below 48dp touch area by default.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
        // An explicit minimum height stops Material's default minimum height from applying,
        // because the button's default minimum size is used only when no minimum comes in.
        Button(
            enabled = enabled,
            modifier = modifier.heightIn(min = size.height.dp),
            shape = RoundedCornerShape((size.height / 2).dp),
            contentPadding = PaddingValues(
                horizontal = size.horizontalPadding.dp,
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = StockTheme.colors.buttonPrimaryBackground,
                contentColor = StockTheme.colors.buttonPrimaryText,
                disabledContainerColor = StockTheme.colors.buttonPrimaryBackgroundDisabled,
                disabledContentColor = StockTheme.colors.buttonPrimaryTextDisabled,
            ),
            onClick = onClick,
        ) {
            // Image does not pick up the button's content color, so the tint is set by hand. It
            // must track the enabled flag, or a disabled button would show an enabled-colored
            // icon.
            if (iconStart != null) {
                // A null content description makes the icon decorative, so the label text
                // describes the button on its own.
                Image(
                    painter = painterResource(iconStart),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonPrimaryText
                        else StockTheme.colors.buttonPrimaryTextDisabled
                    )
                )
                // The gap is added only together with the icon, so a text-only button stays
                // centered with no gap on one side.
                Spacer(modifier = Modifier.width(4.dp))
            }
            StockButtonText(text, size, textSizeUnit)
            // The trailing icon puts its spacer first, which mirrors the leading icon so both gaps
            // sit between icon and text.
            if (iconEnd != null) {
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(iconEnd),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonPrimaryText
                        else StockTheme.colors.buttonPrimaryTextDisabled
                    )
                )
            }
        }
    }
}

/**
 * This renderer keeps the primary layout but tints icons with buttonSecondaryIcon, a color
 * separate from the text color.
 */
@Composable
private fun StockSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    textSizeUnit: TextSizeUnit = TextSizeUnit.Sp,
    @DrawableRes iconStart: Int? = null,
    @DrawableRes iconEnd: Int? = null,
    size: StockButtonSize = StockButtonSize.Medium,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Compose is prohibited to test below 48dp touch area by default.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
        // The container is transparent in both states, so only the border, icons and text change
        // between enabled and disabled.
        OutlinedButton(
            enabled = enabled,
            modifier = modifier.heightIn(min = size.height.dp),
            shape = RoundedCornerShape((size.height / 2).dp),
            contentPadding = PaddingValues(
                horizontal = size.horizontalPadding.dp,
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = Color.Transparent,
                contentColor = StockTheme.colors.buttonSecondaryText,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = StockTheme.colors.buttonSecondaryTextDisabled,
            ),
            border = BorderStroke(
                width = 2.dp,
                color = if (enabled) StockTheme.colors.buttonSecondaryBorder
                else StockTheme.colors.buttonSecondaryBorderDisabled
            ),
            onClick = onClick,
        ) {
            // The tint again has to be set by hand. Leaving it out would show the drawable's own
            // colors.
            if (iconStart != null) {
                Image(
                    painter = painterResource(iconStart),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonSecondaryIcon
                        else StockTheme.colors.buttonSecondaryIconDisabled
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
            // The label color comes from the outlined colors above, so text and icons can differ.
            StockButtonText(text, size, textSizeUnit)
            if (iconEnd != null) {
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(iconEnd),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonSecondaryIcon
                        else StockTheme.colors.buttonSecondaryIconDisabled
                    )
                )
            }
        }
    }
}

/**
 * This renderer sets no shape, so the text button keeps Material's default shape. Its colors reuse
 * the secondary text and icon tokens.
 */
@Composable
private fun StockTextButton(
    text: String,
    modifier: Modifier = Modifier,
    textSizeUnit: TextSizeUnit = TextSizeUnit.Sp,
    @DrawableRes iconStart: Int? = null,
    @DrawableRes iconEnd: Int? = null,
    size: StockButtonSize = StockButtonSize.Medium,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Compose is prohibited to test below 48dp touch area by default.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
        // widthIn(min = 1.dp) sets an incoming minimum width, so Material's default minimum button
        // width no longer applies and the button can be as narrow as its content. heightIn does
        // the same for the height.
        TextButton(
            enabled = enabled,
            modifier = modifier
                .widthIn(min = 1.dp)
                .heightIn(min = size.height.dp),
            contentPadding = PaddingValues(0.dp),
            colors = ButtonDefaults.textButtonColors(
                containerColor = Color.Transparent,
                contentColor = StockTheme.colors.buttonSecondaryText,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = StockTheme.colors.buttonSecondaryTextDisabled,
            ),
            onClick = onClick,
        ) {
            // The icons use the same secondary icon colors as the outlined style, switched on the
            // enabled flag.
            if (iconStart != null) {
                Image(
                    painter = painterResource(iconStart),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonSecondaryIcon
                        else StockTheme.colors.buttonSecondaryIconDisabled
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
            // With no padding and a 1dp minimum width, the width of this label mostly sets the
            // button's width.
            StockButtonText(text, size, textSizeUnit)
            if (iconEnd != null) {
                Spacer(modifier = Modifier.width(4.dp))
                // The trailing icon follows the leading icon's rules: decorative, the same size
                // and the same tint.
                Image(
                    painter = painterResource(iconEnd),
                    contentDescription = null,
                    modifier = Modifier.size(size.iconSize.dp),
                    colorFilter = ColorFilter.tint(
                        if (enabled) StockTheme.colors.buttonSecondaryIcon
                        else StockTheme.colors.buttonSecondaryIconDisabled
                    )
                )
            }
        }
    }
}
