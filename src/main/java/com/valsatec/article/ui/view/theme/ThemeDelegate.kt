/*
 * Builds the text styling, as ArticleFont values, for article views from the theme installed by
 * init. Most builders copy a base font from the theme's font family and override weight, size,
 * line height, colour, alignment or line limits. Theme-dependent builders prepare three candidates
 * and let selectFontAttrs choose one by theme.id: Yahoo Sans, GT America, or anything else. init
 * must run before any builder, since every one except readFullStoryButtonAttrs reads the lateinit
 * theme.
 */
package com.valsatec.article.ui.view.theme

import androidx.annotation.ColorRes
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

import com.valsatec.article.ui.R

/**
 * A singleton, so the installed theme is shared by every caller in the process until init is
 * called again.
 */
@Suppress("TooManyFunctions")
internal object ThemeDelegate {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, and that covers nearly
     * every function below.
     */
    internal lateinit var theme: ArticleCustomTheme

    /**
     * Replaces the whole theme, so styles built afterwards use the new id and font family. Styles
     * already returned are not changed.
     */
    internal fun init(theme: ArticleCustomTheme) {
        this.theme = theme
    }

    /**
     * Yahoo Sans gets the caller's colour and line limit. GT America keeps the colour of
     * standardRegular but still gets the weight, size and line limit. Any other theme gets
     * standardRegular with no overrides at all.
     */
    internal fun captionFontAttrs(
        fontSize: TextUnit,
        fontWeight: Int,
        lineHeight: Float,
        @ColorRes defaultColorResId: Int,
        maxLines: Int
    ) = selectFontAttrs(
        theme.id,
        colorFontAttrs(fontSize, defaultColorResId, fontWeight, lineHeight, maxLines = maxLines),
        regularFontAttrs(fontWeight, lineHeight, fontSize, maxLines),
        theme.fontFamily().standardRegular
    )

    /**
     * The Yahoo Sans branch ignores the gtAm arguments and forces normal weight on the extra-bold
     * face. GT America uses the black face instead. All three candidates are built before the
     * choice is made, whichever theme is active.
     */
    internal fun headerFontAttrs(
        defaultFontSize: TextUnit,
        gtAmFontSize: TextUnit,
        gtAmWeight: Int,
        gtAmLineHeight: Float
    ) = selectFontAttrs(
        theme.id,
        headerExtraBoldAttrs(defaultFontSize),
        standardBlackFontAttrs(gtAmWeight, gtAmLineHeight, gtAmFontSize),
        theme.fontFamily().standardExtraBold
    )

    /**
     * Same three-way pattern as the header, but with the light face and letter spacing for Yahoo
     * Sans and the regular face for GT America.
     */
    internal fun subHeadlineFontAttrs(
        defaultFontSize: TextUnit,
        gtAmWeight: Int,
        gtAmLineHeight: Float,
        gtAmFontSize: TextUnit
    ) = selectFontAttrs(
        theme.id,
        subHeadlineLightAttrs(defaultFontSize),
        regularFontAttrs(gtAmWeight, gtAmLineHeight, gtAmFontSize),
        theme.fontFamily().standardLight
    )

    /**
     * The same resource is given for light and dark mode, so the colour does not change with the
     * system theme.
     */
    internal fun errorButtonTextAttrs() =
        theme.fontFamily().standardBold.copy(
            weight = FontWeight.Bold.weight,
            lineHeight = 20f,
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_finance_error_button_text_color,
                darkModeResId = R.color.article_ui_sdk_finance_error_button_text_color
            ),
            size = 16.sp
        )

    /**
     * Size scales with fontScale. For example, a fontScale of 1.5 gives 16 × 1.5 = 24sp. The line
     * height is left as standardBold defines it.
     */
    internal fun articleSummaryTitleAttrs(fontScale: Float) =
        theme.fontFamily().standardBold.copy(
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_summary_text,
                darkModeResId = R.color.article_ui_sdk_summary_text
            ),
            size = 16.sp * fontScale
        )

    /**
     * Both size and line height scale. At a fontScale of 1.5 this gives 21sp and a line height of
     * 33. maxLines = Int.MAX_VALUE leaves the line count unlimited.
     */
    internal fun articleSummaryDetailAttrs(fontScale: Float) =
        colorFontAttrs(
            size = 14.sp * fontScale,
            lineHeight = 22f * fontScale,
            weight = FontWeight.Normal.weight,
            maxLines = Int.MAX_VALUE,
            alignment = TextAlign.Left,
            androidColors = R.color.article_ui_sdk_summary_text,
            composeColor = null
        )

    /**
     * Uses the regular face at normal weight, with a line height of 17.5 and a size of 14sp,
     * whatever the theme id.
     */
    @Suppress("MagicNumber")
    internal fun errorMessageAttrs() = regularFontAttrs(FontWeight.Normal.weight, 17.5f, 14.sp)

    /**
     * A bold copy with a fixed weight, line height and size, and white text in both modes.
     */
    internal fun articleLiveBlogUpdateText() =
        theme.fontFamily().standardBold.copy(
            weight = 585,
            lineHeight = 16f,
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_white,
                darkModeResId = R.color.article_ui_sdk_white
            ),
            size = 14.sp
        )

    /**
     * The arguments are positional, so their order must match colorFontAttrs: size, colour
     * resource, weight, line height.
     */
    internal fun inlinePceErrorViewText() = colorFontAttrs(
        12.sp,
        R.color.article_ui_sdk_inline_pce_error_text_color,
        FontWeight.Normal.weight,
        20f,
        alignment = TextAlign.Start,
        composeColor = null
    )

    /**
     * composeColor falls back to null here, so only the Android colour resource sets the colour.
     */
    internal fun inlinePceBlockingTextAttrs(
        fontSize: TextUnit,
        lineHeight: Float,
        fontWeight: Int
    ) = colorFontAttrs(
        fontSize,
        R.color.article_ui_sdk_inline_pce_blocking_ui_text_color,
        fontWeight,
        lineHeight,
        alignment = TextAlign.Center
    )

    /**
     * defaultWeight has a default but is followed by parameters without one. Callers can only skip
     * it by using named arguments. Line height is left at colorFontAttrs' default of 0f for the
     * Yahoo Sans branch.
     */
    internal fun authorFontAttrs(
        defaultFontSize: TextUnit,
        @ColorRes defaultColorResId: Int,
        defaultWeight: Int = FontWeight.Normal.weight,
        gtAmFontSize: TextUnit,
        gtAmWeight: Int,
        gtAmLineHeight: Float
    ) = selectFontAttrs(
        theme.id,
        colorFontAttrs(
            defaultFontSize,
            defaultColorResId,
            defaultWeight
        ),
        gtAmericaBold(
            gtAmWeight,
            gtAmFontSize,
            gtAmLineHeight
        ),
        theme.fontFamily().standardRegular
    )

    /**
     * Identical to authorFontAttrs except that GT America gets the regular face rather than the
     * bold one.
     */
    internal fun standardRegularFontAttrs(
        defaultFontSize: TextUnit,
        @ColorRes defaultColorResId: Int,
        defaultWeight: Int = FontWeight.Normal.weight,
        gtAmFontSize: TextUnit,
        gtAmWeight: Int,
        gtAmLineHeight: Float
    ) = selectFontAttrs(
        theme.id,
        colorFontAttrs(
            defaultFontSize,
            defaultColorResId,
            defaultWeight
        ),
        regularFontAttrs(
            gtAmWeight,
            gtAmLineHeight,
            gtAmFontSize
        ),
        theme.fontFamily().standardRegular
    )

    /**
     * Built directly from a font resource, not from theme.fontFamily(), so the installed theme
     * does not affect it. It is capped at one line.
     */
    internal fun readFullStoryButtonAttrs() =
        ArticleFont(
            com.yahoo.android.fonts.R.font.yfont_semi_bold,
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_read_full_story_button_text_color,
                darkModeResId = R.color.article_ui_sdk_read_full_story_button_text_color
            ),
            size = 14.sp,
            maxLines = 1
        )

    /**
     * These are small fractional values: 9.6sp text on a 12.8 line height.
     */
    @Suppress("MagicNumber")
    internal fun y4CAuthorSubscribeButtonAttrs() =
        colorFontAttrs(
            size = 9.6.sp,
            lineHeight = 12.8f,
            weight = FontWeight.SemiBold.weight,
            androidColors = R.color.article_ui_sdk_y4c_author_subscribe_button_text_color
        )

    /**
     * One line, with an ellipsis when the name is too long.
     */
    internal fun y4CAuthorNameAttrs() =
        colorFontAttrs(
            size = 16.sp,
            lineHeight = 16f,
            weight = FontWeight.Bold.weight,
            androidColors = R.color.article_ui_sdk_y4c_author_name_text_color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

    /**
     * Alignment stays Left and overflow stays Visible, both taken from colorFontAttrs' defaults.
     */
    internal fun y4CAuthorBioAttrs() =
        colorFontAttrs(
            size = 14.sp,
            lineHeight = 20f,
            weight = FontWeight.Normal.weight,
            androidColors = R.color.article_ui_sdk_y4c_author_bio_text_color
        )

    /**
     * The line height of 12.8 is smaller than the 14sp size given here.
     */
    internal fun y4CAuthorBylineAttrs() =
        colorFontAttrs(
            size = 14.sp,
            lineHeight = 12.8f,
            weight = FontWeight.Normal.weight,
            androidColors = R.color.article_ui_sdk_y4c_author_byline_text_color
        )

    /**
     * TextUnit(13f, TextUnitType.Sp) is the same as 13.sp. The GT America branch uses the regular
     * face at 12sp with a line height of 15.
     */
    @Suppress("MagicNumber")
    internal fun commentsCountAttrs() = selectFontAttrs(
        theme.id,
        theme.fontFamily().standardSemiBold.copy(
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_header_text_color,
                darkModeResId = R.color.article_ui_sdk_header_text_color
            ),
            size = TextUnit(13f, TextUnitType.Sp)
        ),
        regularFontAttrs(lineHeight = 15f, fontSize = TextUnit(12f, TextUnitType.Sp)),
        theme.fontFamily().standardRegular
    )

    /**
     * Internal and also used by authorFontAttrs. It only overrides weight, size and line height,
     * so colour comes from standardBold.
     */
    internal fun gtAmericaBold(weight: Int, fontSize: TextUnit, lineHeight: Float) =
        theme.fontFamily().standardBold.copy(
            weight = weight,
            size = fontSize,
            lineHeight = lineHeight
        )

    /**
     * The colour is not overridden, so the result keeps the colour of standardRegular. maxLines
     * defaults to unlimited.
     */
    private fun regularFontAttrs(
        weight: Int = FontWeight.Normal.weight,
        lineHeight: Float,
        fontSize: TextUnit,
        maxLines: Int = Int.MAX_VALUE
    ) = theme.fontFamily().standardRegular.copy(
        weight = weight,
        lineHeight = lineHeight,
        size = fontSize,
        maxLines = maxLines
    )

    /**
     * The weight is forced to normal on the extra-bold face, whatever weight the caller may want.
     */
    private fun headerExtraBoldAttrs(fontSize: TextUnit) =
        theme.fontFamily().standardExtraBold.copy(
            weight = FontWeight.Normal.weight,
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_header_text_color,
                darkModeResId = R.color.article_ui_sdk_header_text_color
            ),
            size = fontSize
        )

    /**
     * Letter spacing of 0.2 applies only on this Yahoo Sans subheadline path.
     */
    private fun subHeadlineLightAttrs(fontSize: TextUnit) =
        theme.fontFamily().standardLight.copy(
            weight = FontWeight.Normal.weight,
            color = ArticleModeColor(
                lightModeResId = R.color.article_ui_sdk_sub_headline_text_color,
                darkModeResId = R.color.article_ui_sdk_sub_headline_text_color
            ),
            size = fontSize,
            letterSpacing = 0.2
        )

    /**
     * Overrides weight, line height and size on the black face, and keeps its colour.
     */
    private fun standardBlackFontAttrs(weight: Int, lineHeight: Float, fontSize: TextUnit) =
        theme.fontFamily().standardBlack.copy(
            weight = weight,
            lineHeight = lineHeight,
            size = fontSize
        )

    /**
     * Always starts from standardRegular and always replaces the colour. The same resource is used
     * for light and dark. When composeColor is given, its light and dark Compose colours are
     * carried over; when it is null, both are set to null.
     */
    private fun colorFontAttrs(
        size: TextUnit,
        @ColorRes androidColors: Int = R.color.article_ui_sdk_header_text_color,
        weight: Int,
        lineHeight: Float = 0f,
        overflow: TextOverflow = TextOverflow.Visible,
        maxLines: Int = Int.MAX_VALUE,
        alignment: TextAlign = TextAlign.Left,
        composeColor: ArticleModeColor? = null
    ) = theme.fontFamily().standardRegular.copy(
        weight = weight,
        lineHeight = lineHeight,
        textAlign = alignment,
        maxLines = maxLines,
        textOverflow = overflow,
        color = ArticleModeColor(
            lightModeResId = androidColors,
            darkModeResId = androidColors,
            composeLightColor = composeColor?.composeLightColor,
            composeDarkColor = composeColor?.composeDarkColor
        ),
        size = size
    )

    /**
     * Applies a custom line height based on a multiplier and the current fontSize.
     * This is only applicable in YahooSans.
     */
    internal fun addCustomLineHeight(lineHeight: Float, fontAttrs: ArticleFont) =
        when (theme.id) {
            "YAHOO_SANS_ID" -> fontAttrs.copy(lineHeight = lineHeight * fontAttrs.size.value)
            else -> fontAttrs
        }

    /**
     * An exact string comparison, so any other id, including Yahoo Sans, returns false.
     */
    internal fun isGtAmerica(): Boolean = theme.id == "GT_AMERICA_ID"

    /**
     * Ids are matched exactly. An unknown id, including an empty one, falls to customAttrs. Only
     * the chosen value is returned, but callers have already built all three.
     */
    private fun selectFontAttrs(
        id: String,
        yahooSansAttrs: ArticleFont,
        gtAmericaAttrs: ArticleFont,
        customAttrs: ArticleFont
    ) = when (id) {
        "YAHOO_SANS_ID" -> yahooSansAttrs
        "GT_AMERICA_ID" -> gtAmericaAttrs
        else -> customAttrs
    }
}
