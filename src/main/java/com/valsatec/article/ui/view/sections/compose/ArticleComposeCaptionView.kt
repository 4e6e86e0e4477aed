/*
 * Renders an article image's caption as tappable text that collapses to a fixed line count and
 * expands on tap. ArticleComposeCaptionView picks span styles from the feature flags and theme,
 * then hands the caption to ClickableExpandableText. That composable lays the text out once, reads
 * the TextLayoutResult from onTextLayout, and has a LaunchedEffect rebuild the AnnotatedString
 * with a "more" or "less" suffix from buildExpandableText. Each rebuilt string triggers another
 * layout and another pass of the effect, so the shown text follows both the measured overflow and
 * the expanded flag.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.view.theme.YahooSansTheme
import com.valsatec.article.ui.view.theme.mode
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleImage
import kotlin.text.dropLast
import kotlin.text.repeat
import kotlin.text.trimEnd

/**
 * Shows nothing when featureConfig is null or captions are disabled. With captions enabled but a
 * null or blank caption, it emits a 16dp bottom-padded Spacer in place of the text.
 */
@Composable
fun ArticleComposeCaptionView(content: ArticleContent, featureConfig: FeatureConfig?) {
    val isDarkTheme = isSystemInDarkTheme()

    val captionStyleDefault: SpanStyle
    val captionStyleLink: SpanStyle

    val isAppInLandscapeMode = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The sports redesign check comes first, so it wins over the GT America theme; any other theme
    // keeps the ambient text style with only its colour replaced.
    if (featureConfig != null && featureConfig.sportsRedesignEnabled) {
        captionStyleDefault = TextStyle(
            color = Color(0xFF0063EB),
            fontWeight = FontWeight.W500,
            fontSize = 12.sp,
            lineHeight = 17.sp
        ).toSpanStyle()

    } else if (ThemeDelegate.isGtAmerica()) {
        val textColor = if (isDarkTheme) Color(0xFF369BF3) else Color(0xFF1967D2)

        captionStyleDefault = TextStyle(
            color = textColor,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
            lineHeight = 20.sp
        ).toSpanStyle()
    } else {
        captionStyleDefault = LocalTextStyle.current.copy(
            color = Color(0xFF0F69FF)
        ).toSpanStyle()

    }
    // Same sizes and weight as the default style, but with the ambient text colour. It is passed
    // as textStyle for the caption body, while the coloured default style goes to the more/less
    // suffix.
    captionStyleLink = captionStyleDefault.copy(
        color = LocalTextStyle.current.color
    )

    if (featureConfig != null && featureConfig.articleCaptionEnabled) {
        // Prestige content centres the caption; all other content aligns it to the top start.
        val contentAlignment = if (ViewUtils.isContentPrestige(content)) Alignment.Center else Alignment.TopStart
        val imageCaption = content.image?.imageCaption
        if (imageCaption != null && imageCaption.isNotBlank()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = contentAlignment,
            ) {
                // The font size, weight and line height here repeat the sports-redesign choice
                // made for the span styles, so the two stay in step; the collapsed caption shows
                // at most three lines.
                ClickableExpandableText(
                    text = imageCaption,
                    spanStyle = captionStyleDefault,
                    textStyle = captionStyleLink,
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                    fontAttrs = ThemeDelegate.captionFontAttrs(
                        fontSize = if (featureConfig.sportsRedesignEnabled) 12.sp else 14.sp,
                        fontWeight = if (featureConfig.sportsRedesignEnabled) 500 else 400,
                        lineHeight = if (featureConfig.sportsRedesignEnabled) 17f else 20f,
                        defaultColorResId = R.color.article_ui_sdk_prestige_caption_text_color,
                        maxLines = 3
                    ),
                    isLandscape = isAppInLandscapeMode,
                )
            }
        } else {
            Spacer(modifier = Modifier.padding(bottom = 16.dp))
        }
    }
}

@Composable
private fun ClickableExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    fontAttrs: ArticleFont,
    spanStyle: SpanStyle,
    textStyle: SpanStyle,
    context: Context = LocalContext.current,
    isLandscape: Boolean = false,
) {
    // Holds the latest layout from onTextLayout; the effect below re-runs whenever it changes.
    val textLayoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }
    var isExpanded: Boolean by remember { mutableStateOf(false) }
    // Stays null until the first layout is measured; until then the Text falls back to the plain
    // caption.
    val annotatedText = remember { mutableStateOf<AnnotatedString?>(null) }
    val portraitState = remember { mutableStateOf(isLandscape) }

    val textLayoutResult = textLayoutResultState.value
    val moreString = context.getString(R.string.article_ui_sdk_more)
    val lessString = context.getString(R.string.article_ui_sdk_less)

    LaunchedEffect(textLayoutResult, portraitState) {
        if (textLayoutResult == null) return@LaunchedEffect
        when {
            // Fewer lines than the limit means nothing is cut off, so the caption is built with an
            // empty suffix and no tag.
            textLayoutResult.lineCount < fontAttrs.maxLines -> annotatedText.value = buildExpandableText(text, suffixStyle = spanStyle, textStyle = textStyle)

            // The Text shows all lines when expanded, so the whole caption is kept and followed by
            // a space and the "less" suffix, tagged with the same string.
            isExpanded -> annotatedText.value = buildExpandableText(
                text, lessString, lessString,
                spanStyle, textStyle, addWhiteSpace = true
            )

            // Collapsed and overflowing but not below the line limit. If the text neither fits in
            // fewer lines nor overflows, annotatedText keeps its previous value.
            !isExpanded && textLayoutResult.hasVisualOverflow -> {
                // Character offset just past the last visible character of the final allowed line,
                // e.g. line index 2 when maxLines is 3.
                val lastCharIndex = textLayoutResult.getLineEnd(fontAttrs.maxLines - 1, visibleEnd = true)

                val suffix = "..." + moreString

                // Room is made for the suffix by cutting as many characters as it has: with a
                // visible end of 180 and a four-character "more" string, the suffix has 7
                // characters, so 173 remain before trailing whitespace is trimmed.
                annotatedText.value = buildExpandableText(
                    text.substring(startIndex = 0, endIndex = lastCharIndex)
                        .dropLast(suffix.length)
                        .trimEnd(),
                    moreString,
                    suffix,
                    spanStyle,
                    textStyle
                )
            }
        }
    }

    Text(
        modifier = modifier
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
                enabled = true
            ) {
                // Toggling changes maxLines, which forces a new layout, and the effect then
                // rebuilds the suffix for the new state.
                isExpanded = !isExpanded
            }
            .animateContentSize(),
        text = annotatedText.value ?: buildExpandableText(text, suffixStyle = spanStyle, textStyle = textStyle),
        maxLines = if (isExpanded) Int.MAX_VALUE else fontAttrs.maxLines,
        onTextLayout = { textLayoutResultState.value = it },
        overflow = TextOverflow.Ellipsis,
        lineHeight = fontAttrs.lineHeight.sp,
        letterSpacing = fontAttrs.letterSpacing.sp,
        fontWeight = FontWeight(fontAttrs.weight),
        fontFamily = FontFamily(Font(fontAttrs.resId)),
        color = colorResource(fontAttrs.color.mode(LocalContext.current))
    )
}

/**
 * Initialises the theme delegate before rendering, since the caption reads its font attributes
 * from it. The caption is repeated three times so it overflows three lines and the "more" suffix
 * appears.
 */
@Preview
@Composable
private fun PreviewArticleComposeCaptionView() {
    ThemeDelegate.init(YahooSansTheme())
    ArticleComposeCaptionView(
        content = Article(
            ArticleContent(
                uuid = "uuid",
                type = ArticleType.STORY,
                title = "title",
                summary = "summary",
                image = ArticleImage(
                    imageCaption = "In a statement posted on X, police said that García, the mayor of San Vicente, a small coastal city, was in what is believed to be a rental car along with her communications director, Mateo Rivas, who was also killed from a gunshot wound. Preliminary investigations suggest the shots were fired from inside the car, police said.".repeat(3)
                ),
                link = "link",
                contentBody = "contentBody",
                publisher = "publisher",
                videoUuid = "videoUuid",
                totalBlogPostCount = 11,
                mostRecentPostUUID = "mostRecentPostUUID2"
            )
        ).articleContent!!,
        featureConfig = FeatureConfig.Builder()
            .sportsRedesignEnabled(true)
            .articleCaptionEnabled(true)
            .build()
    )
}

// Builds the text in textStyle, followed by styledText in suffixStyle annotated with tag.
private fun buildExpandableText(
    text: String,
    tag: String = "",
    styledText: String = "",
    suffixStyle: SpanStyle,
    textStyle: SpanStyle,
    addWhiteSpace: Boolean = false
): AnnotatedString = with(AnnotatedString.Builder()) {
    // The try/finally pairs every pushStyle with a pop even if append throws, which keeps the
    // builder's style stack balanced.
    pushStyle(textStyle)
    try {
        append(text)
    } finally {
        pop()
    }
    // The annotation covers the optional space and the suffix, and is closed by the final pop.
    // With the default empty tag it still adds an empty annotation.
    pushStringAnnotation(tag, tag)
    if (addWhiteSpace) {
        append(" ")
    }
    pushStyle(suffixStyle)
    try {
        append(styledText)
    } finally {
        pop()
    }
    pop()
    toAnnotatedString()
}
