/*
 * Wires a NewsDataProvider, built from the given repository, into a Module tagged Tag.News, so the
 * module shows the ETF news list.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.EmptyViewConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.SimpleStockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockNews
import com.yahoo.mobile.client.android.twstock.view.UiState

class NewsModule(
    newsRepository: NewsListRepository,
) : Module<List<NcpContentData>>() {
    override val dataProvider: DataProvider<List<NcpContentData>> = NewsDataProvider(newsRepository)

    override val tag: Tag
        get() = Tag.News
}

/*
 * Renders the ETF news section: a header with a detail link, then a centered box whose content
 * follows the view model's news UI state. Loading shows a loader, an empty state shows an empty
 * view when a config is available, and success lists every news item with dividers between them.
 * Each state emission recomposes the box, and clicks only call back to the caller, which decides
 * what detail, refresh or item navigation means.
 */
@Composable
fun NewsModule(
    viewModel: EtfSectionsViewModel,
    onNewsClick: (NcpContentData) -> Unit,
    onDetailClick: () -> Unit,
    onRefreshClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collects only while the lifecycle is at least STARTED, and the value is read inside the when
    // below, so only that part recomposes on each emission.
    val newsUiState = viewModel.newsUiState.collectAsStateWithLifecycle()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        StockModuleHeader(
            title = stringResource(R.string.etf_sections_news),
            onDetailClick = onDetailClick
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            when (val newsUiState = newsUiState.value) {
                is UiState.Loading -> {
                    // The 176.dp minimum height matches the empty view's, so switching between
                    // loading and empty keeps the section the same size.
                    StockLoader(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 176.dp)
                    )
                }

                is UiState.EmptyView -> {
                    // When the state yields no config, the box stays empty and only the header is
                    // drawn.
                    newsUiState.emptyViewConfigOrNull()?.let {
                        SimpleStockEmptyView(
                            emptyViewConfig = it,
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 176.dp),
                            // Retry is only offered for the default error view
                            onRetry = if (it == EmptyViewConfig.defaultError) onRefreshClick else null
                        )
                    }
                }

                is UiState.Success -> {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Each row's click lambda captures its own item, so the callback receives
                        // the NcpContentData that was tapped.
                        newsUiState.data.forEachIndexed { index, newsData ->
                            StockNews(
                                news = newsData,
                                modifier = Modifier.fillMaxWidth(),
                                onClick = { onNewsClick(newsData) }
                            )
                            // Dividers go only between items: with three items, indices 0 and 1
                            // get one and index 2 (lastIndex) does not, while an empty list draws
                            // nothing.
                            if (index != newsUiState.data.lastIndex) {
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
