/*
 * Both composables pass Material3 Text the line limit and overflow from ArticleFont, plus a
 * TextStyle built by articleTextStyle, so every article font resolves its color, family and
 * spacing the same way. The clickable variant differs only in adding a clickable modifier and
 * passing no line height style.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.mode

/**
 * Text drawn with an article font's attributes: font, weight, size, line height, letter spacing,
 * alignment, line limit and overflow, in the color of the current light or dark mode. A compose
 * color in the attributes wins over the color resource.
 */
@Composable
internal fun CustomText(
    context: Context,
    text: String,
    modifier: Modifier = Modifier,
    attrs: ArticleFont,
    lineHeightStyle: LineHeightStyle? = null
) {
    // Forwards the optional lineHeightStyle; CustomClickableText always passes null instead.
    Text(
        text,
        modifier = modifier,
        maxLines = attrs.maxLines,
        overflow = attrs.textOverflow,
        style = articleTextStyle(context, attrs, lineHeightStyle)
    )
}

/**
 * CustomText for annotated text that runs onClick when tapped.
 */
@Composable
internal fun CustomClickableText(
    context: Context,
    text: AnnotatedString,
    onClick: () -> Unit,
    attrs: ArticleFont,
    modifier: Modifier = Modifier
) {
    // clickable is chained after the caller's modifier, so any padding in that modifier lies
    // outside the tap area.
    Text(
        text,
        modifier = modifier.clickable(onClick = onClick),
        maxLines = attrs.maxLines,
        overflow = attrs.textOverflow,
        style = articleTextStyle(context, attrs, null)
    )
}

/**
 * Composable because colorResource must be read inside composition. The color is the night or day
 * compose color first, then the mode's color resource, then Unspecified.
 */
@Composable
private fun articleTextStyle(context: Context, attrs: ArticleFont, lineHeightStyle: LineHeightStyle?): TextStyle {
    // ThemeUtils.isNightMode picks which compose color is read. A null there falls through to the
    // resource chosen below.
    val composeColor = if (ThemeUtils.isNightMode(context)) attrs.color.composeDarkColor else attrs.color.composeLightColor
    // A resource id of 0 means none and yields Color.Unspecified, so Text falls back to the local
    // content color.
    val colorResId = attrs.color.mode(context)
    // Example: lineHeight 0 leaves the height unspecified, while 22f gives 22 sp. A resId of 0
    // keeps the default font family. letterSpacing is always converted to sp, including 0.
    return TextStyle(
        color = composeColor ?: if (colorResId != 0) colorResource(colorResId) else Color.Unspecified,
        fontSize = attrs.size,
        fontWeight = FontWeight(attrs.weight),
        fontFamily = if (attrs.resId != 0) FontFamily(Font(attrs.resId)) else null,
        lineHeight = if (attrs.lineHeight > 0f) attrs.lineHeight.sp else TextUnit.Unspecified,
        letterSpacing = attrs.letterSpacing.sp,
        textAlign = attrs.textAlign,
        lineHeightStyle = lineHeightStyle
    )
}
