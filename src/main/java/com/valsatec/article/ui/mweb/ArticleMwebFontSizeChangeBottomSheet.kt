/*
 * Shows a modal bottom sheet where the reader picks one of seven article text sizes on a stepped
 * slider. The slider starts at the size stored in preferences. Each move updates local state and
 * reports the new size through onFontSizeSelected straight away, so the choice is already
 * delivered before the sheet closes. Swiping the sheet away, tapping outside it or tapping the
 * done label all end in onDismiss. The function itself only reads the stored preference and never
 * writes it.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.utils.PreferenceUtils

import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleMwebFontSizeChangeBottomSheet(
    onDismiss: () -> Unit,
    onFontSizeSelected: (FontSize) -> Unit,
) {
    val context = LocalContext.current
    // This is read on every recomposition, but the remember below keeps only the first value, so
    // the slider is not reset while the sheet stays open.
    val currentFontSize = PreferenceUtils.getFontSize(context)
    val selectedFontSizeState = remember { mutableStateOf(currentFontSize) }
    // The order here defines the slider: a size's index is its thumb position, so seven entries
    // give positions 0 through 6.
    val fontSizeList = listOf(
        FontSize.EXTRA_EXTRA_SMALL,
        FontSize.EXTRA_SMALL,
        FontSize.SMALL,
        FontSize.MEDIUM,
        FontSize.LARGE,
        FontSize.EXTRA_LARGE,
        FontSize.EXTRA_EXTRA_LARGE
    )
    // The medium-weight family is built from a bundled font resource and is used only by the done
    // label.
    val mediumFontFamily = FontFamily(
        Font(
            resId = com.yahoo.android.fonts.R.font.yfont_medium,
            weight = FontWeight.Medium
        )
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = colorResource(R.color.article_ui_sdk_font_size_change_background),
        dragHandle = {}
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The small and large letter images on either side of the slider are decorative,
                // so they have no content description.
                Image(painter = painterResource(id = R.drawable.article_ui_sdk_start_slider_a),
                    contentDescription = null,
                    Modifier.size(12.dp))
                Slider(
                    value = fontSizeList.indexOf(selectedFontSizeState.value).toFloat(),
                    onValueChange = {
                        selectedFontSizeState.value = fontSizeList[it.roundToInt()]
                        onFontSizeSelected(selectedFontSizeState.value)
                    },
                    valueRange = 0f..(fontSizeList.size - 1).toFloat(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    steps = fontSizeList.size - 2,
                    thumb = {
                        SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                    },
                    track = { sliderState ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(12.dp)
                                .background(Color.Transparent),
                            contentAlignment = Alignment.Center
                        ) {
                            // A thin one-dp line runs the full width, centred vertically in the 12
                            // dp box.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .clip(RoundedCornerShape(1.dp))
                                    .background(colorResource(id = R.color.article_ui_sdk_font_size_change_slider_tick))
                            )
                            // SpaceBetween puts the first and last dots at the track ends and
                            // spaces the rest evenly, so the seven dots line up with the seven
                            // snap positions.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                repeat(fontSizeList.size) {
                                    Box(
                                        modifier = Modifier
                                            .size(6.dp)
                                            .background(colorResource(R.color.article_ui_sdk_font_size_change_slider_tick), CircleShape)
                                    )
                                }
                            }
                        }
                    }
                )
                Image(painter = painterResource(id = R.drawable.article_ui_sdk_end_slider_a),
                    contentDescription = null,
                    Modifier.size(18.dp))
            }
            HorizontalDivider(color = colorResource(R.color.article_ui_sdk_font_size_change_divider))
            Text(
                text = stringResource(R.string.article_ui_sdk_font_sheet_done),
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .clickable {
                        // Done only closes the sheet, because each size was already reported while
                        // the slider moved.
                        onDismiss()
                    }
                    .align(Alignment.CenterHorizontally),
                color = colorResource(R.color.article_ui_sdk_font_size_change_done_button_text_color),
                fontSize = 14.sp,
                fontFamily = mediumFontFamily,
            )
        }
    }
}

/**
 * The preview passes no-op callbacks but still reads the stored size through LocalContext, so it
 * opens at whatever value the preview context returns.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewBottomFontSheet() {
    ArticleMwebFontSizeChangeBottomSheet(
        onDismiss = {},
        onFontSizeSelected = {}
    )
}
