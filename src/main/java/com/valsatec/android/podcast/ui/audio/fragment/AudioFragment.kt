/*
 * Shows one podcast episode's page: a list fed by AudioViewModel's LiveData, a toolbar, a loader,
 * an error view, and a background tinted from the episode cover. onCreateView finds the views and
 * sets up the empty view and toolbar, then calls initAudioContent, which builds the adapter and
 * subscribes to data, fetch-error and player-error streams. Clicks and seek events from the cover
 * and player view holders arrive through the listener interfaces and are passed to the view model
 * or the SDK click delegate, mostly with a tracker log. The episode id, podcast id and
 * discovery-button flag are read from the arguments bundle.
 */
package com.valsatec.android.podcast.ui.audio.fragment

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTError
import com.valsatec.android.podcast.core.sub_module.PCTUi
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiAudioPageState
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.tracking.AudioPageTracker
import com.valsatec.android.podcast.core.utils.view.PCTEmptyView
import com.valsatec.android.podcast.follow.utils.showLoadingErrorMessage
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.audio.adapter.AudioAdapter
import com.valsatec.android.podcast.ui.audio.viewholder.CoverViewHolder
import com.valsatec.android.podcast.ui.audio.viewholder.PlayerViewHolder
import com.valsatec.android.podcast.ui.audio.viewmodel.AudioViewModel
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.common.fragment.PCTUiFragment
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.yahoo.mobile.client.android.libs.mango.Loader

/**
 * Audio page
 */
class AudioFragment constructor(private val showDiscoveryButton: Boolean = false) : PCTUiFragment(),
        CoverViewHolder.OnClickListener,
        PlayerViewHolder.OnActionListener,
        CoverViewHolder.OnLoadListener {

    /**
     * These views are assigned in onCreateView, so touching any of them before that call throws.
     */
    private lateinit var backgroundLayout: ConstraintLayout
    private lateinit var loadingView: Loader
    private lateinit var emptyView: PCTEmptyView
    private lateinit var toolbar: Toolbar

    private val audioPageTracker: AudioPageTracker = AudioPageTracker()

    /**
     * The factory runs on first access, which happens in initAudioContent during onCreateView, so
     * requireContext is valid there; a missing id becomes an empty string rather than null.
     */
    private val viewModel: AudioViewModel by viewModels {
        val bundle = arguments
        val podcastId = bundle?.getString(BUNDLE_PODCAST_ID) ?: ""
        val episodeId = bundle?.getString(BUNDLE_EPISODE_ID) ?: ""
        return@viewModels AudioViewModel.Factory(requireContext().applicationContext as Application,
                PodcastServiceConnection.getInstance(requireContext()),
                podcastId,
                episodeId)
    }

    /**
     * The bundle value wins, and the constructor value is used only when there are no arguments or
     * no key. After recreation through the no-argument constructor the parameter is false, so only
     * the bundle keeps the flag.
     */
    private fun showsDiscoveryButton(): Boolean =
        arguments?.getBoolean(BUNDLE_SHOW_DISCOVERY_BUTTON, showDiscoveryButton) ?: showDiscoveryButton

    private lateinit var audioRecyclerView: RecyclerView
    private lateinit var audioAdapter: AudioAdapter
    /**
     * Adds a 20 dp inset on the left and right of every item; requireContext is called on each
     * layout pass, so this only works while the fragment is attached.
     */
    private var itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = ViewUtils.toPixels(requireContext(), 20F)
            outRect.right = ViewUtils.toPixels(requireContext(), 20F)
        }
    }

    /**
     * The item animator is removed so that setData updates replace rows without animating. The
     * scroll listener shows the episode title while the list moves; once it is idle, the title
     * stays only if the list can still scroll up. For example, after scrolling back to the top,
     * canScrollVertically(-1) is false and the title is cleared.
     */
    private fun initAudioContent() {
        audioAdapter = AudioAdapter(this, this, this)
        audioRecyclerView.addItemDecoration(itemDecoration)
        val layoutManager = LinearLayoutManager(requireContext())
        audioRecyclerView.layoutManager = layoutManager
        audioRecyclerView.itemAnimator = null
        audioRecyclerView.adapter = audioAdapter
        audioRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val title = viewModel.currentEpisode?.title ?: ""
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.canScrollVertically(-1)) {
                        toolbar.title = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    } else {
                        toolbar.title = ""
                    }
                } else {
                    toolbar.title = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            }
        })
        // All three observers use viewLifecycleOwner, so they detach when the view is destroyed
        // and are added again on the next onCreateView. If the LiveData already holds a value, the
        // observer fires at once.
        viewModel.data.observe(viewLifecycleOwner, Observer {
            showData(it)
        })

        viewModel.dataFetchError.observe(viewLifecycleOwner, Observer {
            showDataFetchError(it)
        })

        viewModel.playerError.observe(viewLifecycleOwner, Observer {
            // The observers are bound to the fragment view's lifecycle. This check keeps
            // requireContext and requireView from throwing when an error arrives with no view
            // attached.
            if (context != null && view != null) {
                requireContext().showLoadingErrorMessage(requireView())
            }
        })
    }

    /**
     * Used for both the first load and later updates; it hides the loader and any error shown
     * earlier.
     */
    private fun showData(data: List<PCTUIModel>) {
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        audioAdapter.setData(data)
    }

    /**
     * The loader stays hidden until the empty view's retry button shows it again.
     */
    private fun showDataFetchError(error: PCTError) {
        loadingView.visibility = View.GONE
        emptyView.setError(error)
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Runs from Palette's asynchronous callback, so the fragment may be detached by then; without
     * a context it returns early. The four evenly spaced stops fade from the dominant colour to
     * the background colour over the top third, and the rest is solid. A null palette makes all
     * four stops the background colour.
     */
    private fun applyPaletteBackground(palette: Palette?) {
        if (context == null) return

        val resources = requireContext().resources
        val foregroundColor = ResourcesCompat.getColor(resources, R.color.pct_core_backgroundlvl2, null)
        val dominantColor = palette?.getDominantColor(foregroundColor) ?: foregroundColor
        val paletteBackground = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(dominantColor, foregroundColor, foregroundColor, foregroundColor))
        backgroundLayout.background = paletteBackground
    }

    /**
     * The click is logged even when the host is not a PCTActivity, in which case no page opens.
     */
    private fun onDiscoverClick(view: View) {
        audioPageTracker.logToDiscoveryClick(viewModel.currentEpisode?.title ?: "")
        (activity as? PCTActivity)?.openFragment(PCTUi.PageType.DISCOVER)
    }

    private fun onNavigationClick(view: View) {
        activity?.onBackPressed()
    }

    override fun logScreen() {
        audioPageTracker.logScreenView()
    }

    /**
     * Opens the podcast page for the track's podcastId and passes on this page's discovery-button
     * setting.
     */
    override fun onArtistClick(track: EpisodeUIModel) {
        audioPageTracker.logToPodcastPage(track.podcastTitle ?: "")
        (activity as? PCTActivity)?.openFragment(PCTUi.PageType.PODCAST, "", track.podcastId, showDiscoverButton = showsDiscoveryButton())
    }

    /**
     * A null bitmap leaves the current background unchanged.
     */
    override fun onCoverLoadFinished(bitmap: Bitmap?) {
        bitmap?.let {
            Palette.from(it).generate { palette ->
                applyPaletteBackground(palette)
            }
        }
    }

    /**
     * The loader and empty view must be assigned before initAudioContent, because an observer
     * firing at once calls showData or showDataFetchError, which use both.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.pct_ui_fragment_audio, container, false)
        audioRecyclerView = rootView.findViewById(R.id.rv_audio)
        backgroundLayout = rootView.findViewById(R.id.cl_background)

        val emptyContainer = rootView.findViewById<ViewGroup>(R.id.fl_emptyview_container)
        // The SDK's view factory supplies the empty view; it fills its container and stays hidden
        // until a fetch error.
        emptyView = PCTSdk.sConfig.viewFactory.createEmptyView(requireContext())
        emptyContainer.addView(emptyView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        emptyView.visibility = View.GONE
        // Retry shows the loader and asks for a reload; the result comes back through the data or
        // dataFetchError observers.
        emptyView.setEventHandler(object : PCTEmptyView.EventHandler {
            override fun onActionButtonClicked(context: Context) {
                loadingView.visibility = View.VISIBLE
                viewModel.reloadEpisode()
            }
        })

        toolbar = rootView.findViewById(R.id.pct_ui_audio_toolbar)
        // mutate() keeps the white tint on this toolbar's icon, not on other users of the same
        // drawable.
        toolbar.navigationIcon?.mutate()?.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        // Without the flag, the discovery text view keeps the visibility set in the layout and has
        // no click listener.
        if (showsDiscoveryButton()) {
            val toDiscoveryView = toolbar.findViewById<TextView>(R.id.tv_todiscover)
            toDiscoveryView.visibility = View.VISIBLE
            toDiscoveryView.setOnClickListener {
                onDiscoverClick(it)
            }
        }
        toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        loadingView = rootView.findViewById(R.id.pct_ui_audio_loader)
        // The loader is tinted with the SDK main colour and stays visible until data or an error
        // arrives.
        loadingView.colorFilter = PorterDuffColorFilter(PCTSdk.sConfig.resourcesConfig.mainColor, PorterDuff.Mode.SRC_ATOP)
        loadingView.visibility = View.VISIBLE

        initAudioContent()
        return rootView
    }

    /**
     * Clears all play records through the view model, then logs the action.
     */
    override fun onDeletePlayRecordsClicked() {
        viewModel.deleteAllPlayRecords()
        audioPageTracker.logRemoveAllPlayRecords()
    }

    override fun onFastForwardClick(track: EpisodeUIModel) {
        viewModel.handleFastForward()
        audioPageTracker.logFastForwardClick()
    }

    /**
     * The click delegate decides whether playback may start. Only when its callback gets true does
     * the tracker log the title and current playing flags, and then the view model acts on the
     * click.
     */
    override fun onPlayButtonClick(track: EpisodeUIModel) {
        PCTSdk.sConfig.clickDelegate.onPlayClick { playStart ->
            if (playStart) {
                audioPageTracker.onPlayBackStackChange(track.title, track.isNowPlaying, track.isPlaying)
                viewModel.handlePlayButtonClicked()
            }
        }
    }

    override fun onPlaySpeedChangeClicked(track: EpisodeUIModel, newSpeed: Float) {
        viewModel.changePlaySpeed(newSpeed)
        audioPageTracker.onPlaySpeedChanged(newSpeed)
    }

    override fun onRewindClick(track: EpisodeUIModel) {
        viewModel.handleRewind()
        audioPageTracker.logRewindClick()
    }

    /**
     * A null podcastTitle is sent as an empty string.
     */
    override fun onShareClick(track: EpisodeUIModel) {
        audioPageTracker.logShareClick(track.title)
        PCTSdk.sConfig.clickDelegate.onShareEpisodeClick(track.podcastId, track.podcastTitle
                ?: "", track.id, track.title)
    }

    /**
     * seekStart marks the start of a drag, and seekEnd moves to the final position and logs it.
     */
    override fun seekEnd(track: EpisodeUIModel, position: Long) {
        viewModel.seekTo(position)
        audioPageTracker.logSeek()
    }

    override fun seekStart(track: EpisodeUIModel) {
        viewModel.seekStart()
    }

    /**
     * Reads the same bundle keys as the view model factory, using an empty string when a key is
     * missing; the episode id comes first.
     */
    override fun createUiPageState(): PCTUiAudioPageState {
        val bundle = arguments
        val episodeId = bundle?.getString(BUNDLE_EPISODE_ID) ?: ""
        val podcastId = bundle?.getString(BUNDLE_PODCAST_ID) ?: ""
        return PCTUiAudioPageState(episodeId, podcastId)
    }

    companion object {
        /**
         * These keys are shared by newInstance, the view model factory, showsDiscoveryButton and
         * createUiPageState, so a renamed key must change in every reader.
         */
        const val BUNDLE_EPISODE_ID = "EPISODE_ID"
        const val BUNDLE_PODCAST_ID = "PODCAST_ID"
        private const val BUNDLE_SHOW_DISCOVERY_BUTTON = "SHOW_DISCOVERY_BUTTON"
        /**
         * Both ids and showDiscoveryButton travel in the arguments bundle, so all survive
         * recreation.
         */
        fun newInstance(episodeId: String, podcastId: String, showDiscoveryButton: Boolean = false): AudioFragment {
            // The flag goes to both the constructor and the bundle, so it is correct before and
            // after recreation.
            return AudioFragment(showDiscoveryButton).apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_EPISODE_ID, episodeId)
                    putString(BUNDLE_PODCAST_ID, podcastId)
                    putBoolean(BUNDLE_SHOW_DISCOVERY_BUTTON, showDiscoveryButton)
                }
            }
        }
    }
}
