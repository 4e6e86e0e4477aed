/*
 * Ties the ETF community trends section's tag to a CommunityTrendsDataProvider built from the
 * given repository, which supplies its UI state.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.qsp.community.CommunityRepository
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.community.TrendType
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLottieAnimation
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.util.onVisibilityChanged
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.view.UiState

class CommunityTrendsModule(
    repository: CommunityRepository
) : Module<ETFCommunityTrendsUiModel>() {
    override val dataProvider: DataProvider<ETFCommunityTrendsUiModel> =
        CommunityTrendsDataProvider(repository)

    override val tag: Tag = Tag.CommunityTrends
}

/*
 * Renders the ETF community-trends section: a header followed by a padded box whose content is
 * chosen from the view model's community trends UI state. Loading shows a loader, an empty state
 * shows an empty view, and success shows up to two trend cards side by side. The header and each
 * card report a TrendType through onDetailClick. Only the default error view gets a retry wired to
 * onRefreshClick. A flag set once the cards are on screen is passed to every card, so their fire
 * animations start together.
 */
/**
 * Holds no state except the remembered visibility flag. Data comes from the view model, and clicks
 * are handed back to the caller rather than handled here.
 */
@Composable
fun CommunityTrendsModule(
    viewModel: EtfSectionsViewModel,
    onDetailClick: (TrendType) -> Unit,
    onRefreshClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collecting with lifecycle awareness stops observing while the lifecycle is below the started
    // state, so updates arrive only while the screen can be seen.
    val state by viewModel.communityTrendsUiState.collectAsStateWithLifecycle()
    // Becomes true once the cards are visible, which starts the fire animation
    var hasBeenVisible by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header's detail action always opens the page-view trend, which is the same target as
        // the first card.
        StockModuleHeader(
            title = stringResource(R.string.home_header_title_community_trends),
            onDetailClick = { onDetailClick.invoke(TrendType.PageView) },
        )
        // The loader and the empty view both ask for a 176 dp minimum height inside this box, so
        // switching between them keeps the section roughly the same size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            // Binding the state to a local val allows the smart cast in each branch, because a
            // delegated property cannot be smart cast.
            when (val currentState = state) {
                is UiState.Loading -> {
                    StockLoader(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 176.dp),
                    )
                }

                is UiState.EmptyView -> {
                    // If the empty state yields no config, this branch draws nothing and the box
                    // shrinks to its padding.
                    currentState.emptyViewConfigOrNull()?.let {
                        SimpleStockEmptyView(
                            emptyViewConfig = it,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 176.dp),
                            onRetry = if (it == EmptyViewConfig.defaultError) {
                                // Only a config equal to EmptyViewConfig.defaultError gets the
                                // refresh callback. Every other empty view passes null, so no
                                // retry is offered.
                                onRefreshClick
                            } else null
                        )
                    }
                }

                is UiState.Success -> {
                    val uiData = currentState.data
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onVisibilityChanged {
                                // Only a true report sets the flag. A false one is ignored, so
                                // playAnimation stays true after the cards scroll away, until this
                                // composable leaves composition and the remembered value is lost.
                                if (it) {
                                    hasBeenVisible = true
                                }
                            },
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Both cards carry weight 1f, so when both are present they split the
                        // row's width evenly.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each card is drawn only when its data is non-null, so a success
                            // state may show two cards, one, or none.
                            uiData.pageView?.let { pageView ->
                                TrendingCard(
                                    label = stringResource(R.string.etf_sections_community_trends_pv),
                                    name = pageView.name,
                                    id = pageView.id,
                                    playAnimation = hasBeenVisible,
                                    onClick = { onDetailClick.invoke(TrendType.PageView) },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                            // The second card reports PageViewWow instead of PageView, so the
                            // detail screen can open on the matching trend.
                            uiData.pageViewWow?.let { pageViewWow ->
                                TrendingCard(
                                    label = stringResource(R.string.etf_sections_community_trends_pv_wow),
                                    name = pageViewWow.name,
                                    id = pageViewWow.id,
                                    playAnimation = hasBeenVisible,
                                    onClick = { onDetailClick.invoke(TrendType.PageViewWow) },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable trend tile: a label with a small fire animation, then the item name, then its
 * id, each limited to a single line.
 */
@Composable
private fun TrendingCard(
    label: String,
    name: String,
    id: String,
    playAnimation: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable comes before background and padding, so the whole tile, padding included, responds
    // to taps, and the rounded background is drawn behind the padded content.
    Column(
        modifier = modifier
            .clickable { onClick() }
            .background(
                color = StockTheme.colors.backgroundLevel2,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(start = 12.dp, top = 12.dp, end = 8.dp, bottom = 12.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label and the id share the secondary color and a 14 sp starting size.
            StockAutosizingText(
                text = label,
                color = StockTheme.colors.textSecondary,
                fontSize = 14,
                fontSizeUnit = TextSizeUnit.Sp,
                maxLines = 1
            )
            // The size is fixed at 16 dp. The animation plays only once the parent's visibility
            // flag has turned true.
            StockLottieAnimation(
                rawRes = R.raw.lottie_community_trends_fire,
                isPlaying = playAnimation,
                modifier = Modifier.size(16.dp)
            )
        }
        // The name uses the primary color and a larger 18 sp starting size, so it stands out from
        // the label and id around it.
        StockAutosizingText(
            text = name,
            color = StockTheme.colors.textPrimary,
            fontSize = 18,
            fontSizeUnit = TextSizeUnit.Sp,
            maxLines = 1
        )
        // The id repeats the label's styling, framing the name between two quieter lines.
        StockAutosizingText(
            text = id,
            color = StockTheme.colors.textSecondary,
            fontSize = 14,
            fontSizeUnit = TextSizeUnit.Sp,
            maxLines = 1
        )
    }
}
