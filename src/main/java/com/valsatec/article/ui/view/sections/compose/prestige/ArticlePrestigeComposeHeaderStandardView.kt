/*
 * Renders the header of a prestige-style article as a vertical stack: the article's image section,
 * a fixed 16dp gap, then a centered block with an optional publisher logo, the title and the
 * subheadline. The top-level composable picks the logo URL by night mode and passes it, along with
 * the content, listener and feature config, down to the private helpers. Tapping the logo first
 * logs a tracking event and then forwards a publisher click to the listener, if the listener is
 * still reachable.
 */
package com.valsatec.article.ui.view.sections.compose.prestige

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.view.sections.compose.ArticleComposeImageView
import com.valsatec.article.ui.viewmodel.ArticleContent

import java.lang.ref.WeakReference

import com.yahoo.android.fonts.R as FontsR

@Composable
internal fun ArticlePrestigeComposeHeaderStandardView(
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig?
) {
    val context = LocalContext.current
    // The dark image is used in night mode and the regular image otherwise. If the chosen image is
    // null, the URL is null, and there is no fallback to the other variant.
    val imageUrl =
        when (ThemeUtils.isNightMode(context)) {
            true -> content.publisherDarkImage?.url
            false -> content.publisherImage?.url
        }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ArticleComposeImageView(
            content,
            isSlideshowLightboxArticle = false,
            articleViewConfig
        )
        Spacer(Modifier.height(16.dp))
        Headline(
            content.title,
            content.subheadline,
            imageUrl,
            content,
            articleActionListener,
            articleViewConfig?.featureConfig
        )
    }
}

@Composable
private fun HeaderTitleText(
    text: String?,
    fontSize: TextUnit,
    fontFamily: FontFamily = FontFamily(Font(FontsR.font.yfont_bold)),
    color: Color = colorResource(
        id = R.color.article_ui_sdk_prestige_standard_view_header_text_color
    ),
    fontWeight: FontWeight = FontWeight(700)
) {
    // A null title renders nothing. An empty string still produces a Text with its 4dp top
    // padding, unlike the subheadline, which skips empty text.
    text?.let {
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun Headline(
    headline: String?,
    subHeadline: String?,
    imageUrl: String?,
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    featureConfig: FeatureConfig?
) {
    // The column is sized to the full screen width, and the 16dp padding applied after it sits
    // inside that width. For example, a 360dp-wide screen leaves 328dp for the centered text.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    Column(
        modifier = Modifier
            .width(screenWidth)
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            if (content.isCreatorContent == false && featureConfig?.publisherLogosEnabled == true
            ) {
                // This is reached only when isCreatorContent is exactly false and
                // publisherLogosEnabled is exactly true. A null for either value, or a null
                // featureConfig, hides the logo.
                PublisherImage(imageUrl, articleActionListener, content)
            }
            HeaderTitleText(headline, 22.sp)
            SubheadlineText(subHeadline, 16.sp)
        }
    )
}

@Composable
private fun PublisherImage(
    imageUrl: String?,
    articleActionListener: WeakReference<IArticleActionListener>?,
    content: ArticleContent
) {
    val context = LocalContext.current
    // The logo always occupies a fixed 96 by 22dp clickable box, whatever the image's own
    // proportions. A null URL is passed straight to the loader as the model.
    AsyncImage(
        model = imageUrl,
        contentDescription = stringResource(
            id = R.string.article_ui_sdk_prestige_publisher_image_content_desc
        ),
        modifier = Modifier
            .width(96.dp)
            .height(22.dp)
            .clickable {
                // Tracking runs before the listener call, so the tap is logged even when the
                // listener reference is null or already cleared.
                trackPublisherNameTap(content)
                // The listener is held weakly. If it has been collected, get() returns null and
                // the click goes nowhere beyond the tracking call above.
                articleActionListener?.get()?.onArticleElementClick(
                    actionType = ActionType.PUBLISHER_CLICK,
                    content = content,
                    context = context
                )
            }
    )
}

@Composable
private fun SubheadlineText(
    text: String?,
    fontSize: TextUnit,
    fontFamily: FontFamily = FontFamily(Font(FontsR.font.yfont_regular)),
    color: Color = colorResource(
        id = R.color.article_ui_sdk_prestige_standard_view_subheadline_text_color
    ),
    fontWeight: FontWeight = FontWeight(300)
) {
    // A null or empty subheadline renders nothing at all, including no 8dp top padding.
    if (text != null && text.isNotEmpty()) {
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center
        )
    }
}

private fun trackPublisherNameTap(content: ArticleContent) {
    // Without a publisher no tracking event is logged, but the click is still forwarded to the
    // listener by the caller.
    content.publisher?.let {
        ArticleTrackingUtils.logArticlePublisherNameTap(
            itemUuid = content.uuid,
            itemType = StringUtils.reportedType(content),
            itemContentType = StringUtils.reportedContentType(content),
            publisher = it,
            requestId = content.requestId
        )
    }
}
