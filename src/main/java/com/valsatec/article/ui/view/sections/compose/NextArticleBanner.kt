/*
 * Draws a full-width banner that shows a title and a headline for the next article, with a tinted
 * arrow at the right. Only the arrow is clickable. A tap does nothing unless article content is
 * present. With content, the tap first notifies the swipe listener and then calls the optional
 * logger with tracking data. A preview function renders the banner with sample text.
 */
package com.valsatec.article.ui.view.sections.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.theme.articleYahooSansFontFamily
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlin.jvm.functions.Function4
import kotlin.reflect.KFunction

/**
 * The logger is typed loosely as Function<Unit>, so the caller must pass a four-argument function
 * that matches the order used in the click handler. The other parameters only feed the click
 * handler and the text.
 */
@Composable
fun NextArticleBanner(
    headline: String = "",
    bannerTitle: String? = "",
    articleContent: ArticleContent? = null,
    swipeActionListener: ISwipeActionListener? = null,
    logger: Function<Unit>? = null,
    additionalTrackingParams: Map<String, String>,
    nextUuid: String
) {
    // This context resolves the fallback title string and is passed to the listener when the
    // banner is tapped.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .background(color = colorResource(id = R.color.article_ui_sdk_next_article_banner_background_color))
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 1dp top divider separates the banner from the content above it.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.article_ui_sdk_next_article_banner_divider_color),
            thickness = 1.dp
        )
        // This 20dp gap is matched by the spacer at the bottom, so the row sits between equal
        // vertical margins.
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text column all the width the arrow does not use, which pushes
            // the arrow to the right edge and lets long headlines wrap without displacing it.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only a null title falls back to the string resource; any non-null title is shown
                // exactly as given.
                Text(
                    text = bannerTitle ?: context.getString(R.string.article_ui_sdk_next_article_banner_title),
                    color = colorResource(id = R.color.article_ui_sdk_next_article_banner_text_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = articleYahooSansFontFamily,
                    lineHeight = 18.sp
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = headline,
                    color = colorResource(id = R.color.article_ui_sdk_next_article_banner_text_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = articleYahooSansFontFamily,
                    lineHeight = 24.sp
                )
            }
            // The click area is the arrow image plus its 4dp padding, not the whole banner.
            Image(
                painter = painterResource(id = R.drawable.article_ui_sdk_right_arrow),
                contentDescription = "Right Arrow",
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // If articleContent is null, neither the listener nor the logger runs.
                        articleContent?.let {
                            // The listener is notified before the logger, so navigation starts
                            // even if the logging step fails.
                            swipeActionListener?.onNextArticleBannerClick(it, context)
                            // The logger is expected to take (uuid, reported type, next uuid, tracking params)
                            @Suppress("UNCHECKED_CAST")
                            logger?.let { log ->
                                (log as Function4<String, String, String, Map<String, String>, Unit>).invoke(
                                    articleContent.uuid,
                                    StringUtils.reportedType(articleContent),
                                    nextUuid,
                                    additionalTrackingParams
                                )
                            }
                        }
                    },
                colorFilter = ColorFilter.tint(color = colorResource(id = R.color.article_ui_sdk_next_article_banner_text_color))
            )
        }
        // This bottom spacer mirrors the 20dp top gap.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
@Preview
fun PreviewCustomBanner() {
    // The preview passes null content, so tapping the arrow in the preview does nothing. The
    // function reference only shows how a logger is supplied.
    NextArticleBanner(
        headline = "With a Laser, Researchers Can Hack Amazon's Alexa, Google Home",
        bannerTitle = LocalContext.current.getString(R.string.article_ui_sdk_next_article_banner_title),
        articleContent = null,
        swipeActionListener = null,
        logger = ArticleTrackingUtils::logArticleSwipeHintTap,
        additionalTrackingParams = emptyMap(),
        nextUuid = ""
    )
}
