/*
 * Supplies the look of the related-stories section: a Material 3 theme that picks a dark or light
 * color scheme and a typography whose styles share one font family, a diagonal shimmer brush for
 * placeholders, and sample story rows for previews. Object properties are initialized top to
 * bottom, so the font family must exist before the typography styles read it. RelatedStoriesTheme
 * wraps content in MaterialTheme, and the composables inside it read colors and text styles from
 * that theme.
 */
package com.valsatec.article.ui.utils

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleImage

import com.yahoo.android.fonts.R

object RelatedStoriesComposeUtils {
    const val relatedStoriesSubsection = "Related Stories"
    const val additionalStoriesSubsection = "Additional Stories"
    const val readMoreSubsection = "Read More"

    /**
     * All the typography styles come from this helper, so they share the font family and differ
     * only in weight, size and line height; W700, W600 and W400 pick the bold, semi-bold and
     * regular fonts of that family.
     */
    private fun makeTextStyle(fontWeight: FontWeight, fontSize: TextUnit, lineHeight: TextUnit): TextStyle {
        return TextStyle(
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = yahooSansFontFamily,
            lineHeight = lineHeight,
        )
    }

    // Must be initialized before the typography, whose text styles read it
    internal val yahooSansFontFamily = FontFamily(
        Font(R.font.yahoo_sans_regular, FontWeight.Normal),
        Font(R.font.yahoo_sans_bold, FontWeight.Bold),
        Font(R.font.yahoo_sans_light, FontWeight.Light),
        Font(R.font.yahoo_sans_medium, FontWeight.Medium),
        Font(R.font.yahoo_sans_extra_bold, FontWeight.ExtraBold),
        Font(R.font.yahoo_sans_semi_bold, FontWeight.SemiBold),
    )

    /**
     * Only six slots are set; the other Typography slots keep the Material 3 defaults and so do
     * not use the shared font family.
     */
    internal val relatedStoriesDefaultTypography = Typography(
        titleLarge = makeTextStyle(FontWeight.W700, 20.sp, 24.sp),
        titleMedium = makeTextStyle(FontWeight.W600, 18.sp, 24.sp),
        bodyLarge = makeTextStyle(FontWeight.W600, 18.sp, 24.sp),
        bodyMedium = makeTextStyle(FontWeight.W600, 14.sp, 20.sp),
        bodySmall = makeTextStyle(FontWeight.W600, 12.sp, 16.sp),
        labelMedium = makeTextStyle(FontWeight.W400, 14.sp, 20.sp),
    )

    /**
     * Only primary, primaryContainer and secondary are set, and every other role keeps the
     * Material 3 dark default; a transparent primaryContainer lets whatever lies beneath show
     * through.
     */
    private val darkColorScheme: ColorScheme = darkColorScheme(
        primary = ThemeUtils.ATHENS_GRAY_COMPOSE,
        primaryContainer = Color.Transparent,
        secondary = ThemeUtils.DIRTY_SEAGULL
    )

    /**
     * Sets the same three roles as the dark scheme, with light-theme colors; the other roles keep
     * the light defaults.
     */
    private val lightColorScheme: ColorScheme = lightColorScheme(
        primary = ThemeUtils.BLUE_CHARCOAL_COMPOSE,
        primaryContainer = Color.Transparent,
        secondary = ThemeUtils.MED_DARK_CYAN_BLUE
    )

    /**
     * The outer stops are more opaque than the middle one, so the gradient shows a fainter band
     * between two denser edges.
     */
    internal val SHIMMER_COLORS = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f),
    )

    /**
     * Sample article for the item and itemV2 previews; ArticleRow reads only its title and
     * publisher, so the null fields have no effect there.
     */
    val content = ArticleContent(
        uuid = "Clicked on Item",
        image = ArticleImage("https://media.bleacherreport.com/image/upload/x_87,y_78,w_1592,h_1063,c_crop/w_800,h_533,c_fill/v1690295197/srrecmql1lv7ap3dt8hb.jpg",
                             imageCaption = "Jonathan Taylor"),
        type = ArticleType.STORY,
        title = "Jonathan Taylor's agent casts 'doubt' on future with Colts after Jim Irsay comments",
        summary = null,
        link = null,
        contentBody = null,
        publisher = "Sample Provider",
        videoUuid = null
    )

    /**
     * darkTheme defaults to the system setting, and a typography passed in replaces the default
     * one entirely.
     */
    @Composable
    fun RelatedStoriesTheme(
        darkTheme: Boolean = isSystemInDarkTheme(),
        typography: Typography = relatedStoriesDefaultTypography,
        content: @Composable () -> Unit
    ) {
        MaterialTheme(
            colorScheme = if (darkTheme) darkColorScheme else lightColorScheme,
            typography = typography,
            content = content,
        )
    }

    /**
     * The gradient runs from the origin to (v, v), where v animates from 0 to targetValue in 500
     * ms and back again, forever; with the default of 1000 and v at 500, the three colors spread
     * from (0,0) to (500,500).
     */
    @Composable
    internal fun shimmerBrush(
        isAnimated: Boolean = true,
        targetValue: Float = 1000f,
        gradientColors: List<Color>  = SHIMMER_COLORS,
    ): Brush {
        return if (isAnimated) {
            // The remembered transition keeps running across recompositions instead of restarting,
            // and reading translateAnimation.value below rebuilds the brush on each frame.
            val transition = rememberInfiniteTransition(label = "transition")
            val translateAnimation = transition.animateFloat(
                initialValue = 0f,
                targetValue = targetValue,
                animationSpec = infiniteRepeatable(
                    animation = tween(500),
                    repeatMode = RepeatMode.Reverse
                ), label = "translateAnimation"
            )
            Brush.linearGradient(
                colors = gradientColors,
                start = Offset.Zero,
                end = Offset(x = translateAnimation.value, y = translateAnimation.value)
            )
        } else {
            // Both colors are transparent and start equals end, so this brush paints nothing.
            Brush.linearGradient(
                colors = listOf(Color.Transparent, Color.Transparent),
                start = Offset.Zero,
                end = Offset.Zero
            )
        }
    }

    /**
     * Preview row built from the sample content, with an image slot that draws nothing and a click
     * that does nothing.
     */
    internal val item:  @Composable ((isCompact: Boolean) -> Unit) = @Composable {
        isCompact ->
        ArticleRow(content = content, isCompact = isCompact, showProvider = true, imageLoader = {

        }, onClick = { })
    }

    /**
     * Builds the same row as item, with the same arguments.
     */
    internal val itemV2: @Composable (isCompact: Boolean) -> Unit = @Composable {
            isCompact ->
        ArticleRow(content = content, isCompact = isCompact, showProvider = true, imageLoader = {

        }, onClick = { })
    }
}

/**
 * One story row of the previews: the image slot filled by imageLoader, the title and, when asked,
 * the publisher; a tap runs onClick. A compact row keeps the title to two lines.
 */
@Composable
internal fun ArticleRow(
    content: ArticleContent,
    isCompact: Boolean,
    showProvider: Boolean,
    imageLoader: @Composable () -> Unit,
    onClick: () -> Unit
) {
    // The clickable modifier is on the Row, so a tap on either the image or the text runs onClick.
    Row(Modifier.clickable(onClick = onClick)) {
        imageLoader()
        Column {
            // A null title shows as empty text, and Int.MAX_VALUE lets a non-compact title wrap
            // with no line limit.
            Text(content.title.orEmpty(), maxLines = if (isCompact) 2 else Int.MAX_VALUE)
            // When showProvider is set, a null publisher still adds a Text, but an empty one.
            if (showProvider) Text(content.publisher.orEmpty())
        }
    }
}
