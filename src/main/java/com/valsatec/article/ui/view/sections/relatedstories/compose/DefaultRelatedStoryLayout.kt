/*
 * Renders one related-story row with a ConstraintLayout. The headline, a publisher line (logo or
 * name) and a relative publish time sit on the left, and a cropped thumbnail sits on the right,
 * with a play overlay for video articles. A tap on the row goes to the listener returned by the
 * supplied function reference, along with the position, uuid list and tracking params. A tap on
 * the play overlay goes to a separate video callback. The previews stack several placeholder rows
 * under MoreStoriesTitle inside RelatedStoryLayout, and rows get half width in landscape.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.valsatec.article.ui.utils.DateTimeUtils
import com.valsatec.article.ui.utils.RelatedStoriesComposeUtils
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.util.LinkedHashMap
import kotlin.reflect.KFunction0

/**
 * Every parameter except additionalTrackingParams has a default, so the previews can pass only an
 * empty map. With null content the title and publisher render as empty strings, and the date is
 * computed from 0L. The listener is fetched by invoking the function reference at click time, so a
 * null reference or a null listener turns a tap into a no-op.
 */
@Composable
fun DefaultRelatedStoryItem(
    modifier: Modifier = Modifier,
    onItemClickListener: KFunction0<IArticleActionListener?>? = null,
    position: Int = 0,
    uuidList: List<String> = emptyList(),
    content: ArticleContent? = null,
    widthFraction: Float = 1f,
    additionalTrackingParams: Map<String, String>,
    relatedStoryPublisherImageEnabled: Boolean = false
) {
    // Read during composition because the click lambdas run later, outside composition, where
    // LocalContext cannot be accessed.
    val ctx = LocalContext.current
    // The caller's modifier is appended last, so it is chained after the width fraction,
    // background and click handling rather than replacing them. For example, widthFraction 0.5f
    // makes the row take half the available width.
    val constrainedModifier = Modifier
        .fillMaxWidth(widthFraction)
        .wrapContentHeight()
        .background(Color.Transparent)
        .clickable(
            onClick = {
                onItemClickListener?.invoke()
                    ?.onRecirculationStoryClick(position, uuidList, ctx, additionalTrackingParams)
            }
        )
        .then(modifier)
    ConstraintLayout(modifier = constrainedModifier) {
        // providerTxt is constrained in exactly one of the two publisher branches below, so the
        // title can always link to its bottom.
        val (providerTxt, titleTxt, dateTxt, itemImage) = createRefs()
        Text(
            text = content?.title ?: "",
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 4.dp,
                    end = 16.dp,
                    bottom = 0.dp,
                )
                .constrainAs(titleTxt) {
                    // The title sits below the publisher line and spans the gap up to the image.
                    // Dimension.fillToConstraints bounds its width so the three-line ellipsis
                    // takes effect instead of overlapping the thumbnail.
                    top.linkTo(providerTxt.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(itemImage.start)
                    width = Dimension.fillToConstraints
                },
            color = MaterialTheme.colorScheme.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
        Box(
            modifier = Modifier
                .size(width = 136.dp, height = 120.dp)
                .constrainAs(itemImage) {
                    // Linking both top and bottom to the parent centres the fixed 120dp-tall
                    // thumbnail vertically in the row.
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .padding(end = 16.dp)
                .focusable(
                    enabled = false
                ),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = content?.image?.squareUrl,
                contentDescription = content?.image?.imageCaption,
                modifier = Modifier.size(width = 136.dp, height = 120.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .focusable(
                        enabled = false
                    ),
                contentScale = ContentScale.Crop
            )
            // The play button has its own clickable, which takes its taps. These go to
            // onRecirculationVideoClick instead of the row's story click, and no tracking params
            // are passed.
            if (content?.type == ArticleType.VIDEO) {
                Image(
                    modifier = Modifier.size(width = 68.dp, height = 68.dp)
                        .clickable(
                            onClick = {
                                onItemClickListener?.invoke()
                                    ?.onRecirculationVideoClick(
                                        position, uuidList, ctx
                                    )
                            }
                        ),
                    painter = painterResource(R.drawable.article_ui_sdk_play_button),
                    contentDescription = stringResource(
                        R.string.article_ui_sdk_related_play_video
                    )
                )
            }
        }
        // Only the regular publisher image URL is checked here. A story that has only a dark logo
        // therefore falls back to the publisher name text, even in dark theme. The logo is also
        // skipped when the flag is false.
        if (relatedStoryPublisherImageEnabled && !content?.publisherImage?.url.isNullOrEmpty()) {
            // In dark theme prefer the dark publisher logo, falling back to the regular one
            val publisherImageUrl = if (isSystemInDarkTheme()) content?.publisherDarkImage?.url ?: content?.publisherImage?.url else content?.publisherImage?.url
            AsyncImage(
                model = publisherImageUrl,
                contentDescription = content?.publisher,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .height(20.dp)
                    .padding(
                        start = 16.dp,
                        top = 4.dp,
                        end = 0.dp,
                        bottom = 0.dp,
                    )
                    .constrainAs(providerTxt) {
                        // Linking top and bottom to the same anchor, the thumbnail's top edge,
                        // centres this element on that edge instead of stacking it below.
                        top.linkTo(itemImage.top)
                        // The logo aligns with the title's start and has no end constraint, so it
                        // keeps its natural width at a 20dp height with Fit scaling.
                        start.linkTo(titleTxt.start)
                        bottom.linkTo(itemImage.top)
                    }
            )
        } else {
            Text(
                text = content?.publisher ?: "",
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 4.dp,
                        end = 16.dp,
                        bottom = 0.dp,
                    )
                    .wrapContentHeight()
                    .constrainAs(providerTxt) {
                        // Both top and bottom are linked to the thumbnail's top edge, which
                        // centres the line on that edge. The name fills the width between the
                        // parent start and the image and is cut to one ellipsized line.
                        top.linkTo(itemImage.top)
                        start.linkTo(parent.start)
                        end.linkTo(itemImage.start)
                        bottom.linkTo(itemImage.top)
                        width = Dimension.fillToConstraints
                    },
                color = MaterialTheme.colorScheme.secondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Light,
                fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // A missing publish time becomes 0L and is still formatted and shown, not hidden.
        val publishEtAsMillis = content?.publishedAt ?: 0L
        Text(
            text = ctx.resources.getString(
                R.string.article_ui_sdk_related_relative_published_time,
                DateTimeUtils.elapsedTimeFromNowWithShortDisplay(ctx, publishEtAsMillis)
            ),
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = 0.dp,
                    bottom = 0.dp,
                )
                .constrainAs(dateTxt) {
                    // With height fillToConstraints, the date takes all the vertical space between
                    // the title's bottom and the row's bottom.
                    top.linkTo(titleTxt.bottom)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(itemImage.start)
                    start.linkTo(titleTxt.start)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Shows the row with null content, so only the thumbnail box and the date line have anything to
 * render.
 */
@Preview(showBackground = true)
@Composable
private fun previewRelatedStoryItem() {
    DefaultRelatedStoryItem(
        additionalTrackingParams = LinkedHashMap()
    )
}

@Preview(device = "id:pixel_4_xl", widthDp = 2000, heightDp = 440)
@Composable
private fun previewRelatedStoriesListLandscape() {
    val configuration = LocalConfiguration.current
    // The remembered value is overwritten on every composition. In effect the fraction simply
    // follows the current orientation: 0.5f in landscape and 1f otherwise.
    var fraction by remember { mutableStateOf(1f) }
    fraction = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) .5f else 1f
    Surface(modifier = Modifier.wrapContentSize()) {
        Column(
            modifier = Modifier
                .padding(all = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MoreStoriesTitle(label = "More Stories")
            RelatedStoryLayout(
                isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            ) {
                // Six identical content-less rows, each sized by the orientation-dependent
                // fraction.
                repeat(times = 6) {
                    DefaultRelatedStoryItem(widthFraction = fraction, additionalTrackingParams = LinkedHashMap())
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun previewRelatedStoriesListPortrait() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike the landscape preview, this one sets the header colour explicitly and has no
        // Surface. Its rows keep the default full width.
        MoreStoriesTitle(label = "More Stories", headerColor = Color.Black)
        RelatedStoryLayout(
            isLandscape = false
        ) {
            repeat(times = 6) {
                DefaultRelatedStoryItem(additionalTrackingParams = LinkedHashMap())
            }
        }
    }
}
