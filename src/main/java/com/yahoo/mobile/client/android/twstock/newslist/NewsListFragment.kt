/*
 * Shows one news category as a scrolling list backed by a view model built from the data source
 * the fragment was created with. newInstance stores the title and data source as arguments, the
 * lazy properties read them back, and the view model factory receives the data source.
 * onViewCreated wires three triggers: pull to refresh calls refresh, scrolling to the end calls
 * loadMoreNews, and the refresh hint is set up in Compose. Two observers run only while the view
 * is at least STARTED. Every item tap goes through showNews, which hands a navigation command to
 * the host activity when that activity is a Navigator.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ReselectToTopHandler
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.NewsNtkTap
import com.yahoo.mobile.client.android.twstock.tracking.events.NewsScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.StreamSlotClick
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error

/**
 * Small button with an up arrow, padded 12dp above and below; what a click does is left to the
 * caller.
 */
@Composable
internal fun RefreshHint(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(top = 12.dp, bottom = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        StockButton(
            text = string(id = R.string.news_list_refresh_hint),
            iconEnd = R.drawable.ic_arrow_up,
            size = StockButtonSize.XSmall,
            type = StockButtonType.Primary,
            enabled = true,
            onClick = onClick
        )
    }
}

/**
 * One news category of the News tab: the stream of [NewsListViewModel] for the data source given
 * to [newInstance], with pull to refresh, paging and the refresh hint.
 */
class NewsListFragment : StockBaseFragment(), ReselectToTopHandler {

    companion object {
        private const val ARG_TITLE = "TITLE"
        private const val ARG_DATA_SOURCE = "DATA_SOURCE"

        /**
         * The values go into arguments rather than constructor fields, because the framework
         * recreates fragments through the no-argument constructor and restores only their
         * arguments.
         */
        fun newInstance(title: String, dataSource: NewsDataSource) = NewsListFragment().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_DATA_SOURCE to dataSource)
        }
    }

    /**
     * The portfolio category with no symbols in the default portfolio; the action leads to the
     * Portfolios tab.
     */
    object NoPortfolio : Error(
        PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.news_widget_portfolio_no_symbol),
            string(R.string.empty_action_news_add_portfolio)
        )
    )

    /**
     * Both the NTK and the stream came back empty.
     */
    object NoNews : Error(PresentType.EmptyView(R.drawable.img_empty_list, string(R.string.news_list_no_news)))

    /**
     * Lazy, so the argument is read on first use; an eager read would run in the constructor,
     * before newInstance has assigned arguments in apply.
     */
    private val title: String by lazy(StringArgumentLookup(this, ARG_TITLE, null))
    private val dataSource: NewsDataSource by lazy(NewsDataSourceArgumentLookup(this, ARG_DATA_SOURCE, null))

    /**
     * The factory reads dataSource, so the first access to viewModel is also the first read of the
     * data source argument.
     */
    internal val viewModel: NewsListViewModel by viewModels { NewsListViewModel.Factory(dataSource) }

    internal val refreshLayout: SwipeRefreshLayout by view(R.id.swipe_refresh_fragment_news_list)
    internal val recyclerView: RecyclerView by view(R.id.rv_fragment_news_list)
    internal val emptyView: EmptyView by view(R.id.empty_view_fragment_news_list)
    private val refreshHint: ComposeView by view(R.id.compose_fragment_news_list_refresh_hint)

    /**
     * Created with the fragment rather than the view, so the same adapter spans view recreations;
     * onViewCreated gives it the current view's lifecycleScope each time.
     */
    internal val newsListAdapter = NewsListAdapter(
        object : NewsListAdapter.OnViewHolderClickListener {
            override fun onNewsClicked(item: NcpContentData, position: Int) {
                Tracker.logEvent(StreamSlotClick.create(StreamSlotClick.Section.News, item, position))
                showNews(item)
            }

            // Logs the tap only when the item has an id, a title and a story or video type; a
            // webpage item, for example, maps to null, is not logged and is still opened.
            override fun onClickNtkNews(item: NewsListItem.NewsItem, position: Int) {
                val news = item.news
                val contentType = when (news.contentType) {
                    NcpContentData.TYPE_STORY -> NewsNtkTap.ContentType.Story
                    NcpContentData.TYPE_VIDEO -> NewsNtkTap.ContentType.Video
                    else -> null
                }
                if (news.id != null && news.title != null && contentType != null) {
                    Tracker.logEvent(NewsNtkTap.create(news.id, news.title, position, contentType))
                }
                showNews(news)
            }
        }
    )

    /**
     * Logs a screen view only when the title equals the string of some PStCat entry; an unmatched
     * title logs nothing.
     */
    override fun logScreen() {
        NewsScreenView.PStCat.entries.firstOrNull { it.string == title }?.let {
            Tracker.logScreenView(NewsScreenView.create(it))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_news_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setActivity(requireActivity())
        // Reassigned on every view creation so the adapter's coroutines are cancelled with the
        // current view, not the previous one.
        newsListAdapter.lifecycleScope = viewLifecycleOwner.lifecycleScope

        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = newsListAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Loads the next page only once scrolling stops with the last item in view. With 20
            // items, last visible index 19 meets 19 >= 19. With no items, the layout manager
            // reports -1 (NO_POSITION) against 0 - 1 = -1, so the check also passes.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    layoutManager.findLastVisibleItemPosition() >= newsListAdapter.itemCount - 1
                ) {
                    viewModel.loadMoreNews()
                }
            }
        })

        // Ties the composition to the view tree's lifecycle, so it is disposed when the fragment's
        // view is destroyed, even though the fragment itself lives on.
        refreshHint.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        refreshHint.setContent {
            StockTheme(true) {
                RefreshHintContent(this@NewsListFragment).invoke()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Both observers are cancelled when the view drops below STARTED and are relaunched on
            // the next start. Each runs in its own child coroutine so that one collecting never
            // blocks the other.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { UiStateObserver(this@NewsListFragment).observe() }
                launch { AccountEventObserver(this@NewsListFragment).observe() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    /**
     * The view model is told before super.onPause, mirroring onResume, where it is told after
     * super.onResume.
     */
    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    /**
     * Jumps straight to the first row without a smooth scroll.
     */
    override fun onNavigationReselected() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * Does nothing when the host activity is not a Navigator.
     */
    internal fun gotoPortfolioTab() {
        (activity as? Navigator)?.execute(Navigator.Command.ChangeTab(Tab.Portfolios))
    }

    private fun showNews(news: NcpContentData) {
        // Webpage items open the provider URL in a web view titled with the app name. All other
        // types open the article screen by id, and an item with no id returns without navigating.
        val command = if (news.contentType == NcpContentData.TYPE_WEBPAGE) {
            Navigator.Command.LaunchActivity(
                WebViewActivity.createIntent(news.providerContentUrl, string(R.string.stock_app_name))
            )
        } else {
            Navigator.Command.ShowArticle(news.id ?: return)
        }
        (activity as? Navigator)?.execute(command)
    }
}
