/*
 * Shows GIFs in a two-column staggered grid with a search box above it, and returns the GIF the
 * user taps to the hosting activity as that activity's result. When the query is blank the grid
 * shows popular GIFs; otherwise it shows search results for the query. onCreateView binds the
 * views. onActivityCreated then creates the presenter, sets up the list and the search listener,
 * and requests the first page of popular GIFs. The presenter answers through updateGifs or
 * onLoadError, which hide the spinner and then either fill the adapter or show an error text. The
 * fields loading and searchQuery are shared by the search listener, the scroll listener and
 * updateGifs. loading is set before every request and cleared only in updateGifs.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.ui.presenter.GifPresenter
import com.yahoo.canvass.stream.ui.view.adapter.GifAdapter
import com.yahoo.canvass.stream.ui.view.decoration.GridSpaceItemDecoration
import com.yahoo.canvass.stream.ui.view.listener.GifSelectedListener
import com.yahoo.canvass.stream.ui.view.widget.GifSelectorView
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.ThemeUtils

class GifSelectorFragment : BaseFragment(), GifSelectedListener, GifSelectorView {

    companion object {
        fun newInstance() = GifSelectorFragment()
    }

    /**
     * Holds the text last passed to searchGifs. A blank value means the grid holds popular GIFs.
     * The scroll listener uses it to choose which kind of next page to request, and onGifSelected
     * logs it and stores it on the chosen GIF.
     */
    private var searchQuery: String = ""
    /**
     * Created in onActivityCreated, so this is null before that point and every call through it
     * uses ?. and does nothing while it is null.
     */
    private var presenter: GifPresenter? = null
    private var adapter: GifAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * True from the moment a request is sent until updateGifs receives its page. The scroll
     * listener checks it so that a burst of scroll events does not fire several next-page
     * requests.
     */
    private var loading = false

    private lateinit var searchView: SearchView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorMessage: TextView
    private lateinit var gifList: RecyclerView

    private fun hideErrorMessage() {
        // The visibility changes are made only while the fragment is attached to an activity,
        // because presenter callbacks can arrive after it has been detached.
        if (activity != null && isAdded) {
            errorMessage.visibility = View.GONE
        }
    }

    private fun hideProgressBar() {
        if (activity != null && isAdded) {
            if (progressBar.visibility == View.VISIBLE) {
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun showError(@StringRes stringResourceId: Int) {
        if (activity != null && isAdded) {
            errorMessage.text = resources.getString(stringResourceId)
            errorMessage.visibility = View.VISIBLE
            // Hiding the spinner here keeps the error text from showing under a running progress
            // indicator.
            hideProgressBar()
        }
    }

    private fun showProgressBar() {
        // Customize the progress bar
        val progressBarColor = ContextCompat
                .getColor(requireActivity(), R.color.canvass_progress_bar_center_color)
        // SRC_IN keeps the alpha shape of the indeterminate drawable and replaces its color with
        // the theme color. Unlike the hide helpers, this has no isAdded guard, and requireActivity
        // throws if the fragment is detached.
        progressBar.indeterminateDrawable.colorFilter = PorterDuffColorFilter(
                progressBarColor, PorterDuff.Mode.SRC_IN)
        progressBar.visibility = View.VISIBLE
    }

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting logs the keyword to analytics and hides the keyboard, then runs the same
            // search that typing runs.
            override fun onQueryTextSubmit(query: String): Boolean {
                Analytics.logEvent("canvass_compose_gif_search_entered", true, Config.EventTrigger.SCREEN_VIEW,
                        Analytics.populateCommonParams(Analytics.Itc.STAYING, null,
                                "cmmt_gif",
                                "gif search $query").apply {
                            put("keyword", query)
                        })
                KeyboardUtils.hideKeyboard(searchView)
                searchGifs(query)
                return true
            }

            // Every change in the text starts a new first-page request. Clearing the box makes the
            // query blank, which switches back to popular GIFs through searchGifs.
            override fun onQueryTextChange(query: String): Boolean {
                searchGifs(query)
                return true
            }
        })
    }

    private fun customizeSearchView() {
        // The inner parts of the platform SearchView are found through their framework id names at
        // runtime. If a name is missing, getIdentifier returns 0, findViewById yields null, and
        // the ?. calls below skip that piece of customization.
        val searchIconId = searchView.context.resources.getIdentifier(
                "android:id/" + "search_mag_icon", null, null)
        val searchIcon = searchView
                .findViewById<ImageView>(searchIconId)
        var drawable = ContextCompat
                .getDrawable(requireActivity(), R.drawable.canvass_search)
        // The search icon is tinted white only in night mode; the close icon is never tinted.
        if (ThemeUtils.isNightMode(requireActivity())) {
            drawable?.let {
                DrawableCompat.setTint(it,
                        ContextCompat.getColor(requireActivity(), R.color.solid_white))
            }
        }
        searchIcon?.setImageDrawable(drawable)

        val closeIconId = searchView.context.resources.getIdentifier(
                "android:id/" + "search_close_btn", null, null)
        val closeIcon = searchView.findViewById<ImageView>(closeIconId)
        drawable = ContextCompat
                .getDrawable(requireActivity(), R.drawable.canvass_remove)
        closeIcon?.setImageDrawable(drawable)

        val searchTextId = searchView.context.resources.getIdentifier(
                "android:id/" + "search_src_text", null, null)
        searchView.findViewById<AutoCompleteTextView>(searchTextId)?.let {
            // The extra start padding is added to the existing padding, and the other three sides
            // are kept unchanged.
            it.setPadding(
                    it.paddingStart + resources
                            .getDimensionPixelSize(R.dimen.canvass_search_view_text_padding_start),
                    it.paddingTop, it.paddingEnd, it.paddingBottom)
            // getDimension already returns pixels, so the unit is PX to avoid a second density
            // scaling.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.canvass_search_view_text_size))
            it.setTextColor(ContextCompat
                    .getColor(requireActivity(), R.color.canvass_text_color))
            it.setHintTextColor(ContextCompat
                    .getColor(requireActivity(), R.color.canvass_input_text_color))
        }

        val identifier = searchView.context.resources.getIdentifier(
                "android:id/" + "search_plate", null, null)
        searchView.findViewById<View>(identifier)
                ?.setBackgroundColor(
                        ContextCompat
                                .getColor(requireActivity(), R.color.canvass_card_background))
    }

    private fun loadPopularGifs(firstPage: Boolean) {
        // loading is set before the request is made, so the scroll listener stays quiet until
        // updateGifs clears it.
        loading = true
        presenter?.getPopularGifs(firstPage)
    }

    private fun searchGifs(query: String) {
        searchQuery = query
        loading = true
        // A query that is empty or only whitespace falls back to the first page of popular GIFs.
        // Any other query requests the first page of results, which updateGifs treats as a reset
        // of the grid.
        if (query.isNotBlank()) {
            presenter?.getGifSearchResults(true, query)
        } else {
            loadPopularGifs(true)
        }
    }

    /**
     * Returns true when the visible items reach within two of the end of a list that holds at
     * least 20 items. Example: 6 children, first visible position 14, and 22 items give 6+14=20 >=
     * 22-2, so the result is true. With 19 items the result is false, so a short first page never
     * triggers paging. A null layout manager gives false.
     */
    private fun isNearEnd(layoutManager: StaggeredGridLayoutManager?): Boolean {
        layoutManager?.let {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            // One position is returned per span; only the first span's position is used. Passing
            // null lets the layout manager allocate the array.
            val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null)
            val firstVisibleItemPosition = if (firstVisibleItemPositions != null
                    && firstVisibleItemPositions.isNotEmpty()) {
                firstVisibleItemPositions[0]
            } else {
                0
            }
            // The >= 0 test rules out RecyclerView.NO_POSITION (-1), which is returned when
            // nothing has been laid out yet.
            return (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 2
                    && firstVisibleItemPosition >= 0 && totalItemCount >= 20)
        }
        return false
    }

    private fun setupGifList() {
        // Two vertical spans. The adapter is stored inside this apply block and receives the
        // fragment as its selection listener.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            adapter = GifAdapter(this@GifSelectorFragment)
            gifList.setHasFixedSize(true)
            gifList.adapter = adapter
            gifList.layoutManager = this
            gifList.addItemDecoration(GridSpaceItemDecoration.fromPixels(
                    resources.getDimensionPixelSize(R.dimen.canvass_gif_selector_margin),
                    resources.getDimensionPixelSize(R.dimen.canvass_gif_selector_margin)))
            // GAP_HANDLING_NONE stops the layout manager from shuffling items between the columns
            // to close gaps while scrolling.
            setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        }
        // Hide error
        hideErrorMessage()
        // Show the progress bar
        showProgressBar()
        // Customize the search view
        customizeSearchView()
        // Scroll listener
        gifList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                /*
                We will only be able to load next page once the current request is successful
                 */
                if (!loading && isNearEnd(layoutManager)) {
                    // A blank query pages popular GIFs. Otherwise the stored query pages its
                    // search results, with false so that the new items are appended to the grid.
                    if (searchQuery.isBlank()) {
                        loadPopularGifs(false)
                    } else {
                        loading = true
                        presenter?.getGifSearchResults(false, searchQuery)
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setStatusBarColor()
        customizeToolbar(resources.getString(R.string.canvass_select_gif))
        // The presenter is given the application context and this fragment as its view, which
        // receives updateGifs and onLoadError.
        presenter = GifPresenter(requireActivity().applicationContext, this)
        setupGifList()
        setupSearchView()
        // Must run after setupGifList, because that call creates the adapter that updateGifs fills
        // and shows the progress bar that the response hides.
        loadPopularGifs(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.canvass_fragment_gif_selector, container, false)?.apply {
            searchView = findViewById(R.id.search_gif)
            progressBar = findViewById(R.id.progress_bar)
            errorMessage = findViewById(R.id.error_message)
            gifList = findViewById(R.id.show_gif)
        }
    }

    /**
     * Logs the query and the URL of the first rendition, then puts the GIF, tagged with the
     * current query as its searchTerm, into the result Intent under "gif". Finally it sets
     * RESULT_OK and finishes the activity. A null gif still finishes the activity, with a null
     * extra.
     */
    override fun onGifSelected(gif: Gif?) {
        Analytics.logEvent("canvass_compose_gif_selected", true, Config.EventTrigger.TAP,
                Analytics.populateCommonParams(Analytics.Itc.STAYING, null,
                        "cmmt_gif",
                        "selected").apply {
                    put("keyword", searchQuery)
                    put("gif_url", gif?.gifs?.firstOrNull()?.gifImages?.url)
                })

        val data = Intent().apply {
            gif?.searchTerm = searchQuery
            putExtra("gif", gif)
        }
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }

    /**
     * With reset, the adapter's content is replaced and fully redrawn. Without reset, the items
     * are appended and only the new range is announced. Example: 20 items plus a page of 10 gives
     * notifyItemRangeInserted(20, 10).
     */
    override fun updateGifs(reset: Boolean, gifs: List<Gif>) {
        hideProgressBar()
        hideErrorMessage()
        if (reset) {
            adapter?.clear()
            adapter?.addAll(gifs)
            adapter?.notifyDataSetChanged()
        } else {
            // The count is read before addAll so that it marks where the new items start.
            val offset = adapter?.itemCount ?: 0
            adapter?.addAll(gifs)
            adapter?.notifyItemRangeInserted(offset, gifs.size)
        }
        loading = false
    }

    /**
     * On failure the grid is emptied and the error text is shown in its place.
     */
    override fun onLoadError(@StringRes stringResourceId: Int) {
        hideProgressBar()
        showError(stringResourceId)
        adapter?.clear()
        adapter?.notifyDataSetChanged()
    }
}
