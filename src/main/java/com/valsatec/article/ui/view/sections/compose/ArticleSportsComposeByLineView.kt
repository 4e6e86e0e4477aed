/*
 * Draws the author byline block of a sports article in Jetpack Compose: author avatars or a
 * generic badge, author names, a single author's byline, and a publish or update time with read
 * time. The top-level view picks an avatar layout from the author count and image URLs, then
 * always adds the text column. A separate description view shows a larger card for exactly one
 * author. The avatar composables share the same layered stack of ring, background disc and photo,
 * and they restyle themselves when the article's publisher source id matches the configured or
 * built-in list checked at the end. Every clickable avatar, logo and name reports
 * ActionType.AUTHOR_CLICK with the article content through a weakly held listener, so taps do
 * nothing once that listener has been released.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.constants.ARTICLE_COLUMN_PADDING
import com.valsatec.article.ui.constants.AUTHOR_TEXT_SIZE
import com.valsatec.article.ui.constants.DIVIDER_THICKNESS
import com.valsatec.article.ui.constants.HEADER_TIME_TEXT_SIZE
import com.valsatec.article.ui.constants.ONE_DP
import com.valsatec.article.ui.constants.PRESTIGE_AUTHOR_IMAGE_VERTICAL_PADDING
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_AUTHOR_IMAGE_VERTICAL_PADDING
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_AUTHOR_DESC_LINE_HEIGHT
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_AUTHOR_LINE_HEIGHT
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_AUTHOR_PADDING_START_END
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_INNER_RING_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_OUTER_RING_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_DATE_TIME_PADDING_TOP
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_DESCRIPTION_TEXT_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_DESC_TEXT_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_LINE_HEIGHT
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_PADDING_START_END
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_PADDING_TOP_BOTTOM
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_READ_TIME_LINE_HEIGHT
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_TEXT_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_TWO_AUTHOR_ICON_SPACING
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_AUTHOR_CIRCLE_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_CANVAS_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_ICON_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_INNER_CIRCLE_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_OUTER_CIRCLE_SIZE
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE
import com.valsatec.article.ui.constants.ZERO_DP
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.android.fonts.R as FontsR
import java.lang.ref.WeakReference

/**
 * Lays out the full byline strip: optional dividers, then one row holding the avatar variant
 * chosen from the author list, followed by the text details. Presentation "prestige" adds top and
 * bottom padding plus a divider above and below; any other value gets zero vertical padding and no
 * dividers.
 */
@Composable
fun ArticleSportsComposeByLineView(
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
) {
    val headerTimeTextSize = HEADER_TIME_TEXT_SIZE
    val authorTextSize = AUTHOR_TEXT_SIZE
    // Reading this composition local ties the composable to configuration changes, so the column
    // width, screen width minus ARTICLE_COLUMN_PADDING, is recomputed after a rotation.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    Column(
        modifier = Modifier
            .width(screenWidth - ARTICLE_COLUMN_PADDING)
            .padding(
                start = PRESTIGE_SPORTS_BYLINE_PADDING_START_END,
                top = if (content.presentation == "prestige") PRESTIGE_SPORTS_BYLINE_PADDING_TOP_BOTTOM else ZERO_DP,
                end = PRESTIGE_SPORTS_BYLINE_PADDING_START_END,
                bottom = if (content.presentation == "prestige") PRESTIGE_SPORTS_BYLINE_PADDING_TOP_BOTTOM else ZERO_DP
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider appears only for the prestige presentation, matching the vertical padding
        // choice above.
        if (content.presentation == "prestige") {
            Divider(
                color = colorResource(R.color.article_ui_sdk_prestige_sports_author_byline_divider_color),
                thickness = DIVIDER_THICKNESS,
                startIndent = 0.dp
            )
        }
        // The avatar and the text details share this row and are centred vertically against each
        // other.
        Row(
            modifier = Modifier
                .padding(vertical = PRESTIGE_SPORTS_AUTHOR_IMAGE_VERTICAL_PADDING)
                .padding(end = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Avatars are gated by the feature flag; when it is off, only the text details appear
            // in the row.
            if (articleViewConfig.featureConfig.authorImageEnabled) {
                // Only the first two authors' URLs are read; a third author's image never matters,
                // because more than two authors always takes the badge branch.
                val authorImg1 = content.authors.firstOrNull()?.image?.url
                val authorImg2 = content.authors.getOrNull(1)?.image?.url
                // Branch order matters. Zero authors or three or more give the generic badge.
                // Otherwise a null second URL, which covers a single author and also two authors
                // whose second has no image, draws only the first photo. In the else branch both
                // URLs must be non-blank for the overlapping pair; a blank but non-null second URL
                // skips avatars entirely.
                when {
                    (content.authors.isEmpty() || content.authors.size > 2) -> {
                        YahooAuthorImage(
                            startPadding = ZERO_DP,
                            articleActionListener = articleActionListener,
                            content = content
                        )
                    }
                    (authorImg2 == null) -> {
                        // A missing or blank first URL leaves the avatar slot empty rather than
                        // falling back to the badge.
                        if (!authorImg1.isNullOrBlank()) {
                            SportsAuthorImage(
                                authorImageUrl = authorImg1,
                                content = content,
                                shouldShowYahooIcon = true,
                                articleActionListener = articleActionListener,
                                articleViewConfig = articleViewConfig
                            )
                        }
                    }
                    else -> {
                        if (!authorImg1.isNullOrBlank() && !authorImg2.isNullOrBlank()) {
                            SportsTwoAuthorImages(
                                authorImg1Url = authorImg1,
                                authorImg2Url = authorImg2,
                                content = content,
                                articleActionListener = articleActionListener,
                                articleViewConfig
                            )
                        }
                    }
                }
            }
            // This sits outside the authorImageEnabled check, so names, byline and time render
            // with or without the author images.
            AuthorDetails(
                content = content,
                authorTextSize = authorTextSize,
                headerTimeTextSize = headerTimeTextSize,
                articleActionListener = articleActionListener,
            )
        }
        // The closing divider mirrors the one above, so prestige bylines have a rule on both
        // sides.
        if (content.presentation == "prestige") {
            Divider(
                color = colorResource(R.color.article_ui_sdk_prestige_sports_author_byline_divider_color),
                thickness = DIVIDER_THICKNESS,
                startIndent = 0.dp
            )
        }
    }
}

/**
 * Draws an expanded author card: a divider, then the avatar with name and byline side by side,
 * then a free-text description below. The fields are filled only when the article has exactly one
 * author. With zero or several authors every field stays null, so only the divider, the spacer and
 * an empty row remain.
 */
@Composable
fun AuthorDescription(
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig,
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    var name: String? = null
    var form: String? = null
    var byline: String? = null
    var description: String? = null
    // Values are trimmed, so a whitespace-only byline or description later fails the isNullOrBlank
    // checks.
    if (content.authors.size == 1) {
        val author = content.authors[0]
        byline = author.byline?.trim()
        name = author.name?.trim()
        description = author.description?.trim()
        if (author.image != null) {
            // form holds the single author's image URL; it stays null when the image object or its
            // url is null.
            form = author.image?.url
        }
    }
    Column(
        modifier = Modifier
            .width(screenWidth - ARTICLE_COLUMN_PADDING)
            .padding(
                start = PRESTIGE_SPORTS_BYLINE_PADDING_START_END,
                top = 0.dp,
                end = PRESTIGE_SPORTS_BYLINE_PADDING_START_END,
                bottom = PRESTIGE_SPORTS_BYLINE_PADDING_TOP_BOTTOM
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike the strip, this card always starts with a divider, whatever the presentation.
        Divider(
            color = colorResource(R.color.article_ui_sdk_prestige_sports_author_byline_divider_color),
            thickness = DIVIDER_THICKNESS,
            startIndent = 0.dp
        )
        // Author Description
        Spacer(modifier = Modifier.padding(top = PRESTIGE_AUTHOR_IMAGE_VERTICAL_PADDING))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Default Author  Image
            if (!form.isNullOrBlank()) {
                // The bottom-end badge is always requested here; its colors and drawable follow
                // the uncrowned check.
                SportsAuthorImage(
                    authorImageUrl = form,
                    content = content,
                    shouldShowYahooIcon = true,
                    articleActionListener = articleActionListener,
                    articleViewConfig = articleViewConfig
                )
            }
            Column(
                modifier = Modifier.padding(start = PRESTIGE_SPORTS_BYLINE_AUTHOR_PADDING_START_END),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // AuthorNameText draws nothing for a null name, so articles with several authors
                // show no name in this card.
                AuthorNameText(
                    authorName = name,
                    authorTextSize = AUTHOR_TEXT_SIZE,
                    content = content,
                    articleActionListener = articleActionListener
                )
                // The byline uses the description-card text size, not the size used in the main
                // strip.
                if (content.authors.size == 1 && !byline.isNullOrBlank()) {
                    ByLine(
                        byLine = byline,
                        byLineTextSize = PRESTIGE_SPORTS_BYLINE_DESC_TEXT_SIZE,
                    )
                }
            }
        }
        val descriptionColor =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_description)
        // A blank or missing description is skipped entirely, together with its 12dp top gap.
        if (description != null && !description.isNullOrBlank()) {
            Text(
                text = description ?: "",
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 12.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                color = descriptionColor,
                fontSize = PRESTIGE_SPORTS_BYLINE_DESCRIPTION_TEXT_SIZE,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(FontsR.font.yfont_regular)),
                lineHeight = PRESTIGE_SPORTS_BYLINE_AUTHOR_DESC_LINE_HEIGHT,
            )
        }
    }
}

/**
 * Draws the generic badge used when no author photo is shown: an outer gradient ring, a background
 * disc, and an inner gradient-filled circle with a tappable logo in the middle. Box children stack
 * in call order, so each later layer paints over the earlier ones. startPadding shrinks the
 * content area from the start inside the fixed-size box.
 */
@Composable
fun YahooAuthorImage(
    startPadding: Dp,
    articleActionListener: WeakReference<IArticleActionListener>?,
    content: ArticleContent,
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)
            .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)
            .padding(start = startPadding)
    ) {
        // Gradient Colors
        val colorStart =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_ring_gradient_start)
        val colorEnd =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_ring_gradient_end)
        // One brush paints both the outer ring and the inner fill, so both use the same start and
        // end colors.
        val brush = Brush.linearGradient(listOf(colorStart, colorEnd))
        // drawCircle defaults to a radius of half the canvas's smaller side, so the 2dp stroke
        // traces the edge of the box.
        Canvas(modifier = Modifier.size(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)) {
            //Gradient
            drawCircle(brush, style = Stroke(width = 2.dp.toPx()))
        }

        // This disc covers the ring's interior and separates the ring from the inner gradient
        // circle.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_OUTER_CIRCLE_SIZE)
                .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_OUTER_CIRCLE_SIZE)
                .align(Alignment.Center)
                .background(colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_background))
                .padding(ONE_DP)
        )

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_INNER_CIRCLE_SIZE)
                .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_INNER_CIRCLE_SIZE)
        ) {
            // A stroke as wide as the canvas, centred on a circle of half that size, reaches from
            // the centre outward, so this paints a solid gradient disc rather than an outline.
            Canvas(
                modifier = Modifier
                    .size(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_CANVAS_SIZE)
                    .align(Alignment.Center)
            ) {
                //Gradient
                drawCircle(brush, style = Stroke(width = PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_CANVAS_SIZE.toPx()))
            }
            // Only this logo is clickable; the rings and the disc have no click handler.
            AsyncImage(
                model = R.drawable.article_ui_sdk_sports_prestige_author_byline_yahoo_logos,
                contentDescription = "image description",
                modifier = Modifier
                    .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_ICON_SIZE)
                    .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_ICON_SIZE)
                    .align(Alignment.Center)
                    .clickable {
                        // get() returns null once the listener has been collected, and the safe
                        // calls then turn the tap into a no-op.
                        articleActionListener?.get()?.onArticleElementClick(
                            ActionType.AUTHOR_CLICK,
                            content,
                            context
                        )
                    },
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Builds the text column: joined author names, a byline for a single author, and a date line with
 * an optional read time. Names come from at most the first three authors, joined with a bullet. If
 * any of those names is null, the whole name line is dropped rather than shown in part.
 */
@Composable
private fun AuthorDetails(
    content: ArticleContent,
    authorTextSize: TextUnit,
    headerTimeTextSize: TextUnit,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    val readTimeText: String?
    var isReadTimeValid = false
    val authorByline: String?
    val authorName: String?
    var authors: String? = null
    if (content.authors.isNotEmpty()) {
        // Example: names A, B, C, D give "A • B • C", and the fourth is ignored. The else branch
        // reads index 2, which holds only because this when is reached with three or more authors.
        authorName = when (content.authors.size) {
            1 -> {
                content.authors[0].name
            }
            2 -> {
                val author1 = content.authors[0].name
                val author2 = content.authors[1].name
                if (author1 != null && author2 != null) {
                    "$author1 \u2022 $author2"
                } else {
                    null
                }
            }
            else -> {
                val author1 = content.authors[0].name
                val author2 = content.authors[1].name
                val author3 = content.authors[2].name
                if (author1 != null && author2 != null && author3 != null) {
                    "$author1 \u2022 $author2 \u2022 $author3"
                } else {
                    null
                }
            }
        }?.trim()
        // Only a lone author's byline is shown; with several authors, authorByline stays null.
        if (content.authors.size == 1) {
            authors = content.authors[0].byline?.trim()
        }
        authorByline = authors
    } else {
        authorName = null
        authorByline = null
    }
    // readTime is divided by 60 with integer division, which treats it as seconds. 150 gives 2
    // minutes; 45 gives 0, which is raised to 1 below, so short pieces never read as zero minutes.
    // A value of 0 or less shows no read time.
    if (content.readTime > 0) {
        var readTime = (content.readTime) / 60
        if (readTime == 0) {
            // Since at any particular time it reflects minutes, therefore in case of seconds its 1 minute at least
            readTime = 1
        }
        readTimeText = stringResource(R.string.article_ui_sdk_mins_read_format, readTime)
        // Live articles still build the text but never show it, because HeaderTimeText appends it
        // only when this flag is true.
        isReadTimeValid = !content.isLive
    } else {
        readTimeText = null
    }
    // Live articles show their last modification time and others their publish time. Either must
    // pass DateTimeUtils.isValidTime, or the date line is left out.
    val timeToDisplay = if (content.isLive) {
        content.lastModifiedTime
    } else {
        content.publishedAt
    }
    Column(
        modifier = Modifier.padding(start = PRESTIGE_SPORTS_BYLINE_AUTHOR_PADDING_START_END),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AuthorNameText(
            authorName = authorName,
            authorTextSize = authorTextSize,
            content = content,
            articleActionListener = articleActionListener
        )
        if (content.authors.size == 1 && !authorByline.isNullOrBlank()) {
            ByLine(
                byLine = authorByline,
                byLineTextSize = PRESTIGE_SPORTS_BYLINE_TEXT_SIZE,
            )
        }
        Row(
            modifier = Modifier.padding(
                start = 0.dp,
                top = PRESTIGE_SPORTS_BYLINE_DATE_TIME_PADDING_TOP,
                end = 0.dp,
                bottom = 0.dp
            ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            if (DateTimeUtils.isValidTime(timeToDisplay)) {
                // The pattern string and the current context are passed to DateTimeUtils to format
                // the chosen time.
                HeaderTimeText(
                    time = DateTimeUtils.formattedTime(
                        LocalContext.current,
                        timeToDisplay,
                        "EE, MMM d, yyyy, h:mm aa",
                        true
                    ),
                    readTimePresent = isReadTimeValid,
                    readTime = readTimeText,
                    headerTimeTextSize = headerTimeTextSize,
                )
            }
        }
    }
}

/**
 * Draws the author name in bold on a single line and fires AUTHOR_CLICK on tap. The prestige
 * presentation uses its own text color; all others share the standard byline color. A null name
 * renders nothing, so the name slot collapses.
 */
@Composable
private fun AuthorNameText(
    authorName: String?,
    authorTextSize: TextUnit,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    val context = LocalContext.current
    val fontFamily = FontFamily(
        Font(
            FontsR.font.yfont_bold
        )
    )
    val color =
        if (content.presentation == "prestige") {
            colorResource(R.color.article_ui_sdk_prestige_sports_author_text)
        } else
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_text)
    if (authorName != null) {
        Text(
            text = authorName,
            modifier = Modifier.clickable {
                articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
            },
            color = color,
            fontSize = authorTextSize,
            fontWeight = FontWeight(700),
            fontFamily = fontFamily,
            lineHeight = PRESTIGE_SPORTS_BYLINE_AUTHOR_LINE_HEIGHT,
            maxLines = 1,
        )
    }
}

/**
 * Draws one line of medium-weight byline text in the standard byline color. Longer text is cut off
 * at one line, and a null byline draws nothing.
 */
@Composable
private fun ByLine(
    byLine: String?,
    byLineTextSize: TextUnit,
) {
    val fontFamily = FontFamily(
        Font(
            FontsR.font.yfont_medium
        )
    )
    val color =
        colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_text)
    if (byLine != null) {
        Text(
            text = byLine,
            color = color,
            fontSize = byLineTextSize,
            fontWeight = FontWeight(500),
            fontFamily = fontFamily,
            lineHeight = PRESTIGE_SPORTS_BYLINE_LINE_HEIGHT,
            maxLines = 1,
        )
    }
}

/**
 * Builds the date line: the time text alone, or, when readTimePresent is true, the time followed
 * by two spaces, a bullet, two spaces and the read-time text. Unlike the name and byline, no
 * maxLines is set, so this line can wrap.
 */
@Composable
private fun HeaderTimeText(
    time: String?,
    readTimePresent: Boolean,
    readTime: String?,
    headerTimeTextSize: TextUnit
) {
    val fontFamily = FontFamily(
        Font(
            FontsR.font.yfont_regular
        )
    )
    val color = colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_readtime_text)
    var byLine = time
    if (readTimePresent) {
        byLine += "  \u2022  $readTime"
    }
    if (byLine != null) {
        Text(
            text = byLine,
            color = color,
            fontSize = headerTimeTextSize,
            fontWeight = FontWeight(500),
            fontFamily = fontFamily,
            lineHeight = PRESTIGE_SPORTS_BYLINE_READ_TIME_LINE_HEIGHT,
        )
    }
}

/**
 * Draws one circular author photo inside a gradient ring with a background disc behind it, and
 * optionally a small badge at the bottom-end corner. Defaults come from the standard ring colors.
 * isUncrownedContent swaps in a single ring color, a black badge background and a different badge
 * drawable. Only the photo is clickable.
 */
@Composable
private fun SportsAuthorImage(
    authorImageUrl: String,
    content: ArticleContent,
    shouldShowYahooIcon: Boolean,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig
) {
    val context = LocalContext.current
    Box {
        var startColor =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_ring_gradient_start)
        var endColor =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_ring_gradient_end)
        var innerCircleColor =
            colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_logo_background1)
        var authorDefaultDrawable = R.drawable.article_ui_sdk_sports_prestige_author_byline_yahoo_logo
        // Setting the start and end to the same color turns the linear gradient into a solid ring.
        if (isUncrownedContent(content, articleViewConfig)) {
            startColor =
                colorResource(R.color.article_ui_sdk_sports_author_ring_color)
            endColor =
                colorResource(R.color.article_ui_sdk_sports_author_ring_color)
            innerCircleColor =
                androidx.compose.ui.graphics.Color.Black
            authorDefaultDrawable = R.drawable.article_ui_sdk_sports_prestige_byline_uncrowned
        }

        // This fixed-size Row is the largest child, so it sets the Box's size, and the centred
        // disc and photo align within it.
        Row(
            modifier = Modifier
                .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)
                .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)
        ) {
            val brush = Brush.linearGradient(
                listOf(
                    startColor,
                    endColor,
                )
            )
            Canvas(modifier = Modifier.size(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_SIZE)) {
                //Gradient
                drawCircle(brush, style = Stroke(width = 2.dp.toPx()))
            }
        }
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_OUTER_CIRCLE_SIZE)
                .height(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_OUTER_CIRCLE_SIZE)
                .align(Alignment.Center)
                .background(colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_background))
                .padding(ONE_DP)
        )
        // Painted after the disc so the photo sits on top of it; tapping the photo reports the
        // article through the listener.
        AsyncImage(
            model = authorImageUrl,
            contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
            modifier = Modifier
                .clip(CircleShape)
                .width(PRESTIGE_SPORTS_BYLINE_YAHOO_IMAGE_AUTHOR_CIRCLE_SIZE)
                .align(Alignment.Center)
                .clickable {
                    articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                }
        )
        if (shouldShowYahooIcon) {
            // The badge is anchored to the bottom-end corner: an outer circle, and a smaller inner
            // circle holding the default drawable on innerCircleColor.
            Box(modifier = Modifier.align(Alignment.BottomEnd)) {
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .width(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_OUTER_RING_SIZE)
                        .height(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_OUTER_RING_SIZE)
                        .align(Alignment.Center)
                        .background(colorResource(R.color.article_ui_sdk_prestige_sports_standard_view_byline_logo_background))
                        .padding(ONE_DP)
                )
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .width(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_INNER_RING_SIZE)
                        .height(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_INNER_RING_SIZE)
                        .align(Alignment.Center)
                        .background(innerCircleColor)
                        .padding(ONE_DP)
                ) {
                    AsyncImage(
                        model = authorDefaultDrawable,
                        contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
                        modifier = Modifier
                            .width(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_INNER_RING_SIZE)
                            .height(PRESTIGE_SPORTS_BYLINE_AUTHOR_YAHOO_INNER_RING_SIZE)
                            .clip(CircleShape)
                            .align(Alignment.Center)
                            .padding(2.dp)
                            .background(innerCircleColor),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}

/**
 * Overlaps two author avatars. BoxWithConstraints stacks its children, so the second author's
 * photo, pushed right by a spacer inside a Row, is drawn first. The first author's photo, without
 * a badge, is then drawn over its left side. Only the second avatar carries the badge.
 */
@Composable
private fun SportsTwoAuthorImages(
    authorImg1Url: String,
    authorImg2Url: String,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig
) {
    BoxWithConstraints {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Spacer(modifier = Modifier.width(PRESTIGE_SPORTS_BYLINE_TWO_AUTHOR_ICON_SPACING))
            SportsAuthorImage(
                authorImageUrl = authorImg2Url,
                content = content,
                shouldShowYahooIcon = true,
                articleActionListener = articleActionListener,
                articleViewConfig = articleViewConfig
            )
        }
        SportsAuthorImage(
            authorImageUrl = authorImg1Url,
            content = content,
            shouldShowYahooIcon = false,
            articleActionListener = articleActionListener,
            articleViewConfig = articleViewConfig
        )
    }
}

/**
 * Decides whether the uncrowned styling applies. It returns true only when the feature flag is on,
 * the configured list is non-null, and the article's publisherSourceId is in that list, or in the
 * four built-in ids when the configured list is empty. A null config, a disabled flag or a null
 * list always gives false. A non-empty list replaces the built-ins, so an id found only among the
 * built-ins then gives false.
 */
private fun isUncrownedContent(
    content: ArticleContent,
    articleViewConfig: ArticleViewConfig?
): Boolean {
    val uncrownedIds = listOf<String>(
        "uncrowned_helwani_videos_310",
        "uncrowned_helwani_articles_944",
        "uncrowned_yahoo_videos_406",
        "uncrowned_yahoo_articles_687"
    )
    articleViewConfig?.featureConfig?.let { featureConfig ->
        if (featureConfig.uncrownedEnabled) {
            featureConfig.uncrownedList?.let {
                if (it.isEmpty()) {
                    // No configured list: fall back to the built-in publisher ids
                    if (content.publisherSourceId in uncrownedIds) {
                        return true
                    }
                } else {
                    if (content.publisherSourceId in it) {
                        return true
                    }
                }
            }
        }
    }
    return false
}
