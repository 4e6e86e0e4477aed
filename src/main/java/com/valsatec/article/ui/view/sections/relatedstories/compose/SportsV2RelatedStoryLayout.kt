/*
 * Renders related-story cells for a sports layout in Jetpack Compose, each showing an
 * HTML-unescaped title, a publisher line and a square thumbnail. SportsV2CellsComposable builds a
 * Row whose width comes from the screen width and a column count. On each tap it resolves the
 * listener from the function reference and passes it the position, uuid list, context and tracking
 * params. SportsV2ConstraintLayoutComposable arranges the same title, publisher and thumbnail with
 * ConstraintLayout references and adds a divider. Two previews render each composable with all
 * defaults.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.RelatedStoriesComposeUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlin.reflect.KFunction

/**
 * One story cell. The caller's modifier is chained last through then, so it applies inside the
 * padding, clickable and divider drawing set up here.
 */
@Composable
fun SportsV2CellsComposable(
    modifier: Modifier = Modifier,
    onItemClickListener: KFunction<IArticleActionListener?>? = null,
    position: Int = 0,
    content: ArticleContent? = null,
    uuidList: List<String> = emptyList(),
    widthFraction: Float = 1f,
    isLast: Boolean = false,
    additionalTrackingParams: Map<String, String> = mutableMapOf()
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Only a fraction of exactly 0.5f gives two columns. Any other value, such as 0.33f, gives
    // one, so the row takes the full screen width. With screenWidthDp 400 and 0.5f the row is
    // 200.dp wide.
    val columnNumber = if (widthFraction == 0.5f) 2 else 1
    // Resolves the listener from the nullable function reference, or null when none is given
    val getListener = {
        @Suppress("UNCHECKED_CAST")
        (onItemClickListener as (() -> IArticleActionListener?)?)?.invoke()
    }
    // Padding comes before clickable and drawBehind, so both act on the area inside the 16dp
    // padding. The tap target and the size used for the divider exclude that margin.
    Row(
        modifier = Modifier
            .width(screenWidth / columnNumber)
            .wrapContentHeight()
            .padding(16.dp).clickable { getListener()?.onRecirculationStoryClick(position, uuidList, context, additionalTrackingParams) }
            .drawBehind {
                // The last cell draws no separator line, so the list has no trailing divider.
                if (!isLast) {
                    val strokeWidth = 1.dp.toPx()
                    // Subtracting half the stroke centres the line on the inner bottom edge, and
                    // the added 18f raw pixels push it down into the bottom padding. With height
                    // 300px and a 1dp stroke of 2.75px, y is 300 - 1.375 + 18 = 316.625.
                    val y = size.height - strokeWidth / 2 + 18f
                    drawLine(
                        Color.LightGray,
                        Offset(0f, y),
                        Offset(size.width, y),
                        strokeWidth
                    )
                }
            }
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes 70% of the row width, and the thumbnail box has a fixed 96dp width
        // beside it.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .padding(PaddingValues(top = 8.dp, bottom = 16.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null title becomes an empty string before unescaping. orEmpty covers a null
            // result, so the Text always gets a non-null string.
            val title = StringUtils.unescapeHtml4(content?.title ?: "").orEmpty().trim().toString()
            Text(
                text = title,
                color = if (isSystemInDarkTheme()) Color.White else Color.Black,
                overflow = TextOverflow.Ellipsis,
                fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
                softWrap = true,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp),
                maxLines = 4,
            )
            // The publisher line is left out when the value is null, empty or only whitespace, so
            // no blank 12sp row takes up space.
            if (!content?.publisher.isNullOrBlank()) {
                Text(
                    text = content?.publisher ?: "",
                    color = if (isSystemInDarkTheme()) ThemeUtils.GRAYISH_BLUE else ThemeUtils.MED_DARK_CYAN_BLUE,
                    fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light,
                )
            }
        }
            // The Box stacks the thumbnail and the optional play icon in the same 96dp square,
            // centred.
            Box(
                modifier = Modifier.size(96.dp),
                contentAlignment = Alignment.Center
            ){
                // size comes before padding, so the image content is 88dp by 96dp after the 8dp
                // start inset. The rounded clip applies to that inset area.
                AsyncImage(
                    model = content?.image?.squareUrl,
                    contentDescription = content?.image?.imageCaption,
                    modifier = Modifier
                        .size(96.dp)
                        .padding(start = 8.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )
                // The play icon uses the same size and padding as the thumbnail, so it covers it
                // exactly. A tap on the icon is handled by its own clickable and calls
                // onRecirculationVideoClick, which receives no tracking params, instead of the
                // row's story click.
                if (content?.type == ArticleType.VIDEO) {
                    Image(
                        painter = painterResource(id = R.drawable.article_ui_sdk_play_button),
                        contentDescription = stringResource(
                            id = R.string.article_ui_sdk_related_play_video
                        ),
                        modifier = Modifier
                            .size(96.dp)
                            .padding(start = 8.dp)
                            .clickable { getListener()?.onRecirculationVideoClick(position, uuidList, context) }
                    )
                }
            }

    }
}

/**
 * An alternative cell built with ConstraintLayout. The title, publisher, thumbnail and divider are
 * each placed through a constraint reference rather than nested rows and columns.
 */
@Composable
fun SportsV2ConstraintLayoutComposable(onItemClickListener : IArticleActionListener? = null, position: Int = 0, content: ArticleContent? = null, relatedStories: List<ArticleContent> = emptyList(), isLandscape: Boolean = false, widthFraction: Float = 1f) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.Transparent)
            .padding(16.dp).clickable { }) {
        // Destructuring createRefs gives one reference per child. Each reference must be used in
        // exactly one constrainAs block for the links below to resolve.
        val (titleText, publisherText, thumbnailImg, divider) = createRefs()

            Text(
                text = StringUtils.unescapeHtml4(content?.title ?: "").orEmpty().trim().toString(),
                color = if (isSystemInDarkTheme()) Color.White else Color.Black,
                overflow = TextOverflow.Ellipsis,
                fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
                softWrap = true,
                fontWeight = FontWeight.Bold,
                maxLines = 4,
                modifier = Modifier
                    .padding(8.dp)
                    .constrainAs(titleText) {
                        // The title spans from the parent start to the thumbnail's start edge, so
                        // it never runs under the image.
                        start.linkTo(parent.start)
                        end.linkTo(thumbnailImg.start)
                        top.linkTo(parent.top)
                        // fillToConstraints sizes the title to the gap between its links. Long
                        // titles wrap, and past four lines they end with an ellipsis.
                        width = Dimension.fillToConstraints
                    }

            )

        Text(
            text = content?.publisher.orEmpty(),
            color = MaterialTheme.colorScheme.secondary,
            modifier = Modifier
                .constrainAs(publisherText) {
                    // The publisher hangs under the title and lines up with its start edge. Its
                    // single line without wrapping keeps it to one row.
                    top.linkTo(titleText.bottom)
                    start.linkTo(titleText.start)
                }
                .padding(8.dp),
            fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            softWrap = false,
            maxLines = 1
        )

        AsyncImage(
            model = content?.image?.squareUrl,
            contentDescription = content?.image?.imageCaption,
            modifier = Modifier
                .size(96.dp)
                .constrainAs(thumbnailImg) {
                    // Linking both top and bottom to the parent centres the 96dp thumbnail
                    // vertically when the text is taller. end pins it to the right edge.
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .clip(RoundedCornerShape(16.dp))
                .focusable()
                .clickable {  },
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
        // The divider goes below the thumbnail and links to the parent bottom, so it sits between
        // the image and the layout's lower edge.
        Divider(modifier = Modifier.padding(top=8.dp).constrainAs(divider) {
            bottom.linkTo(parent.bottom)
            top.linkTo(thumbnailImg.bottom)
        }, color = Color.LightGray, thickness = 1.dp)



    }
}

/**
 * With default arguments the content is null, so this preview shows an empty title and publisher
 * and no loaded image.
 */
@Preview
@Composable
fun SportsV2Preview() {
    Surface(
        modifier = Modifier.wrapContentSize(),
    ) {
        SportsV2ConstraintLayoutComposable()
    }
}

/**
 * Also renders with null content, so the publisher line is left out and only the empty title and
 * the thumbnail box lay out.
 */
@Preview
@Composable
fun SportsPreview() {
    Surface(
        modifier = Modifier.wrapContentSize(),
    ) {
        SportsV2CellsComposable()
    }
}
