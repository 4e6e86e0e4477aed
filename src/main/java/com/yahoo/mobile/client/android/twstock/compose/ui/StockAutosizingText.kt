/*
 * Three public entry points work out a starting font size and a minimum, and all of them end in
 * the private AutosizingText, which does the shrinking. AutosizingText keeps the current size and
 * a fits flag in remembered state. Each layout pass reports through onTextLayout, and while the
 * text overflows the size drops by SHRINK_STEP, which causes another pass. Once the text fits, or
 * the next step would go below the minimum, fits turns true and the text is drawn.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

/**
 * Each overflowing pass multiplies the size by this factor, so 20sp becomes 18, then 16.2, then
 * 14.58, and so on.
 */
private const val SHRINK_STEP = 0.9f
private val DEFAULT_FONT_SIZE = 14.sp
/**
 * Default minimum: a step that would go below 6sp is not taken.
 */
private val SMALLEST_FONT_SIZE = 6.sp

/**
 * Text that shrinks its font, step by step, until it fits its width within maxLines. It is drawn
 * only once it fits, so the oversized passes never show. maxTextSizeInSp is the starting size when
 * fontSize is not given.
 */
@Composable
fun StockAutosizingText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    maxTextSizeInSp: Int? = null,
) {
    // Order of precedence: an explicit fontSize, then maxTextSizeInSp, then the style's size, then
    // 14sp. This overload always uses SMALLEST_FONT_SIZE as the minimum.
    val startSize = when {
        fontSize.isSpecified -> fontSize
        maxTextSizeInSp != null -> maxTextSizeInSp.sp
        style.fontSize.isSpecified -> style.fontSize
        else -> DEFAULT_FONT_SIZE
    }
    AutosizingText(
        AnnotatedString(text), modifier, color, startSize, SMALLEST_FONT_SIZE, fontWeight, textAlign, lineHeight, maxLines, style,
        onTextLayout,
    )
}

/**
 * As above, with the sizes given as numbers in fontSizeUnit: Dp keeps the size whatever the
 * user's font scale, Sp follows it. minFontSize is the size it stops shrinking at.
 */
@Composable
fun StockAutosizingText(
    text: String,
    fontSizeUnit: TextSizeUnit,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: Int? = null,
    minFontSize: Int? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) = StockAutosizingText(
    AnnotatedString(text), fontSizeUnit, modifier, color, fontSize, minFontSize, fontWeight, textAlign, lineHeight,
    maxLines, style, onTextLayout,
)

/**
 * As above, for text with styled spans.
 */
@Composable
fun StockAutosizingText(
    text: AnnotatedString,
    fontSizeUnit: TextSizeUnit,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: Int? = null,
    minFontSize: Int? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // The same order without maxTextSizeInSp: the fontSize number converted in fontSizeUnit, then
    // the style's size if it is specified, then 14sp.
    val startSize = fontSize?.toTextUnit(fontSizeUnit)
        ?: style.fontSize.takeIf { it.isSpecified }
        ?: DEFAULT_FONT_SIZE
    // A null minFontSize falls back to 6sp whatever fontSizeUnit is.
    val minSize = minFontSize?.toTextUnit(fontSizeUnit) ?: SMALLEST_FONT_SIZE
    AutosizingText(
        text, modifier, color, startSize, minSize, fontWeight, textAlign, lineHeight, maxLines, style, onTextLayout,
    )
}

/**
 * Dp goes through toDpTextUnit and Sp becomes a plain sp value; the when covers both TextSizeUnit
 * cases.
 */
@Composable
private fun Int.toTextUnit(unit: TextSizeUnit): TextUnit = when (unit) {
    TextSizeUnit.Dp -> toDpTextUnit()
    TextSizeUnit.Sp -> sp
}

@Composable
private fun AutosizingText(
    text: AnnotatedString,
    modifier: Modifier,
    color: Color,
    startSize: TextUnit,
    minSize: TextUnit,
    fontWeight: FontWeight?,
    textAlign: TextAlign?,
    lineHeight: TextUnit,
    maxLines: Int,
    style: TextStyle,
    onTextLayout: (TextLayoutResult) -> Unit,
) {
    // Keyed on text and startSize, so new text or a new start size resets both states and the
    // shrinking starts again from startSize. Other changes, such as a wider layout, reset nothing,
    // so the text never grows back on its own.
    var currentSize by remember(text, startSize) { mutableStateOf(startSize) }
    var fits by remember(text, startSize) { mutableStateOf(false) }
    // Ellipsis matters when the minimum is reached and the text still overflows: it is then drawn
    // cut off at the end.
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (fits) drawContent() },
        color = color,
        fontSize = currentSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = style,
        onTextLayout = { result ->
            if (result.hasVisualOverflow && currentSize.value * SHRINK_STEP >= minSize.value) {
                // Shrinks only while the next size stays at or above the minimum. With a 6sp
                // minimum, 6.5sp would become 5.85, so the text stops at 6.5 and is shown with an
                // ellipsis. Each size change lays the text out again and calls this lambda anew.
                currentSize = currentSize * SHRINK_STEP
            } else {
                // Reached both when the text fits and when shrinking has run out. The caller's
                // onTextLayout sees only the results that end up drawn, never the oversized passes
                // in between.
                fits = true
                onTextLayout(result)
            }
        },
    )
}
