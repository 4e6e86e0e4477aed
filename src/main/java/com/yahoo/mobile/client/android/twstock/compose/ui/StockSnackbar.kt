/*
 * Draws a snackbar as a rounded card holding a tinted icon strip, a message and optional text or
 * image actions, in a success or warning style. The public entry point reads a
 * StockSnackbarConfig, picks the style's wrapper and default icon, and splits the config's action
 * into an image or a text argument. Each wrapper only fixes the icon background colour and passes
 * everything to the private layout overload. Both actions dismiss the host's current snackbar
 * before running their callback.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Every config action reaches the layout as an explicit argument, so the layout's default close
 * icon never applies here. A config with a Text action shows a text button and no close icon.
 */
@Composable
fun StockSnackbar(
    snackbarHostState: SnackbarHostState,
    config: StockSnackbarConfig,
    onActionTextClick: (() -> Unit)? = null,
    onActionImageClicked: (() -> Unit)? = null,
) {
    // The as? casts leave exactly one of actionImage and actionText set for an Image or Text
    // action. For a null action or any other kind, both are null and the row shows only icon and
    // message.
    val action = config.action
    when (config.style) {
        StockSnackbarStyle.Success -> StockSuccessSnackbar(
            state = snackbarHostState,
            message = config.message,
            icon = config.icon ?: R.drawable.ic_check,
            actionImage = (action as? StockSnackbarAction.Image)?.icon,
            actionText = (action as? StockSnackbarAction.Text)?.text,
            onActionTextClick = onActionTextClick,
            onActionImageClicked = onActionImageClicked,
        )
        StockSnackbarStyle.Warning -> StockWarningSnackbar(
            state = snackbarHostState,
            message = config.message,
            icon = config.icon ?: com.quatador.mobile.ads.sponsoredmoments.R.drawable.ic_exclamation,
            actionImage = (action as? StockSnackbarAction.Image)?.icon,
            actionText = (action as? StockSnackbarAction.Text)?.text,
            onActionTextClick = onActionTextClick,
            onActionImageClicked = onActionImageClicked,
        )
    }
}

/**
 * This private overload takes raw layout arguments. Kotlin picks it over the public one by
 * parameter names and types.
 */
@Composable
private fun StockSnackbar(
    state: SnackbarHostState,
    message: String,
    @DrawableRes icon: Int,
    iconBackgroundColor: Color? = null,
    @DrawableRes actionImage: Int? = R.drawable.ic_close,
    actionText: String? = null,
    onActionTextClick: (() -> Unit)? = null,
    onActionImageClicked: (() -> Unit)? = null,
) {
    // Card clips its content to this shape, so the Row's background and the icon strip follow the
    // 8dp corners.
    val shape = RoundedCornerShape(8.dp)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        shape = shape,
    ) {
        // IntrinsicSize.Min gives the row a bounded height taken from its tallest child. The
        // fillMaxHeight icon strip then spans the full height of a wrapped, multi-line message
        // instead of an unbounded one.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .background(StockTheme.colors.snackbarBackground),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Inside the 56dp strip the 12dp horizontal padding leaves 56 - 2 × 12 = 32dp for the
            // drawable. The padding sits after background, so the colour covers the whole strip.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .width(56.dp)
                    .fillMaxHeight()
                    .background(iconBackgroundColor ?: Color.Transparent)
                    .padding(horizontal = 12.dp),
                colorFilter = ColorFilter.tint(StockTheme.colors.iconPrimary),
            )
            // weight(1f) gives the message whatever width the icon and actions leave, so long text
            // wraps rather than pushing the actions off the card.
            Text(
                text = message,
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.sp,
            )
            // When both actions are set, the text button comes before the image.
            actionText?.let {
                // onClick dismisses first, then invokes the callback. currentSnackbarData is null
                // when this host is not showing a snackbar, as in the preview, and then only the
                // callback runs.
                StockButton(
                    text = it,
                    type = StockButtonType.Text,
                    size = StockButtonSize.Small,
                    onClick = {
                        state.currentSnackbarData?.dismiss()
                        onActionTextClick?.invoke()
                    },
                    modifier = Modifier
                        .padding(end = 16.dp),
                )
            }
            // The 40dp width minus the 16dp end padding leaves 24dp for the action icon.
            actionImage?.let {
                Image(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier
                        .width(40.dp)
                        .fillMaxHeight()
                        .padding(end = 16.dp)
                        .clickable {
                            // The clickable area covers the full 40dp width and row height,
                            // padding included, because clickable comes after padding.
                            state.currentSnackbarData?.dismiss()
                            onActionImageClicked?.invoke()
                        },
                    colorFilter = ColorFilter.tint(StockTheme.colors.iconSecondary),
                )
            }
        }
    }
}

/**
 * Differs from the warning variant only in the info background colour behind the icon.
 */
@Composable
private fun StockSuccessSnackbar(
    state: SnackbarHostState,
    message: String,
    @DrawableRes icon: Int = R.drawable.ic_check,
    @DrawableRes actionImage: Int? = R.drawable.ic_close,
    actionText: String? = null,
    onActionTextClick: (() -> Unit)? = null,
    onActionImageClicked: (() -> Unit)? = null,
) {
    StockSnackbar(
        state = state,
        message = message,
        icon = icon,
        iconBackgroundColor = StockTheme.colors.snackbarIconBackgroundInfo,
        actionImage = actionImage,
        actionText = actionText,
        onActionTextClick = onActionTextClick,
        onActionImageClicked = onActionImageClicked,
    )
}

/**
 * Being internal, this can be called directly within the module with its own icon and action
 * defaults, bypassing StockSnackbarConfig.
 */
@Composable
internal fun StockWarningSnackbar(
    state: SnackbarHostState,
    message: String,
    @DrawableRes icon: Int = com.quatador.mobile.ads.sponsoredmoments.R.drawable.ic_exclamation,
    @DrawableRes actionImage: Int? = R.drawable.ic_close,
    actionText: String? = null,
    onActionTextClick: (() -> Unit)? = null,
    onActionImageClicked: (() -> Unit)? = null,
) {
    StockSnackbar(
        state = state,
        message = message,
        icon = icon,
        iconBackgroundColor = StockTheme.colors.snackbarIconBackgroundWarning,
        actionImage = actionImage,
        actionText = actionText,
        onActionTextClick = onActionTextClick,
        onActionImageClicked = onActionImageClicked,
    )
}

/**
 * The 360dp width lets the first preview's long message show wrapping and the stretched icon
 * strip.
 */
@Preview(
    name = "Snackbar",
    widthDp = 360,
)
@Composable
private fun SnackbarPreview() {
    StockTheme(true) {
        Column {
            // Calls the private overload directly with an image action and no text, so only the
            // close icon appears.
            StockSnackbar(
                state = SnackbarHostState(),
                message = "公开测试版强制更新管控使用功能，您将无法再使用正式版或pre版本",
                icon = R.drawable.ic_check,
                iconBackgroundColor = StockTheme.colors.snackbarIconBackgroundInfo,
                actionImage = R.drawable.ic_close,
                onActionTextClick = {},
                onActionImageClicked = {},
            )
            // actionImage is left out here, so the default close icon is drawn next to the text
            // button. This shows both actions together, which the public entry point never
            // produces.
            StockSnackbar(
                state = SnackbarHostState(),
                message = "已加入投资组合",
                icon = com.quatador.mobile.ads.sponsoredmoments.R.drawable.ic_exclamation,
                iconBackgroundColor = StockTheme.colors.snackbarIconBackgroundWarning,
                actionText = "去查看",
                onActionTextClick = {},
                onActionImageClicked = {},
            )
        }
    }
}
