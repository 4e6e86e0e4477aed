/*
 * Draws an article's author byline block between two dividers. The block has an optional circular
 * author or brand image, a tappable name and byline line, and a row with the published date and
 * read time. The main composable works out the name text, byline, image URL and read-time label
 * from ArticleContent and FeatureConfig, then passes them to private composables that draw each
 * piece. For creator content, taps log a tracking event and open the publisher's brand URL through
 * openBrandUrl. Other taps reach the weakly held action listener as AUTHOR_CLICK. The date and
 * read-time row has separate layouts for normal and enlarged font scales.
 */
package com.valsatec.article.ui.view.sections.compose.prestige

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.compose.SplitContentOnFontChange
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * All derived strings are computed before any layout is emitted. The context parameter is used
 * only for date formatting, while click handlers in the helpers use LocalContext instead.
 */
@Composable
internal fun ArticlePrestigeComposeByLineView(
    context: Context,
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    actionListener: WeakReference<IArticleActionListener>?,
) {
    // A per-author image exists only when there is exactly one author. The creator-content branch
    // below may still replace it with the publisher logo.
    val authorNameImage = if (content.authors.size == 1) content.authors[0].image?.url else null

    var authorName: String? = null
    var authorByLine: String? = null
    if (content.authors.isNotEmpty()) {
        // One author shows the name as is, and two or three are joined through format string
        // resources. Beyond three, only the first three names are used. If any used name is null
        // the whole result is null, so authors [A, null] give no name text at all.
        val string: String? = when (content.authors.size) {
            1 -> {
                content.authors[0].name
            }
            2 -> {
                val author1 = content.authors[0].name
                val author2 = content.authors[1].name
                if (author1 != null && author2 != null)
                    stringResource(R.string.article_ui_sdk_two_names, author1, author2)
                else null
            }
            else -> {
                val author1 = content.authors[0].name
                val author2 = content.authors[1].name
                val author3 = content.authors[2].name
                if (author1 != null && author2 != null && author3 != null)
                    stringResource(R.string.article_ui_sdk_three_names, author1, author2, author3)
                else null
            }
        }
        authorName = string?.trim()
        // A byline is taken only for a single author, because a shared byline could not be
        // attributed among several names.
        if (content.authors.size == 1) {
            authorByLine = content.authors[0].byline?.trim()
        }
    }

    var readTimeString: String? = null
    var isReadTimeSet = false
    // readTime is treated as seconds and rounded down to minutes, with a floor of one. For
    // example, 150 gives 2, and 30 gives 0, which is raised to 1. Zero or negative values leave no
    // label.
    if (content.readTime > 0) {
        var readTimeInMin = content.readTime / 60
        if (readTimeInMin == 0) readTimeInMin = 1
        readTimeString = stringResource(R.string.article_ui_sdk_mins_read_format, readTimeInMin)
        // Live articles still show the read-time label, but without the separator dot after the
        // date.
        isReadTimeSet = !content.isLive
    }
    var dateTimePaddingStart = 0.dp
    var authorImageMarginEnd = 0.dp
    val padding = 16.dp
    // The column is the screen width minus 16dp, with 16dp padding on every side inside it.
    val width = LocalConfiguration.current.screenWidthDp.dp

    var authorNameImageUrl = authorNameImage
    // For creator content, the byline becomes the publisher display name, which may be null, and
    // the image becomes the publisher logo. This can remove the image even for a single author
    // whose image was set above.
    if (articleViewConfig.featureConfig.articleCreatorContentEnabled
        && ViewUtils.isCreatorContent(content, articleViewConfig.featureConfig)) {
        // Add brand name behind metadata
        authorByLine = content.publisherProvider?.displayName
        // An empty string, rather than null, hides a byline that would repeat the author name.
        // authorNameText then shows no separator, because it requires both parts to be non-empty.
        if (authorName == authorByLine) {
            authorByLine = ""
        }
        authorNameImageUrl = content.publisherProvider?.logoImage?.url
    }

    // The 8dp spacing depends only on the URL being non-null. Drawing the image also requires
    // authorImageEnabled and a non-empty URL.
    if (authorNameImageUrl != null) {
        dateTimePaddingStart = 8.dp
        authorImageMarginEnd = 8.dp
    }

    // remember with no keys keeps the font scale read on first composition for as long as this
    // call stays in the composition. SplitContentOnFontChange uses it to choose between the two
    // layouts.
    val fontScale = with(LocalDensity.current) { remember { fontScale } }
        Column(
            modifier = Modifier
                .width(width - padding)
                .padding(padding),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start,
        ) {
            Divider(
                color = colorResource(id = R.color.article_ui_sdk_prestige_author_byline_divider_color),
                thickness = 1.dp
            )

            Row(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 24.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (articleViewConfig.featureConfig.authorImageEnabled
                    && (authorNameImageUrl != null && authorNameImageUrl.isNotEmpty())
                ) {
                    authorImage(authorNameImageUrl, content, actionListener, articleViewConfig.featureConfig, articleViewConfig.additionalTrackingParams)
                }
                Column(
                    modifier = Modifier.align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The name line is skipped only when both name and byline are null or blank. A
                    // blank name with a real byline still draws the byline alone.
                    if ((!(authorName.isNullOrBlank() && authorByLine.isNullOrBlank()))) {
                        authorNameText(authorName, authorImageMarginEnd, authorByLine, content, actionListener, articleViewConfig.featureConfig, articleViewConfig.additionalTrackingParams)
                    }
                    var dateTime = ""
                    // An invalid publish time leaves dateTime empty, so the date text is not
                    // drawn. With the creator feature enabled, an extra true argument goes to the
                    // same formatter with the same pattern.
                    if (DateTimeUtils.isValidTime(content.publishedAt)) {
                        dateTime = if (articleViewConfig.featureConfig.articleCreatorContentEnabled) {
                            DateTimeUtils.formattedTime(context, content.publishedAt, "MMM. d, yyyy h:mm aa", true)
                        } else {
                            DateTimeUtils.formattedTime(context, content.publishedAt, "MMM. d, yyyy h:mm aa")
                        }
                    }
                    // The default layout puts date and read time on one row, adding a separator
                    // only when isReadTimeSet is true. The enlarged layout puts the date alone
                    // with no separator and moves the read time to its own line, with the same
                    // start padding.
                    SplitContentOnFontChange(
                        systemFontScale = fontScale,
                        defaultUi = {
                            Row(
                                modifier = Modifier.padding(start = dateTimePaddingStart),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                if (dateTime.isNotEmpty()) {
                                    headerTimeText(dateTime, isReadTimeSet)
                                }
                                readTimeText(
                                    readTime = readTimeString,
                                )
                            }
                        },
                        enlargedUi = {
                            Row(
                                modifier = Modifier.padding(start = dateTimePaddingStart),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                if (dateTime.isNotEmpty()) {
                                    headerTimeText(dateTime, false)
                                }
                            }
                            readTimeText(
                                modifier = Modifier.padding(start = dateTimePaddingStart),
                                readTime = readTimeString,
                            )
                        },
                    )
                }
            }
            Divider(
                color = colorResource(id = R.color.article_ui_sdk_prestige_author_byline_divider_color),
                thickness = 1.dp
            )
        }
}

/**
 * Shows the image URL clipped to a circle at a square size taken from one dimension resource,
 * cropped to fill. A tap on creator content logs a brand-image event and opens the brand URL. Any
 * other tap goes to the listener, and nothing happens if the reference is null or its target has
 * been cleared.
 */
@Composable
private fun authorImage(
    authorImageURL: String,
    content: ArticleContent,
    actionListener: WeakReference<IArticleActionListener>?,
    featureConfig: FeatureConfig,
    additionalTrackingParams: HashMap<String, String>
) {
    val context = LocalContext.current
    AsyncImage(
        model = authorImageURL,
        contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
        modifier = Modifier
            .clip(CircleShape)
            .size(
                dimensionResource(id = R.dimen.article_ui_sdk_header_author_image_size),
                dimensionResource(id = R.dimen.article_ui_sdk_header_author_image_size)
            )
            .clickable {
                if (ViewUtils.isCreatorContent(content, featureConfig)) {
                    // Clicking on creator content brand image
                    ArticleTrackingUtils.logArticleY4CTapEvent(
                        eventName = ArticleTrackingUtils.FlurryEvents.Y4C_BRAND_IMAGE_TAP,
                        trackingParams = additionalTrackingParams,
                        element = "creator-brand-image",
                        slk = content.publisherProvider?.displayName ?: "",
                        section = "creator-byline",
                        pkgt = ArticleTrackingUtils.Y4CPkgt.TOP
                    )

                    openBrandUrl(content, context)
                } else {
                    actionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                }
            },
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun authorNameText(
    authorName: String?,
    authorImageMarginEnd: Dp,
    authorByLine: String?,
    content: ArticleContent,
    actionListener: WeakReference<IArticleActionListener>?,
    featureConfig: FeatureConfig,
    additionalTrackingParams: HashMap<String, String>
) {
    val context = LocalContext.current
    val textColor = colorResource(id = R.color.article_ui_sdk_prestige_byline_author_name_text_color)
    // The font is the regular font file, drawn in bold weight.
    val fontRegularFont = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular))
    val textStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontRegularFont,
        lineHeight = 20.sp,
    )

    // The name is tagged "author" and the byline "byline", so a tap offset can be mapped back to
    // the part that was hit. The result reads "Name  ·  Brand" when both are non-empty. An empty
    // byline still pushes a zero-length annotation, which no offset can match.
    val annotatedText = buildAnnotatedString {
        authorName?.let {
            pushStringAnnotation(tag = "author", annotation = it)
            append(it)
            pop()
        }
        if (!authorName.isNullOrEmpty() && !authorByLine.isNullOrEmpty()) append("  \u00b7  ")
        authorByLine?.let {
            pushStringAnnotation(tag = "byline", annotation = it)
            append(it)
            pop()
        }
    }
    // Two click paths are attached. The modifier click reports AUTHOR_CLICK only for non-creator
    // content. The offset-based onClick acts only for creator content, so for any given article,
    // only one of the two paths can do anything.
    ClickableText(
        text = annotatedText,
        modifier = Modifier
            .padding(start = authorImageMarginEnd)
            .clickable {
                if (!ViewUtils.isCreatorContent(content, featureConfig)) {
                    actionListener
                        ?.get()
                        ?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                }
            },
        style = textStyle,
        onClick = { offset ->
            if (ViewUtils.isCreatorContent(content, featureConfig)) {
                // A query with start and end equal to the offset returns only annotations whose
                // range covers that character. A tap on the separator dot therefore matches
                // neither tag and does nothing.
                annotatedText.getStringAnnotations(tag = "author", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // Clicking on creator content name
                        ArticleTrackingUtils.logArticleY4CTapEvent(
                            eventName = ArticleTrackingUtils.FlurryEvents.Y4C_CREATOR_NAME_TAP,
                            trackingParams = additionalTrackingParams,
                            element = "creator-name",
                            slk = authorName ?: "",
                            section = "creator-byline",
                            pkgt = ArticleTrackingUtils.Y4CPkgt.TOP
                        )

                        openBrandUrl(content, context)
                    }
                annotatedText.getStringAnnotations(tag = "byline", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // Clicking on creator content brand name
                        ArticleTrackingUtils.logArticleY4CTapEvent(
                            eventName = ArticleTrackingUtils.FlurryEvents.Y4C_BRAND_NAME_TAP,
                            trackingParams = additionalTrackingParams,
                            element = "creator-brand-name",
                            slk = content.publisherProvider?.displayName ?: "",
                            section = "creator-byline",
                            pkgt = ArticleTrackingUtils.Y4CPkgt.TOP
                        )

                        openBrandUrl(content, context)
                    }
            }
        }
    )
}

@Composable
private fun headerTimeText(dateTime: String, isReadTimeSet: Boolean) {
    // The separator is added after the date so the read-time text that follows reads as one line.
    // The enlarged layout passes false because read time moves below.
    val fontRegularFont = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular))
    val textColor = colorResource(id = R.color.article_ui_sdk_prestige_byline_read_time_text_color)
    Text(
        text = if (isReadTimeSet) "$dateTime  \u00b7  " else dateTime,
        color = textColor,
        fontSize = 12.sp,
        fontFamily = fontRegularFont,
        lineHeight = 16.sp,
        maxLines = 2
    )
}

@Composable
private fun readTimeText(
    modifier: Modifier = Modifier,
    readTime: String?,
) {
    val fontRegularFont = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular))
    val textColor = colorResource(id = R.color.article_ui_sdk_prestige_byline_read_time_text_color)
    // A null read time draws nothing. The visible text is also set as the accessibility
    // description.
    readTime?.let {
        Text(
            text = it,
            modifier = modifier.semantics { contentDescription = it },
            color = textColor,
            fontSize = 12.sp,
            fontFamily = fontRegularFont,
            lineHeight = 16.sp,
            maxLines = 2,
        )
    }
}

/**
 * Does nothing when the brand URL is null or empty. It otherwise starts an ACTION_VIEW intent from
 * the given context.
 */
private fun openBrandUrl(content: ArticleContent, context: Context) {
    if (!content.publisherProvider?.brandUrl?.url.isNullOrEmpty()) {
        try {
            // Tapping on brand name or brand image opens the brand url link
            val uri = Uri.parse(content.publisherProvider?.brandUrl?.url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            Log.e(
                "ArticlePrestigeComposeByLineView",
                "Failed to launch url ${content.publisherProvider?.brandUrl?.url}"
            )
            e.printStackTrace()
        }
    }
}
