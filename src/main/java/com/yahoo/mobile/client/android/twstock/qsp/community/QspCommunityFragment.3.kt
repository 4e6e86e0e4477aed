/*
 * Builds Compose pieces for the community section: a discussion block that hosts a Canvass
 * Carousel view, a dark-theme preview of the feature tip list, and a down-vote button.
 * DiscussionModule passes the carousel to StockCanvassManager and then draws a divider.
 * VoteButtonDown draws a disabled button for the Disabled status. For any other status it draws an
 * outlined button whose fill switches to the down-limit color partway through the vote animation,
 * and it reports a Down vote only when one is not already set.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.canvass.widget.carousel.ui.view.views.Carousel
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager
import kotlinx.coroutines.delay

@Composable
private fun DiscussionModule(key: String, manager: StockCanvassManager) {
    // The title is read once per composition, so the factory and update blocks both pass the same
    // text.
    val carouselTitle = stringResource(id = R.string.message_board_carousel_header_title)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // AndroidView also runs the update block right after the factory, so a newly built
        // carousel gets initCarousel twice. Later updates reapply the current title and key to the
        // existing view.
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = {context ->
                Carousel(context).apply {
                    // Setup happens inside apply, so the view is configured before it is first
                    // attached.
                    manager.initCarousel(this, carouselTitle, key)
                }
            }, update = {
                manager.initCarousel(it, carouselTitle, key)
            })

        StockModuleDivider()
    }
}

@Preview(name = "FeatureTip", showBackground = true, widthDp = 360)
@Composable
private fun FeatureTipPreview() {
    // Uses a dark theme with three sample tips; the last one also carries an image.
    StockTheme(isDark = true) {
        FeatureTipModule(items = listOf(
            QspFeatureTipUiModel(
                title = "優化除息相關的所有頁面",
                content = """
                            > ✅ 顯示「今日配息」的法人除息投資建議
                            > ✅ 除息月曆除息日至公告日的期間內
                            > ✅ 股票明細頁信息列中的「股利」項
                            > ✅ 除息股票區塊內的除息資訊
                        """.trimIndent()
            ),
            QspFeatureTipUiModel(
                title = "手動刷新股利和資產區塊的數據",
                content = """
                            > ✅ 新增記錄後刷新
                            > ✅ 編輯記錄後刷新
                            > ✅ 刪除股票後刷新（原先是一直跳過）
                        """.trimIndent()
            ),
            QspFeatureTipUiModel(
                title = "優化股票明細頁的「股利」和「資產」區域",
                content = """
                            > ✅ 和Web側類似
                        """.trimIndent(),
                image = "http://localhost/image_1.webp",
            )
        ))
    }
}

@Composable
fun VoteButtonDown(
    voteStatus: QspCommunityUiModel.VoteUiModel.VoteStatus,
    onVote: (QspCommunityUiModel.VoteUiModel.VoteStatus) -> Unit,
    modifier: Modifier = Modifier
) {
    val scoreText = stringResource(id = R.string.community_vote_down)
    // When voting is disabled, no state, effect or animation is created, and the click handler
    // does nothing.
    if (voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Disabled) {
        StockButton(
            text = scoreText,
            modifier = modifier,
            type = StockButtonType.Secondary,
            size = StockButtonSize.Medium,
            iconRes = R.drawable.ic_trending_sell,
            enabled = false,
            onClick = {}
        )
    } else {
        // For example, a Down status gives isVoted true and a 500 ms duration; any other enabled
        // status gives 300 ms.
        val isVoted = voteStatus == QspCommunityUiModel.VoteUiModel.VoteStatus.Down
        // Animation duration: vote will take 500ms, cancel vote will take 300ms
        val duration = if (isVoted) 500 else 300

        val downLimitColor = StockTheme.colors.priceDownLimit
        val transparentColor = Color.Transparent
        // remember has no key, so this initial value comes only from the first composition. Later
        // changes arrive solely through the LaunchedEffect below.
        val backgroundColor = remember { mutableStateOf(if (isVoted) downLimitColor else transparentColor) }

        // The effect restarts whenever isVoted flips. If it flips again during the delay, the
        // pending color change is cancelled.
        LaunchedEffect(key1 = isVoted) {
            // The delay is half the duration: 250 ms when voting and 150 ms when cancelling. This
            // lands the fill change midway through the content animation.
            delay(duration / 2L)

            backgroundColor.value = if (isVoted) downLimitColor else transparentColor
        }

        // Turning off the minimum interactive size lets the button height follow
        // StockButtonSize.Medium instead of being padded up.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
            val size = StockButtonSize.Medium
            OutlinedButton(
                onClick = {
                    if (!isVoted) {
                        // A tap while already voted Down does nothing, so this button never
                        // cancels a vote.
                        onVote(QspCommunityUiModel.VoteUiModel.VoteStatus.Down)
                    }
                },
                shape = RoundedCornerShape((size.height / 2).dp),
                modifier = modifier
                    .heightIn(min = size.height.dp),
                colors = ButtonDefaults.outlinedButtonColors().copy(
                    containerColor = backgroundColor.value
                ),
                border = BorderStroke(2.dp, StockTheme.colors.priceDownLimit),
                contentPadding = PaddingValues(
                    horizontal = size.horizontalPadding.dp
                )
            ) {
                // The content receives the same duration and isVoted, which keeps its animation in
                // step with the background change.
                VoteButtonDownContent(
                    scoreText = scoreText,
                    duration = duration,
                    isVoted = isVoted
                )
            }
        }
    }
}
