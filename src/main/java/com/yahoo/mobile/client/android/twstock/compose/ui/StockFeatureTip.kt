/*
 * Shows a rounded, elevated card with a message and a row of buttons on the left and a fixed-size
 * illustration on the right. The primary button is always shown, and the secondary text button is
 * optional. Button taps go straight to the caller's lambdas. The message Text reports its own
 * layout: if the message fits on one line, a state flag flips and the next composition appends a
 * newline, so the message always takes at least two lines. The preview renders both the two-button
 * form with a two-line cap and the single-button form.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Rendered at 360dp width. The second tip leaves out the secondary text and callback, so only the
 * primary button appears.
 */
@Preview(name = "FeatureTip", showBackground = true, widthDp = 360)
@Composable
private fun FeatureTipPreview() {
    StockTheme(true) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            StockFeatureTip(
                message = "下方是文字敘述或標題，召喚玩家，提醒功能優點與細節，建議限縮在50個中文字內。",
                image = com.yahoo.mobile.client.android.twstock.compose.R.drawable.coloringpencil,
                primaryButtonText = "進一步了解",
                onPrimaryButtonClicked = {},
                secondaryButtonText = "知道了",
                onSecondaryButtonClicked = {},
                maxLines = 2,
            )

            StockFeatureTip(
                message = "下方是文字敘述或標題，召喚玩家，提醒功能優點與細節，建議限縮在50個中文字內。",
                image = com.yahoo.mobile.client.android.twstock.compose.R.drawable.coloringpencil,
                primaryButtonText = "進一步了解",
                onPrimaryButtonClicked = {},
            )
        }
    }
}

/**
 * The secondary button appears only when secondaryButtonText is non-empty and
 * onSecondaryButtonClicked is non-null; if either is missing, it is dropped. maxLines defaults to
 * no cap, and with a cap the overflow ends in an ellipsis.
 */
@Composable
fun StockFeatureTip(
    message: String,
    @DrawableRes image: Int,
    primaryButtonText: String,
    onPrimaryButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
    secondaryButtonText: String? = null,
    onSecondaryButtonClicked: (() -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE
) {

    // The padding comes after fillMaxWidth, so the card spans the full width minus 20dp on each
    // side, and it is never shorter than 112dp.
    Card(
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp).heightIn(min = 112.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = StockTheme.colors.backgroundLevel3
        ),
        elevation = CardDefaults.cardElevation(
            6.dp
        )
    ) {
        // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height, so the image
        // is centred against the text column.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left over after the fixed 72dp image.
            Column(
                modifier = Modifier.weight(1f).padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Once the message is laid out on a single line, a trailing line break is appended
                var hasSingleLine by remember { mutableStateOf(false) }
                // Example: "Hi" lays out on one line, so the flag turns true and the next pass
                // shows "Hi\n", which lays out on two lines.
                val displayMessage = if (hasSingleLine) "$message\n" else message
                Text(
                    text = displayMessage,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    onTextLayout = { textLayoutResult ->
                        if (textLayoutResult.lineCount == 1) {
                            // This state write from the layout callback triggers another
                            // composition. The flag only moves from false to true here, so it
                            // cannot flip back and forth.
                            hasSingleLine = true
                        }
                    }
                )

                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    StockButton(text = primaryButtonText, size = StockButtonSize.Small, onClick = onPrimaryButtonClicked)
                    // isNullOrEmpty smart-casts secondaryButtonText to a non-null String for the
                    // call below.
                    if (!secondaryButtonText.isNullOrEmpty() && onSecondaryButtonClicked != null) {
                        Spacer(modifier = Modifier.width(16.dp))
                        StockButton(
                            text = secondaryButtonText,
                            size = StockButtonSize.Small,
                            type = StockButtonType.Text,
                            onClick = onSecondaryButtonClicked
                        )
                    }
                }
            }

            // The image is decorative, so its contentDescription is null and accessibility
            // services skip it.
            Image(
                painter = painterResource(image),
                contentDescription = null,
                modifier = Modifier.size(72.dp, 80.dp)
            )
        }
    }
}
