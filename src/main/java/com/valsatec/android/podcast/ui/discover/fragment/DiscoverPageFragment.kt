/*
 * Drives the discover page: a vertical list filled from a view model, with a toolbar, an optional
 * search button, a loader, pull-to-refresh and an empty/error view. onCreateView builds the views
 * and the adapter, and passes this fragment as every click handler. onActivityCreated then
 * subscribes to the view model's data and error streams, so results hide the loader and fill the
 * adapter, while fetch errors show the empty view only if nothing is listed yet. Click callbacks
 * log to the tracker and navigate, using openFragment inside a PCTActivity and PCTSdk's page
 * launchers anywhere else.
 */
package com.valsatec.android.podcast.ui.discover.fragment

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiDiscoveryPageState
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.tracking.DiscoveryPageTracker
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.myfollow.MyFollowActivity
import com.valsatec.android.podcast.follow.utils.showLoadingErrorMessage
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.common.fragment.PCTUiFragment
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.MyFollowingUIModel
import com.valsatec.android.podcast.ui.common.viewholder.EpisodeViewHolder
import com.valsatec.android.podcast.ui.discover.adapter.DiscoverAdapter
import com.valsatec.android.podcast.ui.discover.adapter.MyFollowingCarouselAdapter
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPodcastUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverChannelViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverChannelsViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverGridChannelViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverPlayRecordViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverSectionTitleViewHolder
import com.valsatec.android.podcast.ui.discover.viewmodel.DiscoverPageFragmentViewModel
import com.yahoo.mobile.client.android.libs.mango.Loader

/**
 * Implements seven handler interfaces, and the same instance is passed seven times to
 * DiscoverAdapter, so every row type reports its clicks back here.
 */
class DiscoverPageFragment : PCTUiFragment(),
    EpisodeViewHolder.EventHander,
    DiscoverChannelViewHolder.EventHandler,
    DiscoverGridChannelViewHolder.EventHandler,
    DiscoverPlayRecordViewHolder.EventHandler,
    DiscoverChannelsViewHolder.EventHandler,
    DiscoverSectionTitleViewHolder.EventHandler,
    MyFollowingCarouselAdapter.EventHandler {
    private lateinit var recyclerview: RecyclerView
    private lateinit var discoverAdapter: DiscoverAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var searchButton: ImageView
    private lateinit var loadingView: Loader
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: PCTEmptyView
    /**
     * Created lazily on first access, which happens in onActivityCreated or on an empty-view
     * button click; requireContext means it must not be touched before the fragment is attached.
     */
    private val myViewModel: DiscoverPageFragmentViewModel by viewModels {
        DiscoverPageFragmentViewModel.Factory(
            requireContext().applicationContext as Application,
            PodcastServiceConnection.getInstance(requireContext())
        )
    }

    /**
     * Shared by every click, refresh and swipe handler below, so all page analytics go through
     * this one tracker.
     */
    private val discoveryPageTracker = DiscoveryPageTracker()

    /**
     * Adds spacing in dp, converted with ViewUtils.toPixels, based on the adapter's integer view
     * type; unlisted types get no top or side offset, and only the last item gets extra bottom
     * space.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {

        // Holds the adapter position of the most recent type-1 row that was measured, starting at
        // 0, so a type-2 row that directly follows it gets a smaller top gap.
        var positionOfPowerBy = 0

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val viewType = parent.adapter?.getItemViewType(position)
            // Offsets depend on the adapter's item view type
            when (viewType) {
                1 -> {
                    positionOfPowerBy = position
                    outRect.top += ViewUtils.toPixels(view.context, 12.0f)
                    outRect.left += ViewUtils.toPixels(view.context, 20.0f)
                    outRect.right += ViewUtils.toPixels(view.context, 20.0f)
                }
                2 -> {
                    // Example: if the type-1 row is at position 3, a type-2 row at position 4 gets
                    // 16dp of top space, and one at position 5 gets 20dp.
                    val margin = if (position == positionOfPowerBy + 1) 16.0f else 20.0f
                    outRect.top += ViewUtils.toPixels(view.context, margin)
                    outRect.left += ViewUtils.toPixels(view.context, 20.0f)
                    outRect.right += ViewUtils.toPixels(view.context, 20.0f)
                }
                7 -> {
                    outRect.top += ViewUtils.toPixels(view.context, 20.0f)
                }
                3, 5 -> {
                    outRect.top += ViewUtils.toPixels(view.context, 16.0f)
                }
                4 -> {
                    outRect.top += ViewUtils.toPixels(view.context, 16.0f)
                    outRect.left += ViewUtils.toPixels(view.context, 20.0f)
                    outRect.right += ViewUtils.toPixels(view.context, 20.0f)
                }
                6 -> {
                    outRect.top += ViewUtils.toPixels(view.context, 16.0f)
                }
            }

            // Example: with itemCount 10, only position 9 gets the 20dp bottom padding; the
            // position >= 0 check skips views that no longer have an adapter position.
            if (position >= 0 && (parent.adapter?.itemCount ?: 0) == position + 1) {
                outRect.bottom += ViewUtils.toPixels(view.context, 20.0f)
            }
        }
    }

    /**
     * Together with the handler and the pending flag, this delay merges a burst of module swipe
     * callbacks into one tracker event sent after the burst starts.
     */
    private val refreshDelayMillis = 1000L
    private val handler = Handler(Looper.getMainLooper())
    private var moduleSwipePending: Boolean = false
    private fun scheduleModuleSwipeReset() = handler.postDelayed({
        resetModuleSwipe()
    }, refreshDelayMillis)

    /**
     * Runs on the main looper once the delay ends; it logs first and then clears the flag, so the
     * next swipe opens a new window.
     */
    private fun resetModuleSwipe() {
        discoveryPageTracker.logModuleSwipe()
        moduleSwipePending = false
    }

    override fun createUiPageState(): PCTUiDiscoveryPageState = PCTUiDiscoveryPageState()

    /**
     * An empty list changes nothing, so the loader or refresh spinner stays as it was; decorations
     * are invalidated because offsets depend on neighbouring positions that setData may shift.
     */
    private fun showPodcastList(list: List<DiscoverUIModel>) {
        if (list.isNotEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            discoverAdapter.setData(list)
            recyclerview.invalidateItemDecorations()
        }
    }

    /**
     * Both spinners always stop, but the error view only replaces an empty list, so content that
     * is already shown stays visible after a failed refresh.
     */
    private fun showDataError(error: PCTError) {
        swipeRefreshLayout.isRefreshing = false
        loadingView.visibility = View.GONE
        if (discoverAdapter.data.size == 0) {
            emptyView.setError(error)
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pct_ui_fragment_discover, container, false)
        recyclerview = view.findViewById(R.id.pct_ui_discover_recyclerview)
        // With no item animator, setData replacements appear without change animations.
        recyclerview.itemAnimator = null
        recyclerview.layoutManager =
            LinearLayoutManager(recyclerview.context, LinearLayoutManager.VERTICAL, false)
        recyclerview.addItemDecoration(ItemDecoration())
        discoverAdapter = DiscoverAdapter(
            recyclerview.context,
            this,
            this,
            this,
            this,
            this,
            this,
            this
        )
        recyclerview.adapter = discoverAdapter
        toolbar = view.findViewById(R.id.pct_ui_discover_toolbar)
        // mutate() gives this toolbar its own drawable state, so the white filter does not tint
        // other users of the same icon.
        toolbar.navigationIcon?.mutate()
            ?.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
        toolbar.setNavigationOnClickListener(::navigateBack)
        toolbar.title = getString(R.string.pct_ui_discover_page_title)
        // Bundle.getBoolean returns false for a missing key, so the fallback to true only applies
        // when there are no arguments at all; newInstance always sets the key.
        toolbar.visibility = if (arguments?.getBoolean(BUNDLE_ENABLE_HEADER) ?: true) View.VISIBLE else View.GONE
        searchButton = view.findViewById(R.id.pct_ui_discover_toolbar_search)
        // Visibility comes from SDK config, not from the fragment arguments that control the
        // toolbar.
        searchButton.visibility =
            if (PCTSdk.sConfig.uiConfig.discoverPageConfig.enableHeaderSearchButton)
                View.VISIBLE else View.GONE
        searchButton.setOnClickListener(::onSearchClicked)
        loadingView = view.findViewById(R.id.pct_ui_discover_loader)
        loadingView.setColorFilter(
            PorterDuffColorFilter(
                PCTSdk.sConfig.resourcesConfig.mainColor,
                PorterDuff.Mode.SRC_ATOP
            )
        )
        // Visible from the start; showPodcastList or showDataError hide it once the first result
        // or error arrives.
        loadingView.visibility = View.VISIBLE
        swipeRefreshLayout = view.findViewById(R.id.pct_ui_discover_swipe_to_refresh)
        swipeRefreshLayout.setColorSchemeColors(PCTSdk.sConfig.resourcesConfig.mainColor)
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
            ResourcesCompat.getColor(
                swipeRefreshLayout.resources,
                R.color.pct_core_backgroundlvl4,
                null
            )
        )
        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }

        // The empty view comes from the configured factory, fills its container and starts hidden;
        // its action button shows the loader again, hides itself and asks the view model to
        // refresh.
        emptyView = (view.findViewById(R.id.pct_ui_discover_emptyview_container) as ViewGroup).run {
            PCTSdk.sConfig.viewFactory.createEmptyView(requireContext())
                .also {
                    addView(
                        it,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    it.visibility = View.GONE
                    it.setEventHandler(object : PCTEmptyView.EventHandler {
                        override fun onActionButtonClicked(context: Context) {
                            loadingView.visibility = View.VISIBLE
                            emptyView.visibility = View.GONE
                            myViewModel.handleRefresh()
                        }
                    })
                }
        }

        // Only the view's own fitsSystemWindows flag is turned off; inside a PCTActivity the
        // inflated layout's setting is kept.
        if (activity !is PCTActivity) {
            // a standalone fragment (not in PCTActivity) doesn't fit system windows
            view.fitsSystemWindows = false
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tying the observers to viewLifecycleOwner removes them when the view is destroyed, so
        // the lateinit views they touch belong to the current view.
        myViewModel.data.observe(
            viewLifecycleOwner,
            Observer {
                showPodcastList(it)
            }
        )
        myViewModel.dataFetchError.observe(
            viewLifecycleOwner,
            Observer {
                showDataError(it)
            }
        )
        // This observer is bound to the view lifecycle, like the ones above. The view and context
        // are still checked before the message is shown.
        myViewModel.playerError.observe(
            viewLifecycleOwner,
            Observer {
                // The message is shown only when both the fragment view and a context are still
                // present.
                view?.let { fragmentView ->
                    context?.let { it.showLoadingErrorMessage(fragmentView) }
                }
            }
        )
    }

    override fun logScreen() {
        discoveryPageTracker.logScreenView()
    }

    private fun navigateBack(view: View?) {
        activity?.onBackPressed()
    }

    private fun onSearchClicked(view: View) {
        PCTSdk.sConfig.uiConfig.discoverPageConfig.eventHandler?.onSearchButtonClick()
        PCTSdk.showSearchPage(requireContext())
    }

    private fun onRefreshRequested() {
        // A pull-to-refresh counts as a new screen view before the data is fetched again.
        logScreen()
        myViewModel.handleRefresh()
    }

    /**
     * Inside a PCTActivity the podcast page opens as a fragment in the same activity; elsewhere
     * PCTSdk opens it from the context, and nothing happens if the fragment is detached.
     */
    private fun openPodcastPage(podcastId: String) {
        val activity = activity
        if (activity is PCTActivity) {
            activity.openFragment(
                PCTUi.PageType.PODCAST,
                podcastId = podcastId
            )
        } else {
            context?.let {
                PCTSdk.showPodcastPage(
                    it,
                    podcastId,
                    false
                )
            }
        }
    }

    /**
     * Opens the follow list limited to podcasts; it is shared by the entry button and the
     * following section header link.
     */
    private fun openMyFollowing(context: Context) =
        startActivity(MyFollowActivity.getIntent(context, listOf(FollowType.PODCAST)))

    companion object {
        const val BUNDLE_ENABLE_HEADER = "key_enable_header"
        // Stores the header flag in the arguments so it is read back in onCreateView, including
        // when the fragment is recreated.
        fun newInstance(enableHeader: Boolean = true) =
            DiscoverPageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(BUNDLE_ENABLE_HEADER, enableHeader)
                }
            }
    }

    /**
     * Logs and navigates only while the fragment's view sits inside a ViewGroup parent.
     */
    override fun displayAudioPage(episode: EpisodeUIModel) {
        view?.parent?.let {
            if (it is ViewGroup) {
                it.id?.let {
                    discoveryPageTracker.logEpisodeClick(episode.title)
                    onEpisodeClick(episode)
                }
            }
        }
    }

    override fun onPlayButtonClicked(episode: EpisodeUIModel) {
        // The click delegate decides whether playback may go ahead; only when it reports true are
        // the play state logged and the play/pause request sent to the view model.
        PCTSdk.sConfig.clickDelegate.onPlayClick {
            if (it) {
                discoveryPageTracker.onPlayBackStackChange(
                    episode.title,
                    episode.isNowPlaying,
                    episode.isPlaying
                )
                myViewModel.handlePlayPauseButtonClickedForEpisodeItem(episode)
            }
        }
    }

    /**
     * Uses the same split as openPodcastPage: an AUDIO fragment inside a PCTActivity, otherwise
     * PCTSdk's audio page launcher.
     */
    private fun onEpisodeClick(episode: EpisodeUIModel) {
        if (activity is PCTActivity) {
            (activity as? PCTActivity)?.run {
                openFragment(
                    PCTUi.PageType.AUDIO,
                    episode.id,
                    episode.podcastId,
                    false
                )
            }
        } else {
            context?.let {
                PCTSdk.showAudioPage(it, episode.podcastId, episode.id, false)
            }
        }
    }

    override fun displayPodcastPage(podcast: DiscoverPodcastUIModel) {
        discoveryPageTracker.logToPodcastPage(podcast.title)
        openPodcastPage(podcast.id)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another page also asks the view model to
        // update the following data.
        myViewModel.updateMyFollowing(800L)
    }

    override fun onMyFollowingPageEntryClicked(context: Context) {
        openMyFollowing(context)
    }

    override fun onMyFollowingPodcastClicked(context: Context, podcastId: String, title: String) {
        discoveryPageTracker.logFollowModuleClick(title)
        openPodcastPage(podcastId)
    }

    override fun onSectionHeaderLinkClicked(
        context: Context,
        data: DiscoverSectionHeaderUIModel
    ) {

        // Only the header link of the following module does anything; links on other section types
        // are ignored here.
        if (data.module is MyFollowingUIModel) {
            openMyFollowing(context)
        }
    }

    /**
     * Example: swipes at 0, 300 and 700 ms produce one log at 1000 ms, and a swipe at 1200 ms
     * opens a new window that logs at 2200 ms.
     */
    override fun onPodcastModuleSwiped() {
        // we should only send this log once
        // we should only send this log after the scrolling will finish.
        if (!moduleSwipePending) {
            moduleSwipePending = true
            scheduleModuleSwipeReset()
        }
    }

    /**
     * Play-history rows carry episodeId and podcastId, unlike EpisodeUIModel, so they use their
     * own overload with the same activity/standalone split.
     */
    override fun displayAudioPage(episode: DiscoverPlayRecordUIModel) {
        with(activity) {
            if (this is PCTActivity) {
                (this as? PCTActivity)?.openFragment(
                    PCTUi.PageType.AUDIO,
                    episode.episodeId,
                    episode.podcastId
                )
            } else {
                context?.let {
                    PCTSdk.showAudioPage(it, episode.podcastId, episode.episodeId, false)
                }
            }
        }
        // The click is logged after either branch runs, even if no page could be opened because
        // the context was null.
        discoveryPageTracker.logPlayHistoryClick(episode.title)
    }
}
