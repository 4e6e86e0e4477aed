/*
 * Draws an article's engagement bar, which slides in and out vertically as isVisible changes and
 * reports taps through onItemClick. The caller's item list drives all content. The first comment
 * item, if enabled, sits in a left group with an optional count. Every enabled item not flagged
 * leftAligned becomes an icon button in a right group, and the outer Row pushes the two groups to
 * opposite edges. The preview composes the bar with one sample of each item kind.
 */
package com.valsatec.article.ui.mweb

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R

@Composable
fun ArticleMwebEngagementBar(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onItemClick: (ArticleMwebEngagementBarItem) -> Unit,
    engagementBarItemList: List<ArticleMwebEngagementBarItem> = emptyList()
) {
    // With an empty list nothing is emitted at all, not even the AnimatedVisibility container, so
    // isVisible has no effect in that case.
    if (engagementBarItemList.isEmpty()) return

    val context = LocalContext.current
    // Both offset lambdas return the full content height, so the bar enters from one full height
    // below its resting place and exits back down by the same distance.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = slideInVertically(
            initialOffsetY = { it }
        ),
        exit = slideOutVertically(
            targetOffsetY = { it }
        )
    ) {
        val appBarBackground = colorResource(R.color.article_ui_sdk_appbar_background)
        val iconColor = colorResource(R.color.article_ui_sdk_icon_color)
        // colorResource is composable and cannot run inside the draw lambda below, so the divider
        // colour is resolved here and captured by that lambda.
        val engagementBarDividerColor = colorResource(R.color.article_ui_sdk_engagement_bar_divider)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(appBarBackground)
                .drawWithContent {
                    // The line is drawn after drawContent, so it sits on top of the children. It
                    // runs along y = 0 across the full width, forming a 1 dp top border. Because
                    // padding comes later in the modifier chain, the line spans the unpadded
                    // width.
                    val strokeWidth = 1.dp.toPx()
                    val dividerColor = engagementBarDividerColor
                    drawContent()
                    drawLine(
                        color = dividerColor,
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = strokeWidth
                    )
                }
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The comment item, if present and enabled, is shown on the left with its count
                engagementBarItemList.find { it is ArticleMwebEngagementBarCommentItem }?.run {
                    // find returns only the first comment item. If that item is disabled, the left
                    // group stays empty even when a later comment item is enabled.
                    val enabled = this.enabled
                    if (enabled) {
                        IconButton(onClick = { onItemClick(this) }) {
                            Icon(
                                painter = painterResource(id = this.iconResId),
                                contentDescription = context.getString(R.string.article_ui_sdk_view_comments),
                                modifier = Modifier.size(24.dp),
                                tint = iconColor
                            )
                        }
                        // The cast cannot fail because find matched on this type. It exposes
                        // showCountOnly and count, which the receiver's declared type does not
                        // offer.
                        val commentItem = this as? ArticleMwebEngagementBarCommentItem
                        val showCountOnly = commentItem?.showCountOnly ?: false
                        val count = commentItem?.count
                        // A null count leaves the icon alone, with no text beside it.
                        if (count != null) {
                            if (showCountOnly) {
                                Text(
                                    text = count.toString(),
                                    color = iconColor,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            } else {
                                // For a count of 0, the view-comments string is shown instead of a
                                // plural. For a count of 5, 5 is passed both as the plural
                                // quantity and as its format argument.
                                val countText =
                                    if (count == 0) context.getString(R.string.article_ui_sdk_view_comments) else context.resources.getQuantityString(
                                        R.plurals.article_ui_sdk_number_of_reactions,
                                        count,
                                        count
                                    )
                                Text(
                                    text = countText,
                                    color = iconColor,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Buttons keep the list's order. Disabled items and leftAligned items are dropped,
                // so the right group can end up empty.
                engagementBarItemList.filter { !it.leftAligned && it.enabled }.forEach {
                    IconButton(onClick = { onItemClick(it) }) {
                        // When an item has no contentDescription, its id is used as the
                        // accessibility label.
                        Icon(
                            painter = painterResource(id = it.iconResId),
                            contentDescription = it.contentDescription ?: it.id,
                            modifier = Modifier.size(24.dp),
                            tint = iconColor
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewEngagementBarView() {
    // isVisible is true, so the preview shows the bar in its resting position rather than
    // mid-slide.
    ArticleMwebEngagementBar(
        isVisible = true,
        onItemClick = { },
        engagementBarItemList = listOf(
            ArticleMwebEngagementBarCommentItem(count = 5),
            ArticleMwebEngagementBarBookmarkItem(),
            ArticleMwebEngagementBarCustomPreviewItem,
            ArticleMwebEngagementBarCopyLinkItem,
            ArticleMwebEngagementBarShareItem,
            ArticleMwebEngagementBarFontSizeItem
        )
    )
}
