/*
 * Binds the Beginner tag to a BeginnerDataProvider built from the given news repository, so this
 * module's content comes from that provider's beginner-list loading.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.newslist.NewsListRepository
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNews
import com.yahoo.mobile.client.android.twstock.view.UiState

class BeginnerModule(
    newsRepository: NewsListRepository
) : Module<List<NcpContentData>>() {

    override val tag: Module.Tag = Module.Tag.Beginner

    override val dataProvider: DataProvider<List<NcpContentData>> =
        BeginnerDataProvider(newsRepository)
}

/*
 * Shows the ETF beginner section: a title header above a full-width box whose content follows the
 * beginner UI state held by the view model. The state is collected with lifecycle awareness, and
 * each new emission recomposes the box as an empty view, a loader or a list of news items. News
 * taps and retry requests are passed up to the caller through the two callbacks instead of being
 * handled here.
 */
/**
 * The caller's modifier is applied only to the outer column; the inner box and its children build
 * their own modifiers.
 */
@Composable
internal fun BeginnerModule(
    viewModel: EtfSectionsViewModel,
    onNewsClick: (NcpContentData) -> Unit,
    onRefreshClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, so a hidden screen does not
    // recompose on new states.
    val uiState by viewModel.beginnerUiState.collectAsStateWithLifecycle()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StockModuleHeader(
            title = stringResource(id = R.string.etf_section_beginner)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The delegated property can't be smart cast, so it is copied into a local to reach
            // the Success data.
            when (val state = uiState) {
                is UiState.EmptyView -> {
                    // When no config is returned, nothing is drawn and the wrapped box takes no
                    // height.
                    uiState.emptyViewConfigOrNull()?.let { config ->
                        SimpleStockEmptyView(
                            emptyViewConfig = config,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 176.dp),
                            // Retry is only offered for the default error view
                            onRetry = if (config == EmptyViewConfig.defaultError) onRefreshClick else null
                        )
                    }
                }
                is UiState.Loading -> {
                    // The loader uses the same 176dp minimum height as the empty view, so
                    // switching between them keeps the section's height.
                    StockLoader(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 176.dp)
                    )
                }
                is UiState.Success -> {
                    val entireNewsList = state.data
                    Column(
                        Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // An empty list draws nothing, leaving only the header.
                        entireNewsList.forEachIndexed { index, news ->
                            StockNews(
                                news = news,
                                onClick = { onNewsClick(news) },
                                modifier = Modifier.fillMaxWidth()
                            )

                            // A divider goes only between items: with three items lastIndex is 2,
                            // so dividers follow items 0 and 1.
                            if (index != entireNewsList.lastIndex) {
                                // The divider is inset 20dp on each side while the news rows span
                                // the full width.
                                StockDivider(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
