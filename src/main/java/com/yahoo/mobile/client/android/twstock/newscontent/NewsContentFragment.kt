/*
 * Shows one news item's content as a list, loads it through a view model keyed by the id argument,
 * and routes taps to articles, videos, web pages, quote pages and portfolio actions. newInstance
 * stores the id, the view model factory reads it together with the saved font scale, and onCreate
 * starts loading. onViewCreated sets up the RecyclerView and observes contentListItem, switching
 * between the empty view and the list. The adapter reports taps back through the EventListener
 * callbacks, and the menu offers font size and sharing. Portfolio results refresh ticker state in
 * the view model and show a snackbar anchored on the list.
 */
package com.yahoo.mobile.client.android.twstock.newscontent

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.StockBaseActivity
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspMainFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n
import com.yahoo.mobile.client.android.twstock.tracking.events.ArticleScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.ContentShare
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.FontScaleAdjustmentPopupWindow
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import com.yahoo.mobile.client.android.twstock.video.VodActivity
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for news content.
 */
@StabilityInferred(parameters = 0)
class NewsContentFragment : StockBaseFragment(), NewsContentAdapter.EventListener, StarClickListener,
    MultiSymbolSelectionFragment.OnMultiSelectCompleteListener {

    companion object {
        private const val ARG_ID = "ID"
        /**
         * Uses the simple name of NewsContentActivity rather than of this fragment, and is used as
         * the log tag for deep link failures.
         */
        internal val TAG = NewsContentActivity::class.java.simpleName

        /**
         * Always create the fragment through this method, because the id property throws when
         * ARG_ID is absent from the arguments.
         */
        fun newInstance(id: String): NewsContentFragment {
            val fragment = NewsContentFragment()
            val args = Bundle()
            args.putString(ARG_ID, id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Throws IllegalArgumentException with the key as its message if there are no arguments or the
     * value is not a String. The first read happens when the view model is built in onCreate.
     */
    private val id: String by lazy {
        arguments?.get(ARG_ID) as? String
            ?: throw IllegalArgumentException(ARG_ID)
    }

    /**
     * Resolved through requireView, so it may only be read while the fragment has a view. The
     * snackbar paths check view != null before using it.
     */
    private val recyclerView: RecyclerView by ViewFinder<RecyclerView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rv_news_content)
    }
    private val emptyView: EmptyView by ViewFinder<EmptyView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_fragment_news_content)
    }
    /**
     * Created once with this fragment as its event listener and kept for the fragment's lifetime,
     * so it is reattached whenever the view is recreated.
     */
    private val adapter: NewsContentAdapter by lazy { NewsContentAdapter(this) }

    /**
     * The font scale is read only when the view model is created. Later changes reach it through
     * onFontScaleChanged in the font size menu handler.
     */
    internal val viewModel: NewsContentViewModel by viewModels {
        val fontScale = StockPreferenceManager.adjustedFontScale
        NewsContentViewModel.Factory(
            id,
            fontScale,
            "twstockandroid-v2pencil-adunit",
            "twstockandroid-v2stream-adunit"
        )
    }

    override val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.news_content, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                // The popup starts from the view model's current scale. Its callback saves the
                // chosen scale and also pushes it to the view model, so the saved setting and the
                // displayed text stay in sync.
                R.id.menu_news_content_font_size_adjustment -> {
                    val popupWindow =
                        FontScaleAdjustmentPopupWindow.newInstance(requireContext(), viewModel.fontScale) {
                            StockPreferenceManager.adjustedFontScale = it
                            viewModel.onFontScaleChanged(it)
                        }
                    // Removes the dimming drawable added below, so the dim lasts exactly as long
                    // as the popup is shown.
                    popupWindow.setOnDismissListener {
                        view?.overlay?.clear()
                    }
                    // Add overlay
                    view?.overlay?.add(
                        ColorDrawable(color(R.color.stock_palette_black_50))
                            .apply {
                                // Covers the whole fragment view. If the view is gone, the bounds
                                // fall back to 0x0 and nothing is dimmed.
                                bounds = Rect(0, 0, view?.width ?: 0, view?.height ?: 0)
                            }
                    )
                    // Anchored to the top-end corner with 42dp and 64dp offsets.
                    popupWindow.showAtLocation(view, Gravity.TOP.or(Gravity.END), getDpInt(42), getDpInt(64))
                    return true
                }
                R.id.menu_news_content_share -> {
                    // If the content, URL, title or id is missing, the click is consumed without
                    // doing anything. The share event is logged only when all four are present.
                    val content = viewModel.content ?: return true
                    val url = content.canonicalUrl?.url ?: return true
                    val newsTitle = content.title ?: return true
                    val newsId = content.id ?: return true
                    Tracker.logEvent(ContentShare.create(newsId))
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/html"
                        // The shared text is the title followed by the URL on the next line.
                        putExtra(Intent.EXTRA_TEXT, "$newsTitle\n$url")
                    }
                    startActivity(Intent.createChooser(intent, null))
                    return true
                }
            }
            // Only items not handled above reach here, so they are reported as unhandled.
            return false
        }
    }

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.IconToolbar(
            homeIcon = R.drawable.ic_close
        )

    override fun logScreen() {
        // The second argument tells the tracker whether the fragment is hosted in MainActivityV2.
        Tracker.logScreenView(ArticleScreenView.create(id), activity is MainActivityV2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, so it does not run again when only the view is recreated.
        viewModel.loadContent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_news_content, container, false)

    /**
     * A null URL is ignored. If parsing gives no command, or the host is not a Navigator, the URL
     * opens in WebViewActivity. An exception thrown inside the coroutine is logged and also ends
     * in the web view.
     */
    override fun onDeepLinkClicked(url: Uri?) {
        url ?: return
        lifecycleScope.launch(
            CoroutineExceptionHandler { _, e ->
                Log.e(TAG, e)
                startActivity(WebViewActivity.createIntent(url.toString()))
            }
        ) {
            val deeplinkCommand = DeeplinkHelper.parseUniversalLink(url.toString())
            // Set only when a parsed command was handed to a Navigator host.
            var isHandled = false
            deeplinkCommand?.let {
                (activity as? Navigator)?.let {
                    it.execute(deeplinkCommand)
                    isHandled = true
                }
            }
            if (!isHandled) {
                withContext(Dispatchers.Main) {
                    startActivity(WebViewActivity.createIntent(url.toString()))
                }
            }
        }
    }

    override fun onHoldingsUpdate(isSuccess: Boolean, isAdded: Boolean?, snackbarConfig: StockSnackbarConfig?,
                                  vararg ysSymbols: YSSymbol) {
        // Only the first symbol's star state is updated here, while the snackbar receives every
        // symbol. An empty vararg exits before either step.
        val symbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateTicker(symbol, PortfolioManager.isInPortfolios(symbol))
        // The snackbar needs the view because it is anchored on recyclerView, and that lookup
        // requires a view.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(recyclerView, snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }

    override fun onMultiSelectComplete(ysSymbols: List<YSSymbol>, isSuccess: Boolean,
                                       snackbarConfig: StockSnackbarConfig?) {
        // A multi-select can change many tickers at once, so every ticker is refreshed rather than
        // a single one.
        viewModel.updateAllTicker()
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(recyclerView, snackbarConfig, childFragmentManager, *ysSymbols.toTypedArray())
        }
    }

    override fun onNewsClicked(item: NcpContentData, position: Int) {
        // Any content type other than these three is ignored.
        when (item.contentType) {
            "STORY" -> showArticle(item)
            "VIDEO" -> showVideo(item)
            "WEBPAGE" -> showWebView(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldLogScreen) {
            logScreen()
        }
        // Re-reads portfolio membership each time the screen resumes, so stars match any changes
        // made while the screen was not shown.
        viewModel.updateAllTicker()
    }

    override fun onStarClicked(symbol: YSSymbol) {
        // The follow event is logged before the activity check, so it is recorded even when the
        // fragment is detached and no action follows.
        Tracker.logEvent(QuoteFollow.create(QuoteFollow.Section.Undefined, symbol))
        val activity = activity ?: return
        StarClickHelper.onStarClick(activity, symbol, childFragmentManager, this@NewsContentFragment)
    }

    override fun onTickerClicked(symbol: YSSymbol) {
        showQsp(symbol)
        Tracker.logEvent(QuoteTap.create(QuoteTap.Section.RelatedTickers, symbol))
    }

    override fun onTickerMultiSelectClick() {
        Tracker.logEvent(Yi13n.StockNewsArticle.StockNewsArticleClickAddTo, null)
        // Uses the first Tickers item in the current list. If the list is null or has no such
        // item, the click does nothing.
        viewModel.contentListItem.value?.firstOrNull { it is NewsContentListItem.Tickers }
            ?.let {
                val symbols = (it as NewsContentListItem.Tickers).tickers
                val multiSelectFragment = MultiSymbolSelectionFragment.newInstance(symbols.map { it.symbol })
                multiSelectFragment.show(childFragmentManager, MultiSymbolSelectionFragment.TAG)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@NewsContentFragment.adapter
            // Divider below related news and stream ads, except for the last item
            val divider = DividerDecoration { child, _ ->
                val position = getChildAdapterPosition(child).takeIf { it != RecyclerView.NO_POSITION }
                val clazz = position
                    ?.let { adapter?.getItemViewType(it) }
                    ?.let { NewsContentListItem.getClazzFromViewType(it) }
                if (clazz == NewsContentListItem.RelatedNews::class.java ||
                    clazz == NewsContentListItem.StreamAd::class.java
                ) {
                    adapter?.itemCount?.minus(1) != position
                } else {
                    false
                }
            }
            addItemDecoration(divider)
            // Applies only to the last adapter position, using the bg_black colour and a 20dp
            // value. It therefore complements the first decoration, which skips that position.
            val lastItemDivider = DividerDecoration(color(R.color.bg_black), getDp(20), 0f, 0f) { child, _ ->
                val position = getChildAdapterPosition(child).takeIf { it != RecyclerView.NO_POSITION }
                position != null && adapter?.itemCount?.minus(1) == position
            }
            addItemDecoration(lastItemDivider)
        }

        viewModel.contentListItem.observe(viewLifecycleOwner) {
            // An empty list shows the configured empty view and hides the list. A non-empty list
            // reverses this and is diffed into the adapter.
            if (it.isEmpty()) {
                emptyView.builder()
                    .title(string(R.string.empty_news_content))
                    .icon(R.drawable.ic_empty)
                    .apply()
                emptyView.isVisible = true
                recyclerView.isVisible = false
            } else {
                emptyView.isVisible = false
                recyclerView.isVisible = true
                adapter.submitList(it)
            }
        }

        (requireActivity() as? StockBaseActivity)?.setHomeIndicator(R.drawable.ic_close)
    }

    /**
     * A null id is ignored. Inside a Navigator host a new instance of this fragment is pushed;
     * otherwise a separate NewsContentActivity is started.
     */
    private fun showArticle(news: NcpContentData) {
        val newsId = news.id ?: return
        val activity = activity ?: return
        if (activity is Navigator) {
            activity.execute(
                Navigator.Command.PushFragment.Builder(newInstance(newsId))
                    .build()
            )
        } else {
            startActivity(NewsContentActivity.createIntent(newsId))
        }
    }

    /**
     * Same routing as showArticle: a pushed QspMainFragment in a Navigator host, otherwise
     * QspActivity.
     */
    private fun showQsp(symbol: YSSymbol) {
        val activity = activity ?: return
        if (activity is Navigator) {
            activity.execute(
                Navigator.Command.PushFragment.Builder(QspMainFragment.newInstance(symbol))
                    .build()
            )
        } else {
            startActivity(QspActivity.createIntent(symbol))
        }
    }

    /**
     * The video player is launched only through a Navigator host; in any other host nothing
     * happens. Items without an id fall back to the web view.
     */
    private fun showVideo(news: NcpContentData) {
        if (news.id != null) {
            val intent = (VodActivity.createIntent(listOf(news.id)))
            (activity as? Navigator)?.execute(Navigator.Command.LaunchActivity(intent))
        } else {
            showWebView(news)
        }
    }

    /**
     * Opens the provider's content URL and passes the app name string along with it.
     */
    private fun showWebView(news: NcpContentData) {
        startActivity(
            WebViewActivity.createIntent(
                news.providerContentUrl,
                string(R.string.stock_app_name)
            )
        )
    }
}
