/*
 * Builds a full-viewport hero header for an article, using Jetpack Compose. The hero image and the
 * gradient are both sized to the screen plus ONE_DP. The hero image reports its on-window height
 * to the scroll delegate each time it is positioned. The scroll hint's click later scrolls to that
 * saved coordinate, so the tap only has a target once the image has been laid out. Publisher,
 * title and subheadline stack at the bottom centre. A publisher tap first logs tracking, then
 * calls the weakly held action listener.
 */
package com.valsatec.article.ui.view.sections.compose.prestige

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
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
import com.valsatec.article.ui.constants.ICON_ARROW_DOWN_HEIGHT
import com.valsatec.article.ui.constants.ICON_ARROW_DOWN_WIDTH
import com.valsatec.article.ui.constants.ICON_HEIGHT
import com.valsatec.article.ui.constants.ICON_OVAL_HEIGHT
import com.valsatec.article.ui.constants.ICON_OVAL_WIDTH
import com.valsatec.article.ui.constants.ICON_WIDTH
import com.valsatec.article.ui.constants.ONE_DP
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * Full-screen hero header. Box children draw in order, so the image sits at the bottom, the
 * gradient over it, then the column of publisher, title, subheadline and scroll hint on top.
 */
@Composable
fun ArticlePrestigeComposeHeaderFullViewPort(
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    scrollViewDelegate: ArticleView.ScrollViewDelegate?,
    articleViewConfig: ArticleViewConfig? = null
) {
    // The dark publisher image is used here, not a regular variant. A null image leaves the
    // publisher model URL null.
    val publisherDarkImage = content.publisherDarkImage
    val mainImage = content.image
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        heroImage(
            mainImage?.url,
            scrollViewDelegate
        )
        gradient()
        // The Box takes the size of its largest child, the screen-sized image or gradient.
        // Aligning this column to BottomCenter therefore pins the text block to the bottom of the
        // screen, not to the top of the hero.
        Column(
            Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            publisherImage(
                publisherDarkImage?.url,
                articleActionListener,
                content
            )
            headerTitleText(
                content.title
            )
            subheadlineText(
                content.subheadline
            )
            // The spacers set the scroll hint 30dp below the subheadline and 32dp above the
            // bottom of the hero.
            Spacer(modifier = Modifier.height(30.dp))
            scrollHintIcon(
                scrollViewDelegate
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

@Composable
private fun gradient() {
    val configuration = LocalConfiguration.current
    // This uses the same sizing as heroImage so the gradient covers the image exactly. For
    // example, an 800dp tall screen gives 800dp plus ONE_DP. FillBounds stretches the drawable to
    // that box without keeping its aspect ratio.
    val imageHeight = configuration.screenHeightDp.dp + ONE_DP
    val imageWidth = configuration.screenWidthDp.dp + ONE_DP
    Image(
        painter = painterResource(id = R.drawable.article_ui_sdk_prestige_gradient),
        contentDescription = stringResource(id = R.string.article_ui_sdk_prestige_gradient_content_desc),
        modifier = Modifier
            .height(imageHeight)
            .width(imageWidth),
        contentScale = ContentScale.FillBounds,
    )
}

/**
 * Only the title is passed in; every style argument falls back to its default here.
 */
@Composable
private fun headerTitleText(
    title: String?,
    fontSize: TextUnit = 24.sp,
    lineHeight: TextUnit = 28.sp,
    fontFamily: FontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_bold)),
    fontWeight: FontWeight = FontWeight.Bold,
    color: Color = colorResource(id = R.color.article_ui_sdk_prestige_header_text_color)
) {
    // A null title draws nothing. An empty string still emits an empty Text, unlike
    // subheadlineText, which also skips empty strings.
    title?.let {
        Text(
            text = title,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight
        )
    }
}

@Composable
private fun heroImage(
    imageUrl: String?,
    scrollViewDelegate: ArticleView.ScrollViewDelegate?
) {
    val configuration = LocalConfiguration.current
    val imageHeight = configuration.screenHeightDp.dp + ONE_DP
    val imageWidth = configuration.screenWidthDp.dp + ONE_DP
    // Landscape scales the image to the full width and portrait to the full height. The other axis
    // keeps the image's aspect ratio. For example, in portrait a wide photo is scaled to the
    // screen height and becomes wider than the screen.
    val contentScale = when (configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> ContentScale.FillWidth
        else -> ContentScale.FillHeight
    }
    // onGloballyPositioned runs after each layout or position change, so saveYCoordinate can be
    // called many times and the latest value wins. boundsInWindow is limited to the window, and
    // toInt truncates, so a height of 800.7 is saved as 800.
    AsyncImage(
        model = imageUrl,
        contentDescription = stringResource(id = R.string.article_ui_sdk_prestige_hero_image_content_desc),
        modifier = Modifier
            .height(imageHeight)
            .width(imageWidth)
            .onGloballyPositioned { coordinates ->
                // Remember the hero image height as the scroll target for the arrow icon
                scrollViewDelegate?.saveYCoordinate(
                    coordinates.boundsInWindow().height.toInt(),
                    true
                )
            },
        contentScale = contentScale
    )
}

@Composable
private fun scrollHintIcon(
    scrollViewDelegate: ArticleView.ScrollViewDelegate?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tappable area is the whole ICON_WIDTH by ICON_HEIGHT box, not just the arrow. The
        // oval is drawn first and the arrow over it, both centred.
        Box(modifier = Modifier
            .width(ICON_WIDTH)
            .height(ICON_HEIGHT)
            .align(Alignment.CenterHorizontally)
            .clickable {
                // With a null delegate the tap does nothing. Before the hero image has been
                // positioned there is no saved coordinate to scroll to.
                scrollViewDelegate?.scrollToLastKnownYCoordinate()
            }) {
            Image(
                painter = painterResource(id = R.drawable.article_ui_sdk_prestige_oval),
                contentDescription = stringResource(id = R.string.article_ui_sdk_prestige_oval_content_desc),
                modifier = Modifier
                    .width(ICON_OVAL_WIDTH)
                    .height(ICON_OVAL_HEIGHT)
                    .align(Alignment.Center)
            )
            Image(
                painter = painterResource(id = R.drawable.article_ui_sdk_prestige_arrow_down),
                contentDescription = stringResource(id = R.string.article_ui_sdk_prestige_arrow_down_content_desc),
                modifier = Modifier
                    .width(ICON_ARROW_DOWN_WIDTH)
                    .height(ICON_ARROW_DOWN_HEIGHT)
                    .align(Alignment.Center)
            )
        }
    }
}

@Composable
private fun publisherImage(
    imageUrl: String?,
    articleActionListener: WeakReference<IArticleActionListener>?,
    content: ArticleContent
) {
    val context = LocalContext.current
    // The height is fixed at 22dp and no width is set, so the width follows the loaded image's own
    // proportions.
    AsyncImage(
        model = imageUrl,
        contentDescription = stringResource(id = R.string.article_ui_sdk_prestige_publisher_image_content_desc),
        modifier = Modifier
            .clickable {
                // Tracking runs before the listener call. The tap is logged even when the listener
                // is null or has already been collected.
                reportPublisherTap(content)
                // get() returns null once the listener has been garbage collected, and then the
                // click is dropped silently. The context comes from the composition, read outside
                // the click lambda.
                articleActionListener?.get()?.onArticleElementClick(ActionType.PUBLISHER_CLICK, content, context)
            }
            .height(22.dp),
    )
}

@Composable
private fun subheadlineText(
    subheadline: String?,
    fontSize: TextUnit = 16.sp,
    lineHeight: TextUnit = 20.sp,
    fontFamily: FontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular)),
    fontWeight: FontWeight = FontWeight.Light,
    color: Color = colorResource(id = R.color.article_ui_sdk_creator_subheadline_text_color)
) {
    // A null or empty subheadline is skipped together with its 8dp top padding. The title then
    // sits directly above the 30dp spacer.
    subheadline?.let {
        if (subheadline.isNotEmpty()) {
            Text(
                text = subheadline,
                modifier = Modifier.padding(top = 8.dp),
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                lineHeight = lineHeight
            )
        }
    }
}

/**
 * The tap is logged only when the article has a publisher. Inside run, this is that publisher,
 * passed along with the uuid, request id and the two reported types.
 */
private fun reportPublisherTap(content: ArticleContent) {
    content.publisher?.run {
        ArticleTrackingUtils.logArticlePublisherNameTap(content.uuid, StringUtils.reportedType(content), StringUtils.reportedContentType(content), this, content.requestId)
    }
}
