/*
 * Shows one podcast's page: a scrolling list fed by PodcastViewModel's live data, a toolbar, a
 * pull-to-refresh wrapper, a loading indicator and an error view. onCreateView finds and sets up
 * the views, then calls initPodcastContent. That method adds paging and subscribes to the view
 * model's data, fetch-error and player-error streams. User actions (episode, play, follow, share,
 * discover, back, refresh) go to the page tracker, the view model or the SDK's click delegate. The
 * podcast id comes from the fragment arguments, read both by the view model factory and by the
 * page state.
 */
package com.valsatec.android.podcast.ui.podcast.fragment

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPageState
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiPodcastPageState
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.tracking.PodcastPageTracker
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.utils.showFollowActionHandledToast
import com.valsatec.android.podcast.follow.utils.showLoadingErrorMessage
import com.valsatec.android.podcast.follow.view.FollowButton
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.common.fragment.PCTUiFragment
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.viewholder.EpisodeViewHolder
import com.valsatec.android.podcast.ui.podcast.adapter.PodcastAdapter
import com.valsatec.android.podcast.ui.podcast.viewholder.SortViewHolder
import com.valsatec.android.podcast.ui.podcast.viewmodel.PodcastViewModel
import com.yahoo.mobile.client.android.libs.mango.Loader

/**
 * Implements three listener interfaces so the adapter can send sort, episode and follow events
 * back here; the adapter is handed this fragment for each of them.
 */
class PodcastFragment(private val showDiscoverButton: Boolean = false)
    : PCTUiFragment(),
    SortViewHolder.OnClickListener,
    EpisodeViewHolder.EventHander,
    FollowButton.OnClickedListener {

    companion object {
        /**
         * Public key for the podcast id; when it is absent, every reader here falls back to an
         * empty string.
         */
        const val BUNDLE_PODCAST_ID = "PODCAST_ID"
        private const val BUNDLE_SHOW_DISCOVER_BUTTON = "SHOW_DISCOVER_BUTTON"
        /**
         * The podcast id and showDiscoverButton go into the arguments, so both survive
         * recreation.
         */
        fun newInstance(podcastId: String, showDiscoverButton: Boolean = false): PodcastFragment {
            val fragment = PodcastFragment(showDiscoverButton)
            val args = Bundle()
            args.putString(BUNDLE_PODCAST_ID, podcastId)
            args.putBoolean(BUNDLE_SHOW_DISCOVER_BUTTON, showDiscoverButton)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var podcastRl: RecyclerView
    private lateinit var emptyView: PCTEmptyView
    private lateinit var loadingView: Loader
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var toolbar: Toolbar

    /**
     * Records screen views and clicks made from this page.
     */
    private val pageTracker = PodcastPageTracker()

    /**
     * The argument wins over the constructor value, which is used only when there are no arguments
     * or the key is missing; a fragment rebuilt by the system gets the default false, so only the
     * argument keeps the flag.
     */
    private fun showsDiscoverButton(): Boolean =
        arguments?.getBoolean(BUNDLE_SHOW_DISCOVER_BUTTON, showDiscoverButton) ?: showDiscoverButton
    private val adapter = PodcastAdapter(this, this, this)

    /**
     * Created lazily on first access, so it needs the fragment attached (requireContext); the id
     * is read from the arguments at that moment.
     */
    private val viewModel: PodcastViewModel by viewModels {
        PodcastViewModel.Factory(
                requireContext().applicationContext as Application,
                PodcastServiceConnection.getInstance(requireContext()),
                arguments?.getString(BUNDLE_PODCAST_ID) ?: ""
        )
    }

    /**
     * Builds the page state from the same argument id as the view model, so both refer to the same
     * podcast.
     */
    override fun createUiPageState(): PCTUiPageState {
        val podcastId = arguments?.getString(BUNDLE_PODCAST_ID) ?: ""
        return PCTUiPodcastPageState(podcastId)
    }

    /**
     * Passes the discover flag on so the audio page keeps the same toolbar option.
     */
    override fun displayAudioPage(episode: EpisodeUIModel) {
        pageTracker.logEpisodeClick()
        (activity as? PCTActivity)?.openFragment(
            PCTUi.PageType.AUDIO,
            episode.id,
            episode.podcastId,
            showsDiscoverButton())
    }

    override fun logScreen() {
        pageTracker.logScreenView()
    }

    public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the fragment manager attaches the returned root.
        val root = inflater.inflate(R.layout.pct_ui_fragment_podcast, container, false)
        podcastRl = root.findViewById<RecyclerView>(R.id.rv_podcast).apply {
            // With no item animator, rows changed by adapter.setData are redrawn in place without
            // animation.
            itemAnimator = null
            // Every item gets ViewUtils.toPixels(8f) above and below, so two neighbouring items
            // are separated by twice that amount.
            addItemDecoration(object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.top = ViewUtils.toPixels(requireContext(), 8f)
                    outRect.bottom = ViewUtils.toPixels(requireContext(), 8f)
                }
            })
            adapter = this@PodcastFragment.adapter
            // Shows the podcast title in the toolbar unless the list rests at its top
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(-1) is false only at the very top. The title is cleared
                    // only when scrolling has stopped there. Every other case shows the title and
                    // the darker background: dragging, settling, or idle further down. Example: a
                    // fling that stops on row 5 is idle but can still scroll up, so the title is
                    // shown.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                        toolbar.title = ""
                        root.setBackgroundResource(R.color.pct_core_backgroundlvl1)
                    } else {
                        val title = viewModel.currentPodcast?.title ?: ""
                        // Podcast titles may hold HTML, so they are rendered as styled text;
                        // before a podcast is loaded the title is empty.
                        toolbar.title = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        root.setBackgroundResource(R.color.pct_core_backgroundlvl2)
                    }
                }
            })
        }
        val emptyViewContainer = root.findViewById<ViewGroup>(R.id.fl_emptyview_container)
        // The SDK's view factory supplies the error view, which fills its container and stays
        // hidden until a fetch error arrives while the list is empty.
        emptyView = PCTSdk.sConfig.viewFactory.createEmptyView(requireContext())
        emptyViewContainer.addView(
                emptyView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        emptyView.apply {
            visibility = View.GONE
            setEventHandler(object : PCTEmptyView.EventHandler {
                override fun onActionButtonClicked(context: Context) {
                    // The error view's action button retries the whole podcast load.
                    viewModel.reloadPodcast()
                }
            })
        }

        // Visible from the start and tinted with the SDK's main color; the first data or error
        // hides it.
        loadingView = root.findViewById<Loader>(R.id.loader_podcast).apply {
            colorFilter = PorterDuffColorFilter(PCTSdk.sConfig.resourcesConfig.mainColor, PorterDuff.Mode.SRC_ATOP)
            visibility = View.VISIBLE
        }

        swipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.srl_podcast).apply {
            setColorSchemeColors(PCTSdk.sConfig.resourcesConfig.mainColor)
            setProgressBackgroundColorSchemeColor(ResourcesCompat.getColor(resources, R.color.pct_core_backgroundlvl4, null))
            setOnRefreshListener {
                onRefresh()
            }
        }

        toolbar = root.findViewById<Toolbar>(R.id.tb_podcast).apply {
            // mutate() gives this toolbar its own copy of the icon, so the white tint does not
            // change other places that share the same drawable.
            navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            // The discover button appears only when the flag from the arguments or the constructor
            // is set.
            if (showsDiscoverButton()) {
                findViewById<TextView>(R.id.tv_todiscover).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onDiscoverClick(it)
                    }
                }
            }
            // The SDK configuration decides whether sharing is offered at all.
            if (PCTSdk.sConfig.uiConfig.commonPageConfig.showShareButton) {
                findViewById<ImageView>(R.id.img_share).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onShareClick(it)
                    }
                }
            }
            setNavigationOnClickListener {
                onBackClick(it)
            }
        }

        // Must run after every view field is assigned, because the observers it registers write to
        // them.
        initPodcastContent()
        return root
    }

    private fun initPodcastContent() {
        val layoutManager = LinearLayoutManager(requireContext())
        podcastRl.layoutManager = layoutManager
        // Loads the next page once the last item becomes visible
        podcastRl.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Fires on each scroll callback while the last row is visible, so loadmorePodcast
                // can be called repeatedly during one scroll. Example: with 20 items, a last
                // visible position of 19 triggers it.
                if (lastVisibleItemPosition == (podcastRl.adapter?.itemCount ?: 0) - 1) {
                    viewModel.loadmorePodcast()
                }
            }
        })

        // Scoped to viewLifecycleOwner, so observers end with the view and are added again for a
        // recreated view. Any data arrival hides the error view, the loader and the refresh
        // spinner before the list is replaced.
        viewModel.data.observe(viewLifecycleOwner, Observer { items: List<PCTUIModel> ->
            emptyView.visibility = View.GONE
            loadingView.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            adapter.setData(items)
        })

        // The error view appears only if nothing is listed; when items already exist, a failed
        // load or refresh just stops the spinners and leaves the list shown.
        viewModel.dataFetchError.observe(viewLifecycleOwner, Observer { error: PCTError? ->
            swipeRefreshLayout.isRefreshing = false
            loadingView.visibility = View.GONE
            if (adapter.itemCount == 0) {
                emptyView.apply {
                    setError(error!!)
                    visibility = View.VISIBLE
                }
            }
        })

        // Shows a loading message only while both the view and a context exist; the error's
        // content is not used.
        viewModel.playerError.observe(viewLifecycleOwner, Observer { error: PCTError? ->
            view?.let { v ->
                context?.let { c ->
                    c.showLoadingErrorMessage(v)
                }
            }
        })
    }

    /**
     * A pull-to-refresh counts as a fresh screen view before the podcast is reloaded.
     */
    private fun onRefresh() {
        logScreen()
        viewModel.reloadPodcast()
    }

    private fun onDiscoverClick(view: View) {
        pageTracker.logToDiscoveryClick()
        (activity as? PCTActivity)?.openFragment(PCTUi.PageType.DISCOVER)
    }

    private fun onShareClick(view: View) {
        // Sharing does nothing until a podcast has loaded; the tracker and the click delegate get
        // the same title.
        viewModel.currentPodcast?.run {
            pageTracker.logShareClick(title)
            PCTSdk.sConfig.clickDelegate.onSharePodcastClick(id, title)
        }
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    override fun onPlayButtonClicked(episode: EpisodeUIModel) {
        // The host app decides through the delegate's callback whether playback may start; only a
        // true answer logs the click and toggles the episode.
        PCTSdk.sConfig.clickDelegate.onPlayClick { play ->
            if (play) {
                // The tracker receives the episode's playing flags as they were before the view
                // model changes them.
                pageTracker.onPlayBackStackChange(episode.title, episode.isNowPlaying, episode.isPlaying)
                viewModel.handlePlayPauseButtonClickedForEpisodeItem(episode)
            }
        }
    }

    override fun onFollowButtonClicked(
        context: Context,
        id: String,
        type: FollowType,
        latestState: FollowState,
        isUpdatedSuccess: Boolean
    ) {
        // Without a loaded podcast the method returns early, so neither the tracking event nor the
        // toast happens; otherwise it logs whether the new state is followed.
        viewModel.currentPodcast?.run {
            pageTracker.logFollowButtonClick(title, latestState == FollowState.TRUE)
        } ?: return

        // The toast reports the new follow state and whether the update succeeded.
        showFollowActionHandledToast(context, view, latestState, isUpdatedSuccess)
    }

    override fun onSortClick(podcastId: String) {}
}
