/*
 * Draws an article's full-screen header in Compose: a screen-sized image, a gradient overlay, and
 * a centered title, subheadline and tappable down-arrow stacked at the bottom. The public entry
 * reads the title, subheadline and image URL from the article content and hands them to the
 * private layout, which composes the pieces in a fixed order. The image and the arrow share the
 * optional scroll delegate. After each layout, the image saves its on-screen height as a Y
 * coordinate, and tapping the arrow asks the delegate to scroll to the last saved coordinate. With
 * a null delegate the header still draws, but nothing is saved and the tap does nothing.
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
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
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * A null image in the content gives a null URL, which is passed on as it is. The delegate and
 * config are forwarded unchanged.
 */
@Composable
fun ArticleComposeCreatorFullViewPort(content: ArticleContent, scrollViewDelegate: ArticleView.ScrollViewDelegate?, articleViewConfig: ArticleViewConfig? = null) {
    val title = content.title
    val subheadline = content.subheadline
    val imageUrl = content.image?.url

    CreatorFullViewPort(title, subheadline, imageUrl, scrollViewDelegate, articleViewConfig)
}

/**
 * Passes null for both the delegate and the config, so no coordinate is saved and tapping the
 * arrow has no effect.
 */
@Composable
@Preview
fun ArticleComposeCreatorFullViewPortPreview() {
    CreatorFullViewPort("Header Title of the Article", "Subheadline of the Article", "https://images.example/os/creatr-uploaded-images/2023-11/f97cbd70-843c-11ee-bd19-cb58e8a83460", null, null)
}

@Composable
private fun CreatorFullViewPort(title: String?, subheadline: String?, imageUrl: String?, scrollViewDelegate: ArticleView.ScrollViewDelegate?, articleViewConfig: ArticleViewConfig? = null) {
    // Children stack in order, so the gradient draws over the hero image and the text and icon
    // draw over both. The column of text and icon is pinned to the bottom of the box.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        HeroImage(imageUrl, scrollViewDelegate)
        Gradient()
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bottom-pinned column runs title, optional subheadline, a 30dp gap, the arrow,
            // then 32dp to the bottom edge of the box.
            HeaderTitleText(title)
            SubheadlineText(subheadline)
            Spacer(Modifier.height(30.dp))
            Icon(scrollViewDelegate)
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Sized to the screen in dp, so the header fills the viewport no matter how large the loaded image
 * is.
 */
@Composable
private fun HeroImage(imageUrl: String?, scrollViewDelegate: ArticleView.ScrollViewDelegate?) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    // In landscape the image is scaled to the screen width; otherwise it is scaled to the screen
    // height. Either way the aspect ratio is kept, so the other axis may be cropped or left short.
    val contentScale = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ContentScale.FillWidth else ContentScale.FillHeight
    AsyncImage(
        model = imageUrl,
        contentDescription = stringResource(R.string.article_ui_sdk_prestige_hero_image_content_desc),
        modifier = Modifier.height(screenHeight).width(screenWidth).onGloballyPositioned { coordinates ->
            scrollViewDelegate?.let {
                scrollViewDelegate.saveYCoordinate(coordinates.boundsInWindow().height.toInt(),
                    overwriteY = true
                )
            }
        },
        contentScale = contentScale,
    )
}

/**
 * Both this and the image start at the box's top-left corner. This is one ONE_DP larger in each
 * direction, so it reaches past the image's right and bottom edges. FillBounds stretches the
 * drawable to that size without keeping its aspect ratio.
 */
@Composable
private fun Gradient() {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    Image(
        painter = painterResource(id = R.drawable.article_ui_sdk_full_view_port_gradient),
        contentDescription = stringResource(R.string.article_ui_sdk_prestige_gradient_content_desc),
        modifier = Modifier.height(screenHeight + ONE_DP).width(screenWidth + ONE_DP),
        contentScale = ContentScale.FillBounds
    )
}

/**
 * The clickable area is the whole ICON_WIDTH by ICON_HEIGHT box. The oval and the arrow are both
 * centered in it, and the arrow is drawn after the oval, so it sits on top.
 */
@Composable
private fun Icon(scrollViewDelegate: ArticleView.ScrollViewDelegate?) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .width(ICON_WIDTH)
                .height(ICON_HEIGHT)
                .align(Alignment.CenterHorizontally)
                .clickable {
                    // The saved coordinate is the one HeroImage last wrote, so a tap scrolls past
                    // the header by its measured height.
                    scrollViewDelegate?.scrollToLastKnownYCoordinate()
                },
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.article_ui_sdk_prestige_oval),
                contentDescription = stringResource(R.string.article_ui_sdk_prestige_oval_content_desc),
                modifier = Modifier
                    .width(ICON_OVAL_WIDTH)
                    .height(ICON_OVAL_HEIGHT)
                    .align(Alignment.Center)
            )
            Image(
                painter = painterResource(id = R.drawable.article_ui_sdk_prestige_arrow_down),
                contentDescription = stringResource(R.string.article_ui_sdk_prestige_arrow_down_content_desc),
                modifier = Modifier.width(ICON_ARROW_DOWN_WIDTH).height(ICON_ARROW_DOWN_HEIGHT).align(Alignment.Center)
            )
        }
    }
}

/**
 * A null title draws nothing. An empty title still composes a Text. The default font and colors
 * are read from resources on each composition.
 */
@Composable
private fun HeaderTitleText(title: String?, fontSize: TextUnit = 22.sp, lineHeight: TextUnit = 28.sp, fontFamily: FontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular)), fontWeight: FontWeight = FontWeight.Bold, color: Color = colorResource(R.color.article_ui_sdk_creator_headline_text_color)) {
    title?.let {
        Text(
            text = title,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            textAlign = TextAlign.Center,
            lineHeight = lineHeight,
        )
    }
}

@Composable
private fun SubheadlineText(subheadline: String?, fontSize: TextUnit = 16.sp, lineHeight: TextUnit = 20.sp, fontFamily: FontFamily = FontFamily(Font(com.yahoo.android.fonts.R.font.yfont_regular)), fontWeight: FontWeight = FontWeight.Light, color: Color = colorResource(R.color.article_ui_sdk_creator_subheadline_text_color)) {
    subheadline?.let {
        // Null and empty subheadlines are both skipped. Its 8dp top padding then disappears too,
        // so the title sits directly above the 30dp spacer.
        if (subheadline.isNotEmpty()) {
            Text(
                text = subheadline,
                modifier = Modifier.padding(top = 8.dp),
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
                lineHeight = lineHeight,
            )
        }
    }
}
