/*
 * Shows podcast search results for a keyword in a two-column grid, driven by the `data` and
 * `loadingState` LiveData of `SearchResultViewModel`. A search starts from the "keyword" argument
 * when the fragment is first created, or when the parent calls `inputNewKeyword`, and scrolling
 * near the end asks the view model for more items. The loading state switches between the loader,
 * the grid and the empty view. The grid code expects a list whose first item is the header,
 * followed by podcast items. `ScreenViewHelper` shares the page tracker and decides when a screen
 * view is logged across keyword changes and pause/resume.
 */
package com.valsatec.android.podcast.ui.search.searchresult

import android.app.Application
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.tracking.SearchResultPageTracker
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.search.searchresult.adapter.SearchResultAdapter
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchPodcastUIModel
import com.yahoo.mobile.client.android.libs.mango.Loader

class SearchResultFragment : Fragment() {

    companion object {
        /**
         * The keyword goes under "keyword", which is the key `onCreate` reads when it starts the
         * first search.
         */
        fun newInstance(keyword: String): SearchResultFragment {
            return SearchResultFragment().apply {
                arguments = bundleOf("keyword" to keyword)
            }
        }
    }

    /**
     * Implemented by the parent fragment, which is looked up in `onViewCreated`. `onRestartSearch`
     * is only called from the empty view's action button when the search had no matches.
     */
    interface SearchResultFragmentHost {
        fun onRestartSearch()
    }

    private var host: SearchResultFragmentHost? = null

    /**
     * The factory lambda runs on the first access of `viewModel`, which here is in `onCreate`, so
     * the fragment is already attached and `requireContext` can succeed.
     */
    private val viewModel: SearchResultViewModel by viewModels<SearchResultViewModel> {
        val app = requireContext().applicationContext as Application
        val connection = PodcastServiceConnection.getInstance(requireContext())
        SearchResultViewModel.Factory(app, connection)
    }
    private val pageTracker = SearchResultPageTracker()
    private val screenViewHelper = ScreenViewHelper(pageTracker)

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: PCTEmptyView
    private lateinit var loader: Loader

    /**
     * Does nothing when the fragment is detached. Inside a `PCTActivity` the podcast page opens as
     * a fragment of that activity; otherwise `PCTSdk` opens it.
     */
    private fun openPodcastPage(podcastId: String) {
        val activity = activity ?: return

        if (activity is PCTActivity) {
            activity.openFragment(PCTUi.PageType.PODCAST, "", podcastId, false)
        } else {
            PCTSdk.showPodcastPage(activity, podcastId, false)
        }
    }

    /**
     * Uses the view model's error when there is one, else a generic `API_REQUEST_ERROR`.
     */
    private fun showFetchError(emptyView: PCTEmptyView) {
        emptyView.setError(viewModel.error.value
            ?: PCTError(code = PCTErrorCode.API_REQUEST_ERROR))
    }

    private fun showNoMatches(emptyView: PCTEmptyView) {
        emptyView.setError(PCTError(code = PCTErrorCode.SEARCH_NO_MATCHED_ITEMS))
    }

    fun onPodcastItemClicked(data: SearchPodcastUIModel) {
        pageTracker.logToPodcastPageClick(data.title)
        openPodcastPage(data.id)
    }

    /**
     * Ignored until the fragment is added, because the view model needs an attached context. A new
     * keyword logs a screen view at once.
     */
    fun inputNewKeyword(newKey: String) {
        if (!isAdded) return
        viewModel.startSearch(newKey)
        screenViewHelper.onNewKeyword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenViewHelper.onCreated(savedInstanceState)
        // On recreation from saved state the search is not started again.
        if (savedInstanceState == null) {
            // A missing keyword argument becomes an empty search string.
            viewModel.startSearch(requireArguments().getString("keyword") ?: "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {
        val view = inflater.inflate(R.layout.pct_ui_fragment_search_result, container, false)

        recyclerView = view.findViewById(R.id.pct_ui_search_result_recycler)
        emptyView = PCTSdk.sConfig.viewFactory.createEmptyView(inflater.context)
        loader = view.findViewById(R.id.pct_ui_search_result_loader)

        recyclerView.adapter = SearchResultAdapter(this::onPodcastItemClicked)
        // When scrolling stops within 6 items of the end, the next page is requested. Example: 21
        // items (header plus 20) with last visible index 15 gives 21 - 15 = 6, so `loadMore` runs.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This cast depends on the grid layout manager set a few lines below, before
                    // any scrolling can happen.
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()
                    val adapter = recyclerView.adapter!!
                    if (adapter.itemCount - lastVisibleItemIndex <= 6) {
                        viewModel.loadMore()
                    }
                }
            }
        })

        val gridLayoutManager = GridLayoutManager(inflater.context, 2)
        // Makes the header take the whole row, so podcast items pair up in the two columns.
        gridLayoutManager.spanSizeLookup = HeaderSpanSizeLookup(recyclerView)
        recyclerView.layoutManager = gridLayoutManager

        recyclerView.addItemDecoration(SearchResultItemDecoration())
        recyclerView.itemAnimator = null

        val emptyViewContainer = view.findViewById<ViewGroup>(R.id.pct_ui_search_result_empty_view_container)
        emptyViewContainer.addView(emptyView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))

        // The action depends on which error the empty view is showing: a no-match result hands
        // control back to the host, while any other error reruns the view model's current keyword,
        // if it has one.
        emptyView.setEventHandler(object : PCTEmptyView.EventHandler {
            override fun onActionButtonClicked(context: Context) {
                if (emptyView.error?.code == PCTErrorCode.SEARCH_NO_MATCHED_ITEMS) {
                    host?.onRestartSearch()
                } else {
                    viewModel.keyword?.let {
                        viewModel.startSearch(it)
                    }
                }
            }
        })

        // Tints the loader with the SDK's configured main color.
        loader.setColorFilter(
            PorterDuffColorFilter(
                PCTSdk.sConfig.resourcesConfig.mainColor,
                PorterDuff.Mode.SRC_ATOP))

        return view
    }

    override fun onPause() {
        super.onPause()
        screenViewHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        screenViewHelper.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is null when the parent is not a `SearchResultFragmentHost`; the restart action
        // then does nothing.
        host = parentFragment as? SearchResultFragmentHost

        viewModel.data.observe(viewLifecycleOwner) { items ->
            val adapter = recyclerView.adapter as SearchResultAdapter
            adapter.submitList(items)

            // Item offsets depend on adapter positions, and a new list can shift them, so
            // decorations are recomputed.
            recyclerView.invalidateItemDecorations()
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { loadingState ->
            when (loadingState) {
                SearchResultViewModel.LoadingState.FIRST_LOADING -> {
                    recyclerView.visibility = View.GONE
                    emptyView.visibility = View.GONE
                    loader.visibility = View.VISIBLE
                }
                SearchResultViewModel.LoadingState.FIRST_LOAD_ERROR -> {
                    recyclerView.visibility = View.GONE
                    showFetchError(emptyView)
                    emptyView.visibility = View.VISIBLE
                    loader.visibility = View.GONE
                }
                SearchResultViewModel.LoadingState.LOADED -> {
                    // Whether there are matches comes only from the header's `resultsTotal`. A
                    // missing header or a total of 0 shows the no-match view, so this relies on
                    // `data` already holding the new list when `LOADED` arrives.
                    val headerUIModel = viewModel.data.value?.firstOrNull() as? SearchHeaderUIModel
                    if ((headerUIModel?.resultsTotal ?: 0) > 0) {
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                    } else {
                        recyclerView.visibility = View.GONE
                        showNoMatches(emptyView)
                        emptyView.visibility = View.VISIBLE
                    }
                    loader.visibility = View.GONE
                }
                else -> { }
            }
        }
    }

    /**
     * Spacing is set from the view type and the adapter position.
     */
    private class SearchResultItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Views that are being removed have no adapter position and get no extra offset.
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            val adapter = parent.adapter
            if (adapter == null) {
                return
            }

            // View type 0 is the search header, 1 a podcast item
            when (adapter.getItemViewType(position)) {
                0 -> {
                    outRect.left += ViewUtils.toPixels(view.context, 20f)
                    outRect.top += ViewUtils.toPixels(view.context, 16f)
                    outRect.right += ViewUtils.toPixels(view.context, 20f)
                    outRect.bottom += ViewUtils.toPixels(view.context, 12f)
                }
                1 -> {
                    // Positions count the header at 0, so podcast items start at 1. Position 1
                    // gives column 1, the left cell, with 20dp on the left and 10dp on the right.
                    // Position 2 gives column 0, the right cell, with 10dp on the left and 20dp on
                    // the right. Positions 1 and 2 form the first row and get no top gap.
                    val column = position % 2
                    val isFirstRow = position <= 2
                    outRect.left += ViewUtils.toPixels(view.context, if (column == 1) 20f else 10f)
                    outRect.top += ViewUtils.toPixels(view.context, if (isFirstRow) 0f else 12f)
                    outRect.right += ViewUtils.toPixels(view.context, if (column == 1) 10f else 20f)
                    outRect.bottom += ViewUtils.toPixels(view.context, 15f)
                }
                else -> { }
            }
        }
    }

    private class HeaderSpanSizeLookup(private val recyclerView: RecyclerView) : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            // The header fills both spans of the two-column grid, and every other view type fills
            // one.
            return if (requireNotNull(recyclerView.adapter).getItemViewType(position) == 0) {
                2
            } else {
                1
            }
        }
    }

    /**
     * Logs at most one screen view per resumed period. `onPause` clears the flag, so each later
     * resume logs again, while a new keyword logs right away and stops the following resume from
     * logging twice.
     */
    class ScreenViewHelper(private val tracker: SearchResultPageTracker) {

        // Whether the current screen view has already been logged.
        private var screenViewed = false

        fun onCreated(savedInstanceState: Bundle?) {
            // After recreation from saved state, the first `onResume` logs nothing.
            if (savedInstanceState != null) {
                // We're recreating the fragment from saved state.
                screenViewed = true
            }
        }

        fun onNewKeyword() {
            tracker.logScreenView()
            screenViewed = true
        }

        fun onPause() {
            screenViewed = false
        }

        fun onResume() {
            if (screenViewed) {
                return
            }

            tracker.logScreenView()
            screenViewed = true
        }
    }
}
