/*
 * Shows a paged, pull-to-refresh list of followed items limited to the given follow types, with
 * data and loading state supplied by MyFollowViewModel. createArgs builds the bundle that
 * getInstance attaches, and the view-model factory reads the "types" list back from that bundle,
 * so the fragment must be created with those arguments. onViewCreated wires the refresher,
 * recycler, empty view and loader, observes the view model's list and loading state, and then
 * starts the first page load. The loading-state observer picks which of the list, full-screen
 * loader and empty view is visible, based on whether rows are already shown. Row and follow-button
 * clicks come back here for tracking, navigation and toasts.
 */
package com.valsatec.android.podcast.follow.myfollow

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.model.PCTErrorCode
import com.valsatec.android.podcast.core.utils.tracking.MyFollowPageTracker
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.valsatec.android.podcast.follow.R
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.myfollow.adapter.MyFollowAdapter
import com.valsatec.android.podcast.follow.myfollow.adapter.MyFollowAdapterItem
import com.valsatec.android.podcast.follow.utils.isConnected
import com.valsatec.android.podcast.follow.utils.showFollowActionHandledToast
import com.valsatec.android.podcast.follow.utils.showLoadingErrorMessage
import com.yahoo.mobile.client.android.libs.mango.Loader

class MyFollowFragment : Fragment() {

    companion object {
        /**
         * Expects a bundle from createArgs; without one, requireArguments throws when the view
         * model is first accessed, and a bundle lacking "types" fails on the non-null assertion
         * there.
         */
        fun getInstance(args: Bundle): MyFollowFragment {
            return MyFollowFragment().apply {
                arguments = args
            }
        }

        /**
         * Types are stored by enum name so the factory can rebuild them with FollowType.valueOf,
         * e.g. [PODCAST] becomes ["PODCAST"]; an empty list throws IllegalArgumentException and no
         * bundle is returned.
         */
        fun createArgs(types: List<FollowType>, showToolbar: Boolean): Bundle {
            val args = Bundle()
            if (types.isNullOrEmpty()) {
                throw IllegalArgumentException("types is empty")
            }
            args.putStringArrayList("types", ArrayList(types.map { it.name }))
            args.putBoolean("show_toolbar", showToolbar)
            return args
        }
    }

    /**
     * One tracker serves resume, pull-to-refresh, row clicks and follow clicks.
     */
    private val pageTracker = MyFollowPageTracker()

    /**
     * Created lazily on first access, which is the observer setup in onViewCreated; the factory
     * turns the stored names back into FollowType values.
     */
    private val viewModel: MyFollowViewModel by viewModels {
        val types = requireArguments().getStringArrayList("types")
        MyFollowViewModelFactory(types!!.map {
            FollowType.valueOf(it)
        })
    }

    /**
     * Assigned in onViewCreated; touching any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var refresher: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: PCTEmptyView
    private lateinit var loader: Loader

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pct_follow_fragment_myfollow, container, false)
    }

    /**
     * Logs a screen view on every resume; a pull-to-refresh logs one as well.
     */
    override fun onResume() {
        super.onResume()
        pageTracker.logScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()

        configureToolbar(view.findViewById(R.id.pct_follow_myfollow_toolbar))

        refresher = view.findViewById(R.id.pct_follow_myfollow_refresher)
        recyclerView = view.findViewById(R.id.pct_follow_myfollow_recycler)
        loader = view.findViewById(R.id.pct_follow_myfollow_loader)

        // A pull restarts paging from the first page rather than refetching only the visible rows.
        refresher.setOnRefreshListener {
            pageTracker.logScreenView()
            viewModel.loadFirstPage()
        }

        refresher.setColorSchemeColors(PCTSdk.sConfig.resourcesConfig.mainColor)
        refresher.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(ctx, R.color.pct_core_backgroundlvl4))
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.adapter =
            MyFollowAdapter(
                this::onItemClicked,
                this::onFollowButtonClicked
            )

        // Load-more check runs only when scrolling stops; for example with 20 items and last
        // visible position 12, 20 - 12 = 8 remain, so requestLoadMore is called, while at position
        // 11 it is not.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(holder: RecyclerView, newState: Int) {
                super.onScrollStateChanged(holder, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisible =
                        (holder.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalCount = holder.adapter!!.itemCount
                    // Request the next page once the list is scrolled near its end
                    if (totalCount - lastVisible <= 8) {
                        viewModel.requestLoadMore()
                    }
                }
            }
        })

        val emptyViewContainer = view.findViewById<ViewGroup>(R.id.pct_follow_myfollow_empty_view_container)
        // The empty view comes from the SDK's view factory and fills its container; its action
        // button retries the first page.
        emptyView = PCTSdk.sConfig.viewFactory.createEmptyView(ctx)
        emptyViewContainer.addView(
            emptyView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        emptyView.setEventHandler(object : PCTEmptyView.EventHandler {
            override fun onActionButtonClicked(ctx: Context) {
                viewModel.loadFirstPage()
            }
        })

        loader.setColorFilter(PorterDuffColorFilter(PCTSdk.sConfig.resourcesConfig.mainColor, PorterDuff.Mode.SRC_ATOP))

        // Each emission replaces the adapter's whole content via submitList.
        viewModel.list.observe(viewLifecycleOwner) {
            var adapter = recyclerView.adapter as MyFollowAdapter
            adapter.submitList(it)
        }

        // FIRST_LOADING with no rows shows only the full-screen loader and disables
        // pull-to-refresh; with rows already shown, the list stays visible and the refresher's own
        // spinner runs instead.
        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            when (state) {
                MyFollowViewModel.LoadingState.FIRST_LOADING -> {
                    if (isAdapterEmpty(recyclerView)) {
                        refresher.isEnabled = false
                        refresher.isRefreshing = false
                        recyclerView.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        loader.visibility = View.VISIBLE
                    } else {
                        refresher.isEnabled = true
                        refresher.isRefreshing = true
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                        loader.visibility = View.GONE
                    }
                }
                // On a first-page error, existing rows are kept if there are any; with none, the
                // empty view shows a connection or request error. The error message is shown in
                // both cases.
                MyFollowViewModel.LoadingState.FIRST_LOAD_ERROR -> {
                    refresher.isRefreshing = false
                    if (isAdapterEmpty(recyclerView)) {
                        refresher.isEnabled = false
                        recyclerView.visibility = View.GONE
                        showConnectionError(emptyView)
                        emptyView.visibility = View.VISIBLE
                    } else {
                        refresher.isEnabled = true
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                    }
                    loader.visibility = View.GONE
                    ctx.showLoadingErrorMessage(view)
                }
                // Load-more states leave the visible views unchanged.
                MyFollowViewModel.LoadingState.LOADING_MORE,
                MyFollowViewModel.LoadingState.LOAD_MORE_ERROR -> {
                }
                MyFollowViewModel.LoadingState.LOADED -> {
                    refresher.isRefreshing = false
                    // Uses the view model's current list, so a null or empty list is treated as
                    // "no followed items" and hides the recycler.
                    if (!viewModel.list.value.isNullOrEmpty()) {
                        refresher.isEnabled = true
                        recyclerView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                    } else {
                        refresher.isEnabled = false
                        recyclerView.visibility = View.GONE
                        showNoFollowedItems(emptyView)
                        emptyView.visibility = View.VISIBLE
                    }

                    loader.visibility = View.GONE
                }
            }
        }

        // Runs on every view creation, so coming back to this fragment from the back stack reloads
        // from the first page.
        viewModel.loadFirstPage()
    }

    private fun isAdapterEmpty(recyclerView: RecyclerView): Boolean {
        // Elvis binds tighter than ==, so a missing adapter counts as zero items and thus as
        // empty.
        return recyclerView.adapter?.itemCount ?: 0 == 0
    }

    /**
     * Chooses the error code by connectivity: NO_INTERNET when offline, otherwise
     * API_REQUEST_ERROR.
     */
    private fun showConnectionError(emptyView: PCTEmptyView) {
        if (isConnected()) {
            emptyView.setError(PCTError(PCTErrorCode.API_REQUEST_ERROR))
        } else {
            emptyView.setError(PCTError(PCTErrorCode.NO_INTERNET))
        }
    }

    /**
     * latestState TRUE means the item is followed after the click, and that flag is what gets
     * tracked; the toast receives the fragment's view, which is null once the view is destroyed.
     */
    internal fun onFollowButtonClicked(
        context: Context,
        position: Int,
        item: MyFollowAdapterItem,
        latestState: FollowState,
        isUpdatedSuccess: Boolean
    ) {
        val isAfterFollow = latestState == FollowState.TRUE
        pageTracker.logFollowButtonClick(item.name, isAfterFollow)
        showFollowActionHandledToast(context, view, latestState, isUpdatedSuccess, false)
    }

    internal fun onItemClicked(context: Context, position: Int, item: MyFollowAdapterItem) {
        // Only podcast items open a page and are tracked; clicks on other follow types do nothing.
        if (item.type == FollowType.PODCAST) {
            PCTSdk.showPodcastPage(context, item.id)
            pageTracker.logToPodcastPageClick(item.name)
        }
    }

    private fun showNoFollowedItems(it: PCTEmptyView) {
        it.setError(PCTError(PCTErrorCode.NO_FOLLOWED_ITEMS))
    }

    /**
     * The toolbar appears only when "show_toolbar" was true; mutate keeps the white tint on this
     * drawable instance instead of on a shared copy, and the navigation button forwards to the
     * host activity's back handling.
     */
    private fun configureToolbar(toolbar: Toolbar) {
        if (requireArguments().getBoolean("show_toolbar")) {
            toolbar.visibility = View.VISIBLE
            toolbar.navigationIcon?.mutate()?.colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.pct_core_white
                    ), PorterDuff.Mode.SRC_ATOP
                )
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        } else {
            toolbar.visibility = View.GONE
        }
    }
}
