package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Renders a general purpose cue that can show anywhere within the screen.
 * The cue has a [message] and an [arrowPosition] to point to a referent.
 * By default it will show with top at the top left corner.
 * Offset can be controlled with [alignment] and [offset],
 * and [onDismissRequest] can be used to dismiss the cue.
 *
 * Note: This composable does not manage the show/hide logic of the cue.
 */
@Composable
fun StockFeatureCue(
    message: String,
    arrowPosition: StockFeatureCueArrowPosition,
    alignment: Alignment = Alignment.TopStart,
    offset: IntOffset = IntOffset.Zero,
    onDismissRequest: (() -> Unit)? = null
) {
    // The Popup is positioned against its parent's bounds using alignment and offset, and draws
    // above other content.
    Popup(
        alignment = alignment,
        offset = offset,
        onDismissRequest = onDismissRequest,
    ) {
        StockFeatureCueContent(
            message = message,
            arrowPosition = arrowPosition,
        )
    }
}

@Composable
internal fun StockFeatureCueContent(
    message: String,
    arrowPosition: StockFeatureCueArrowPosition,
) {
    val arrowLength = 4.dp
    val halfArrowWidth = 6.dp
    val density = LocalDensity.current
    // FeatureCueShape works in pixels, so both sizes are converted with the current density. At
    // density 2.0, 4dp becomes 8px and 6dp becomes 12px.
    val (arrowLengthPx, halfArrowWidthPx) = with(density) { arrowLength.toPx() to halfArrowWidth.toPx() }

    // The background comes before padding, so the cue shape and its arrow fill the padded area.
    // The text is centered inside it and is never narrower than 96dp.
    Text(
        modifier = Modifier
            .wrapContentSize()
            .widthIn(min = 96.dp)
            .background(
                color = StockTheme.colors.backgroundHighlightPurple,
                shape = FeatureCueShape(
                    arrowLengthPx,
                    halfArrowWidthPx,
                    arrowPosition,
                ),
            )
            // Extra padding on the side where the arrow is drawn
            .padding(
                start = 12.dp,
                top = 12.dp + if (arrowPosition.isOnTop()) halfArrowWidth else 0.dp,
                end = 12.dp,
                bottom = 12.dp + if (arrowPosition.isOnTop()) 0.dp else halfArrowWidth,
            ),
        text = message,
        color = StockTheme.colors.textPrimary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
}

@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {
    }
}
