/*
 * Builds the header block of an article screen in Jetpack Compose. The block holds the lead image,
 * an optional debug UUID, a live badge, the publisher row, an opinion label, the title, the
 * subheadline and an author and date row. ArticleComposeHeaderView works out every display value
 * from ArticleContent and the feature flags first, then passes them to private composables, most
 * of which draw nothing when their input is blank. The publisher area is a logo or plain text,
 * either wrapped by a ModuleProvider composable module or placed in a default row with an extra
 * module view beside it. Author and publisher taps go to the weakly held IArticleActionListener,
 * and logo taps are also logged. Many paddings, sizes and fonts change when
 * ThemeDelegate.isGtAmerica() is true.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.ExtraModulesConfig
import com.valsatec.article.ui.constants.ONE_DP
import com.valsatec.article.ui.constants.PRESTIGE_SPORTS_PUBLISHER_IMAGE_HEIGHT
import com.valsatec.article.ui.constants.PUBLISHER_IMAGE_HEIGHT
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * Top-level value, so it is built once when the file's class loads rather than on each
 * recomposition. It is shared by the publisher text and the date line, giving 12sp gray text with
 * a 15 line height under the isGtAmerica fonts.
 */
val articleFont: ArticleFont = ThemeDelegate.standardRegularFontAttrs(
    defaultFontSize = 12.sp,
    defaultColorResId = R.color.article_ui_sdk_header_gray_text_color,
    gtAmFontSize = 12.sp,
    gtAmWeight = FontWeight.Normal.weight,
    gtAmLineHeight = 15.0f
)

@Composable
fun ArticleComposeHeaderView(
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    val context = LocalContext.current
    // Titles can carry HTML entities, so they are decoded before display; a null title becomes an
    // empty string and the title is then skipped.
    val titleText = StringUtils.decodeHtmlString(content.title.orEmpty())

    val isGt: Boolean = ThemeDelegate.isGtAmerica()
    // A byline is only used for the isGtAmerica layout with exactly one author; in every other
    // case it is the empty string, which authorNameBylineGtAmerica treats as no byline.
    val byLine = if (isGt && content.authors.size == 1) content.authors[0].byline?.trim()
        .orEmpty() else ""
    // Outside isGtAmerica this list stays empty, which also turns off the multi-author image
    // branches in authorImage and needsAuthorImagePadding.
    val authorNames = if (isGt) content.authors.map { it.name.orEmpty() } else emptyList()
    // A single author image URL is taken only when there is exactly one author; two or more
    // authors use the per-author URLs inside authorImage instead.
    val author = if (content.authors.size == 1) content.authors[0].image?.url else null
    // Joined label of up to three author names, used only by the non-isGtAmerica byline path.
    val byLineText = authorsLabel(content, context)
    val showReadTime: Boolean
    val readTime: String?
    if (content.readTime > 0) {
        // Integer division turns the value into whole minutes: 150 gives 2, while 45 gives 0,
        // which the next line raises to 1.
        val minutes = content.readTime / 60
        // Anything under a minute is shown as one minute
        readTime = stringResource(R.string.article_ui_sdk_mins_read_format, if (minutes == 0) 1 else minutes)
        // Live articles never show read time, even when a read time exists.
        showReadTime = !content.isLive
    } else {
        showReadTime = false
        readTime = null
    }
    val liveText = if (content.isLive) {
        // For live articles the extra text after the badge describes how recently the content was
        // modified.
        DateTimeUtils.getStringForUpdatedTime(content.lastModifiedTime, LocalContext.current)
    } else null

    // Live articles show their last-modified time instead of the publish time in the date line.
    val dateTime = if (content.isLive) content.lastModifiedTime else content.publishedAt
    val defaultFontSize = 24.sp
    val fontSize = if (articleViewConfig.featureConfig.sportsRedesignEnabled) 28.sp else defaultFontSize
    // Null when there is no image. Otherwise this is the url when it is non-blank, else
    // originalUrl, else an empty string. It only decides whether the 20dp gap below the lead image
    // is drawn.
    val headerImageUrl = content.image?.let { image ->
        if (!image.url.isNullOrBlank()) image.url else image.originalUrl ?: ""
    }

    // Both publisher variants are wrapped as lambdas so they can be passed into the module map or
    // chosen for the default row without being drawn here.
    val textComposable = @Composable {
        publisherText(context, content, articleFont, articleActionListener);
    }

    val imageComposable = @Composable {
        publisherImage(context, content, articleActionListener, articleViewConfig);
    }

    // Night mode selects the dark logo; this must match the choice inside publisherImage, or the
    // logo branch could be taken with no image to draw.
    val publisherImageUrl = if (ThemeUtils.isNightMode(context)) content.publisherDarkImage?.url else content.publisherImage?.url

    // The logo is shown only when the publisherLogosEnabled flag is on and a URL exists for the
    // current mode; otherwise the publisher name text is used.
    val publisherComposable = if (articleViewConfig.featureConfig.publisherLogosEnabled && !publisherImageUrl.isNullOrBlank()) imageComposable else textComposable

    // Fallback publisher row: the publisher on the left and the configured in-header module view
    // pushed to the right by the weighted column.
    val defaultHeaderPublisherComposable: @Composable () -> Unit = {
            Row {
                Column(
                    modifier = Modifier.padding(
                        top = customPaddingOrDefault(4.dp, 0.dp)
                    )
                ) {
                    publisherComposable()
                }
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    appCustomView(
                        articleViewConfig.featureConfig.extraModulesConfig,
                        content
                    )
                }
            }
        }

    Column {
        ArticleComposeImageView(content, false, articleViewConfig)

        // The gap is only added when an image URL was actually resolved, so articles without art
        // start directly with the text block.
        headerImageUrl?.let {
            if (headerImageUrl.isNotBlank()) {
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
        Column(
            modifier = Modifier.padding(
                start = 20.dp,
                end = 20.dp
            )
        ) {
            // The UUID is only drawn in debug mode.
            if (articleViewConfig.featureConfig.debugMode)
                uuidText(content.uuid)
            if (content.isLive) {
                liveBadge(stringResource(R.string.article_ui_sdk_live), liveText)
            }
            // The module path is taken only when compose modules are enabled and a module of this
            // type is registered.
            if (articleViewConfig.featureConfig.enableComposeModules &&
                ModuleProvider.checkTypeExistence("ARTICLE_PUBLISHER_COMPOSABLE")) {
                // Keys tell the module which variant is text and which is the logo. Unlike the
                // default row, the logo entry here does not check publisherLogosEnabled; it falls
                // back to the text variant only when no URL exists.
                val composableMap = buildMap {
                    put("ARTICLE_PUBLISHER_COMPOSABLE_TEXT", textComposable)
                    put("ARTICLE_PUBLISHER_COMPOSABLE_LOGO", if (!publisherImageUrl.isNullOrBlank()) imageComposable else textComposable)
                }
                val elementMap = ModuleProvider.getComposableWrapperModuleMap("ARTICLE_PUBLISHER_COMPOSABLE")
                elementMap?.let {
                    // When no wrapper map is returned, the default publisher row is drawn instead,
                    // so the publisher is still shown.
                    it.invoke(composableMap)
                } ?: defaultHeaderPublisherComposable()
            } else defaultHeaderPublisherComposable()
            opinionLabel(content.isOpinion)
            if (titleText.isNotBlank()) {
                // The title font is 24sp by default or 28sp with sportsRedesignEnabled, with a
                // 32sp isGtAmerica size and 40 line height.
                HeaderTitleText(context, titleText, ThemeDelegate.headerFontAttrs(fontSize, 32.sp, FontWeight.Black.weight, 40.0f))
            }

            subheadline(
                context, content.subheadline,
                ThemeDelegate.subHeadlineFontAttrs(
                    16.sp, FontWeight.Normal.weight, 25.0f, 20.sp
                )
            )

            // With sportsRedesignEnabled the whole author, byline and date row is left out.
            if(!articleViewConfig.featureConfig.sportsRedesignEnabled) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    // The image is only attempted when the flag is on; authorImage may still draw
                    // nothing when no URL fits.
                    if (articleViewConfig.featureConfig.authorImageEnabled)
                        authorImage(authorNames, articleActionListener, content, author, context)

                    // The padding is applied only when authorImageEnabled is on and an image
                    // would be available.
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(
                                start = if (articleViewConfig.featureConfig.authorImageEnabled && needsAuthorImagePadding(
                                        content,
                                        authorNames,
                                        author
                                    )
                                ) 12.dp else 0.dp
                            )
                    ) {
                        // isGtAmerica builds the author line from the name list plus a byline;
                        // other themes use the joined label and show nothing when it is blank.
                        if (isGt) {
                            authorNameBylineGtAmerica(
                                authorNames, byLine, context, content, 16.sp,
                                articleActionListener = articleActionListener
                            )
                        } else if (byLineText.isNullOrBlank().not()) {
                            authorNameBylineDefault(
                                context,
                                byLineText,
                                content,
                                14.sp,
                                16.sp,
                                articleActionListener = articleActionListener
                            )
                        }
                        // The date line is always attempted; it drops out by itself when the
                        // timestamp is not valid.
                        authorDateTime(
                            dateTime,
                            context,
                            articleViewConfig,
                            content,
                            showReadTime,
                            readTime
                        )
                    }
                }
            }
        }

        // Fixed 16dp bottom gap after the header, drawn in every case.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Draws nothing for a null or blank title. Otherwise it adds 12dp top padding under isGtAmerica
 * and none elsewhere, and scales line height by 1.3 with centered, untrimmed line spacing.
 */
@Composable
fun HeaderTitleText(context: Context, title: String?, fontAttrs: ArticleFont) {
    if (!title.isNullOrBlank()) {
        val lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None
        )
        CustomText(
            context,
            title,
            Modifier.padding(top = customPaddingOrDefault(12.dp, 0.dp)),
            ThemeDelegate.addCustomLineHeight(1.3f, fontAttrs),
            lineHeightStyle
        )
    }
}

/**
 * This is just a preview to validate this composable layout in Compose preview.
 */
@Preview(showBackground = true)
@Composable
fun PreviewLiveBadge() {
    liveBadge("LIVE", "Updated just now")
}

@Composable
private fun appCustomView(config: ExtraModulesConfig?, content: ArticleContent) {
    config?.inHeaderModule?.let { module ->
        val customView = ModuleProvider.getModuleView(module.id, LocalContext.current, null)
        customView?.let { view ->
            AndroidView(
                factory = { _ ->
                    view.getView()
                })
            // Binding runs on each recomposition of this function, so the module view follows the
            // current content.
            view.bindView(content)
        }
    }
}

@Composable
private fun authorDateTime(
    modifiedTime: Long,
    context: Context,
    articleViewConfig: ArticleViewConfig,
    content: ArticleContent,
    readTimePresent: Boolean,
    readTime: String?
) {
    val time = if (DateTimeUtils.isValidTime(modifiedTime)) {
        DateTimeUtils.formattedTime(context, modifiedTime)
    } else ""
    if (time.isNotEmpty()) {
        val timeText = if (articleViewConfig.featureConfig.updatedDateTimeEnabled && content.updatedDateTime) {
            // Marked times get the localized updated prefix plus a space, but only when both the
            // feature flag and the content's updatedDateTime are set.
            stringResource(R.string.article_ui_sdk_updated_date_time) + " " + time
        } else time
        headerTimeText(
            context,
            timeText,
            readTimePresent,
            readTime,
            articleFont,
            Modifier.padding(top = 4.dp)
        )
    }
}

@Composable
private fun authorImage(
    authors: List<String>,
    articleActionListener: WeakReference<IArticleActionListener>?,
    content: ArticleContent,
    authorImageUrl: String?,
    context: Context,
    articleViewConfig: ArticleViewConfig? = null
) {
    if (ThemeDelegate.isGtAmerica() && authors.size > 2) {
        YahooAuthorImage(ONE_DP, articleActionListener, content)
    } else if (ThemeDelegate.isGtAmerica() && authors.size == 2 &&
        !content.authors[0].image?.url.isNullOrEmpty() &&
        !content.authors[1].image?.url.isNullOrEmpty()
    ) {
        authorImages(
            content.authors[0].image?.url,
            content.authors[1].image?.url,
            content,
            articleActionListener
        )
    } else if (!authorImageUrl.isNullOrEmpty()) {
        if (ThemeDelegate.isGtAmerica()) {
            // isGtAmerica uses a 48dp circle; other themes use the 36dp default.
            authorImageCircle(context, authorImageUrl, content, articleActionListener, 48.dp)
        } else {
            authorImageCircle(context, authorImageUrl, content, articleActionListener)
        }
    }
}

/**
 * Theme-based padding: customPaddingOrDefault(12.dp, 6.dp) gives 12dp when isGtAmerica is true and
 * 6dp otherwise.
 */
fun customPaddingOrDefault(padding: Dp, defaultPadding: Dp): Dp {
    return if (!ThemeDelegate.isGtAmerica()) defaultPadding else padding
}

@Composable
private fun authorImageCircle(
    context: Context,
    authorImgUrl: String?,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    authorImageSize: Dp = 36.dp
) {
    AsyncImage(
        model = authorImgUrl,
        contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
        modifier = Modifier
            .size(authorImageSize, authorImageSize)
            .clip(CircleShape)
            .clickable {
                articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
            }
    )
}

@Composable
private fun authorImages(
    authorImg1Url: String?,
    authorImg2Url: String?,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    val context = LocalContext.current
    // Both photos report the same author click, since there is one shared author action.
    BoxWithConstraints {
        AsyncImage(
            model = authorImg1Url,
            contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
            modifier = Modifier
                .clip(CircleShape)
                .width(36.dp)
                .height(36.dp)
                .clickable {
                    articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                }
        )
        Column {
            Row {
                // Second image overlaps the first one
                Spacer(modifier = Modifier.width(24.dp))
                AsyncImage(
                    model = authorImg2Url,
                    contentDescription = stringResource(R.string.article_ui_sdk_prestige_author_image_content_desc),
                    modifier = Modifier
                        .clip(CircleShape)
                        .width(36.dp)
                        .height(36.dp)
                        .clickable {
                            articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                        }
                )
            }
        }
    }
}

@Composable
private fun authorNameBylineDefault(
    context: Context,
    authorName: String,
    content: ArticleContent,
    authorTextSize: TextUnit,
    gtAmAuthorTextSize: TextUnit,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    authorNameText(
        context,
        authorName,
        content,
        ThemeDelegate.authorFontAttrs(
            defaultFontSize = authorTextSize,
            defaultColorResId = R.color.article_ui_sdk_header_text_color,
            gtAmFontSize = gtAmAuthorTextSize,
            gtAmWeight = FontWeight.Bold.weight,
            gtAmLineHeight = 20.0f
        ),
        articleActionListener
    )
    if (content.authors.size == 1) {
        bylineText(
            context,
            content.authors[0].byline?.trim(),
            content,
            ThemeDelegate.authorFontAttrs(
                defaultFontSize = authorTextSize,
                defaultColorResId = R.color.article_ui_sdk_header_text_color,
                gtAmFontSize = gtAmAuthorTextSize,
                gtAmWeight = FontWeight.Bold.weight,
                gtAmLineHeight = 20.0f
            ),
            articleActionListener
        )
    }
}

@Composable
private fun authorNameBylineGtAmerica(
    authors: List<String>,
    authorByline: String,
    context: Context,
    content: ArticleContent,
    gtAmAuthorTextSize: TextUnit,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    if (authors.isNotEmpty()) {
        var authorText = ""
        if (authors.size == 1) {
            if (authorByline.isBlank()) {
                if (authors[0].isNotBlank()) {
                    authorText = authors[0]
                }
            } else {
                // One author with a byline gives "Name  •  Byline"; the two spaces on each side of
                // the bullet are part of the format.
                authorText = "${authors[0]}  \u2022  $authorByline"
            }
        } else {
            // Several authors are joined with the same bullet separator, skipping blank names:
            // ["A", " B "] becomes "A  •  B".
            authors.forEachIndexed { index, name ->
                if (index == 0 && name.isNotBlank()) {
                    authorText = name.trim()
                } else if (name.isNotBlank()) {
                    authorText = authorText + "  \u2022  " + name.trim()
                }
            }
        }
        authorNameText(
            context,
            authorText,
            content,
            ThemeDelegate.gtAmericaBold(FontWeight.Bold.weight, gtAmAuthorTextSize, 20.0f),
            articleActionListener
        )
    }
}

@Composable
private fun authorNameText(
    context: Context,
    authorName: String?,
    content: ArticleContent,
    fontAttrs: ArticleFont,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    if (!authorName.isNullOrBlank()) {
        CustomText(
            context,
            authorName,
            Modifier.clickable {
                articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
            },
            fontAttrs
        )
    }
}

@Composable
private fun bylineText(
    context: Context,
    byline: String?,
    content: ArticleContent,
    fontAttrs: ArticleFont,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    if (!byline.isNullOrBlank()) {
        CustomText(
            context,
            byline,
            Modifier
                .padding(top = 4.dp)
                .clickable {
                    articleActionListener?.get()?.onArticleElementClick(ActionType.AUTHOR_CLICK, content, context)
                },
            fontAttrs
        )
    }
}

@Composable
private fun headerTimeText(
    context: Context,
    time: String?,
    readTimePresent: Boolean,
    readTime: String?,
    fontAttrs: ArticleFont,
    modifier: Modifier
) {
    val text = if (readTimePresent) "$time  \u2022  $readTime" else time
    if (text != null) {
        CustomText(context, text, modifier, fontAttrs)
    }
}

@Composable
private fun liveBadge(textLive: String, textAfterBadge: String? = null) {
    val fontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_medium))
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(bottom = 6.dp)
    ) {
        val infiniteTransition = rememberInfiniteTransition(label = "Pulsating circle")
        // One infinite transition drives both animations. The size grows from 6dp to 14dp over
        // 2000ms and restarts from 6dp, without reversing.
        val circleSize by infiniteTransition.animateValue(
            initialValue = 6.dp,
            targetValue = 14.dp,
            typeConverter = Dp.VectorConverter,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2000, easing = LinearOutSlowInEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "Pulsating circle"
        )
        // Runs on the same 2000ms cycle, so the ring fades from semi-transparent white to red
        // while the red circle grows.
        val circleColor by infiniteTransition.animateColor(
            initialValue = ThemeUtils.SemiTransparentWhite,
            targetValue = Color.Red,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2000, easing = LinearOutSlowInEasing),
                repeatMode = RepeatMode.Restart
            ),
            label = "Color"
        )
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(4.dp))
                .background(Color.Red)
        ) {
            Row {
                Box(
                    modifier = Modifier
                        .width(20.dp)
                        .height(22.dp)
                        .padding(start = 4.dp, end = 4.dp)
                        .align(Alignment.CenterVertically)
                        .background(Color.Red),
                    contentAlignment = Alignment.Center
                ) {
                    // Drawn in order, so later circles cover earlier ones. The fixed 14dp ring
                    // shows only outside the growing red circle, which hides the ring fully at
                    // 14dp, and the 6dp dot always stays on top.
                    simpleCircleShape(14.dp, circleColor)
                    simpleCircleShape(circleSize, Color.Red)
                    simpleCircleShape(6.dp, MaterialTheme.colors.onPrimary)
                }
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                ) {
                    Text(
                        text = textLive,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(end = 8.dp, bottom = 2.dp),
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 11.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = fontFamily
                        )
                    )
                }
            }
        }
        // Without a second string, only the badge is drawn.
        if (textAfterBadge != null) {
            Text(
                text = textAfterBadge,
                modifier = Modifier.padding(start = 6.dp, top = 1.dp, bottom = 4.dp),
                color = Color.Red,
                style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = fontFamily
                )
            )
        }
    }
}

@Composable
private fun opinionLabel(isOpinion: Boolean) {
    // Resources are read before the isOpinion check, so these lookups run even when no label is
    // shown.
    val fontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_bold))
    val textColor = colorResource(R.color.article_ui_sdk_opinion_text_color)
    val labelText = stringResource(R.string.article_ui_sdk_opinion_label_text)
    val dividerColor = colorResource(R.color.article_ui_sdk_opinion_label_divider_color)
    if (isOpinion) {
        // IntrinsicSize.Max sizes the column to the label text, so the divider above spans exactly
        // the text width.
        Column(modifier = Modifier.width(IntrinsicSize.Max)) {
            Divider(
                modifier = Modifier.padding(top = 6.dp),
                color = dividerColor,
                thickness = 1.dp
            )
            Text(
                text = labelText,
                color = textColor,
                fontSize = 12.sp,
                fontFamily = fontFamily
            )
        }
    }
}

@Composable
private fun publisherImage(
    context: Context,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig
) {
    val publisherImageUrl = if (!ThemeUtils.isNightMode(context)) {
        content.publisherImage?.url
    } else {
        content.publisherDarkImage?.url
    }
    val imageHeight = if (articleViewConfig.featureConfig.sportsRedesignEnabled) {
        PRESTIGE_SPORTS_PUBLISHER_IMAGE_HEIGHT
    } else PUBLISHER_IMAGE_HEIGHT
    if (!publisherImageUrl.isNullOrBlank()) {
        AsyncImage(
            model = publisherImageUrl,
            contentDescription = stringResource(R.string.article_ui_sdk_prestige_publisher_image_content_desc),
            modifier = Modifier
                .clickable {
                    // The tap is logged before the listener is notified; logging is skipped when
                    // the publisher name is null.
                    logPublisherNameTap(content)
                    articleActionListener?.get()?.onArticleElementClick(ActionType.PUBLISHER_CLICK, content, context)
                }
                .padding(
                    top = customPaddingOrDefault(4.dp, 0.dp),
                    bottom = customPaddingOrDefault(0.dp, 6.dp)
                )
                .height(imageHeight)
        )
    }
}

@Composable
private fun publisherText(
    context: Context,
    content: ArticleContent,
    fontAttrs: ArticleFont,
    articleActionListener: WeakReference<IArticleActionListener>?
) {
    if (!content.publisher.isNullOrEmpty()) {
        CustomText(
            context,
            content.publisher,
            Modifier.clickable {
                articleActionListener?.get()?.onArticleElementClick(ActionType.PUBLISHER_CLICK, content, context)
            },
            fontAttrs
        )
    }
}

@Composable
private fun simpleCircleShape(size: Dp, color: Color = Color.White) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(color)
    )
}

@Composable
private fun subheadline(context: Context, subheadlineText: String?, fontAttrs: ArticleFont) {
    if (!subheadlineText.isNullOrEmpty()) {
        val lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None
        )
        CustomText(
            context,
            subheadlineText,
            Modifier.padding(top = customPaddingOrDefault(12.dp, 6.dp)),
            ThemeDelegate.addCustomLineHeight(1.5f, fontAttrs),
            lineHeightStyle
        )
    }
}

@Composable
private fun uuidText(uuid: String) {
    val fontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_bold))
    val textColor = colorResource(R.color.article_ui_sdk_header_text_color)
    val textStyle = TextStyle(
        color = textColor,
        fontSize = 16.sp,
        fontFamily = fontFamily
    )
    BasicTextField(
        value = uuid,
        onValueChange = {},
        readOnly = true,
        textStyle = textStyle,
        maxLines = 1
    )
}

private fun authorsLabel(content: ArticleContent, context: Context): String? {
    // Returns null with no authors. One author gives that name, and two fill the two-name string
    // resource. Three or more fill the three-name resource with only the first three, so a fourth
    // author is dropped. If any name used is null, the result is null.
    val names = if (content.authors.isEmpty()) {
        null
    } else {
        when (content.authors.size) {
            1 -> content.authors[0].name
            2 -> content.authors[0].name?.let { first ->
                content.authors[1].name?.let { second ->
                    context.resources.getString(R.string.article_ui_sdk_two_names, first, second)
                }
            }
            else -> content.authors[0].name?.let { first ->
                content.authors[1].name?.let { second ->
                    content.authors[2].name?.let { third ->
                        context.resources.getString(R.string.article_ui_sdk_three_names, first, second, third)
                    }
                }
            }
        }
    }
    // Trims the joined result, so a name with outer spaces still yields a clean label.
    return names?.trim()
}

private fun needsAuthorImagePadding(
    content: ArticleContent,
    authors: List<String>,
    authorImageUrl: String?
): Boolean {
    if (!authorImageUrl.isNullOrEmpty()) {
        return true
    }
    if (ThemeDelegate.isGtAmerica()) {
        if (authors.size > 2) {
            return true
        }
        if (authors.size == 2 &&
            !content.authors[0].image?.url.isNullOrEmpty() &&
            !content.authors[1].image?.url.isNullOrEmpty()
        ) {
            return true
        }
    }
    return false
}

/**
 * Logs a publisher tap with the content's ids and reported types, and sends nothing when the
 * publisher name is missing.
 */
private fun logPublisherNameTap(content: ArticleContent) {
    val publisher = content.publisher ?: return
    ArticleTrackingUtils.logArticlePublisherNameTap(
        content.uuid,
        StringUtils.reportedType(content),
        StringUtils.reportedContentType(content),
        publisher,
        content.requestId
    )
}
