/*
 * Shows a stock's fundamental data in a quote tab: a list of rows, an update-time label and a
 * pencil ad, with pull-to-refresh and an empty view for errors. The symbol comes in through the
 * fragment arguments that newInstance sets, and the view model is built from it. Data reloads on
 * every resume and on each swipe. Three LiveData streams drive the screen: list data hides the
 * loader and empty view and shows the content, the update time fills the label, and errors stop
 * loading and may show an empty view whose button opens wireless settings or retries.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView

class QspFundamentalFragment : QspTabFragment() {

    /**
     * Throws IllegalArgumentException, with the key as its message, when the argument is missing
     * or is not a YSSymbol, so the fragment must be built through newInstance or an equal bundle.
     * Creating the view model is the first read of this value.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The view model is scoped to the fragment, so it outlives view recreation and keeps its data
     * while observers are attached again in onViewCreated.
     */
    private val viewModel: QspFundamentalViewModel by viewModels { QspFundamentalViewModel.Factory(ysSymbol) }

    // Views are looked up lazily and released with the fragment's view lifecycle
    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_fundamental)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_qsp_fundamental)
    }
    private val scrollView: NestedScrollView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<NestedScrollView>(R.id.nsv_fragment_qsp_fundamental)
    }
    private val recyclerView: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_fundamental)
    }
    private val updateTimeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_qsp_fundamental_update_time)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_qsp_fundamental)
    }
    private val pencilAd: YSPencilAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSPencilAdView>(R.id.pencil_ad_fragment_qsp_fundamental)
    }

    companion object {
        val TAG: String = QspFundamentalFragment::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Stores the symbol as a Parcelable under ARG_YSSYMBOL, the key that ysSymbol reads back.
         */
        fun newInstance(ysSymbol: YSSymbol) = QspFundamentalFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_qsp_fundamental, container, false)

    /**
     * onResume runs after onViewCreated, so the observers below already exist when this reload
     * delivers data. The reload also runs on the first show and on every return to the tab.
     */
    override fun onResume() {
        super.onResume()
        viewModel.updateData()
        refreshPencilAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.adapter = QspFundamentalListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerDecoration())

        swipeRefreshLayout.setColorSchemeColors(
            swipeRefreshLayout.context.getStyledAttrs().getColor(R.attr.ysLoaderSwipeRefresh)
        )
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.updateData()
        }

        // Each list update ends loading and any swipe spinner, shows the scroll content and clears
        // a previously shown empty view.
        viewModel.fundamentalLiveData.observe(viewLifecycleOwner) {
            loader.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false
            scrollView.visibility = View.VISIBLE
            (recyclerView.adapter as? QspFundamentalListAdapter)?.submitList(it)
            hideEmptyView()
        }

        viewModel.updateTimeLiveData.observe(viewLifecycleOwner) {
            updateTimeTv.text = string(R.string.fundamental_update_time, it)
        }

        // Errors only stop the loader and the spinner. The content stays as it is unless
        // showEmptyView switches to the empty view.
        viewModel.error.observe(viewLifecycleOwner) {
            loader.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false

            showEmptyView(it)
        }
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE
    }

    private fun showEmptyView(error: Error) {
        // Only errors presented as an empty view are shown. Any other error returns here and
        // leaves the current content on screen.
        val presentType = error.presentType as? Error.PresentType.EmptyView ?: return
        emptyView.builder()
            .icon(presentType.iconRes)
            .title(presentType.title)
            .actionText(presentType.actionText ?: "")
            .onActionButtonClicked {
                // NetworkUnavailable opens system settings, and Default goes back to the loading
                // state and reloads. Every other error makes the button do nothing.
                when (error) {
                    Error.NetworkUnavailable -> showNetworkSetting()
                    Error.Default -> {
                        loader.visibility = View.VISIBLE
                        scrollView.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        viewModel.updateData()
                    }
                    else -> {}
                }
            }
            .apply()
        // The empty view is made visible only after apply() has bound the icon, title and action,
        // and the content behind it is hidden.
        emptyView.visibility = View.VISIBLE
        scrollView.visibility = View.GONE
    }

    private fun showNetworkSetting() {
        startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    /**
     * Logs a Profile screen view tagged with this symbol's tracking id and category.
     */
    override fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Profile,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Profile
            ),
            true
        )
    }

    override fun refreshPencilAd() {
        // Asks the view model for a fresh ad, then observes it with viewLifecycleOwner. This needs
        // a created view, which holds when the call comes from onResume.
        viewModel.refreshPencilAd()

        // Only a non-null, non-empty ad list is bound, and only its first unit is used.
        viewModel.pencilAdUnit.observeUntil(
            viewLifecycleOwner,
            { adUnitList -> adUnitList != null && adUnitList.isNotEmpty() },
            { adUnitList ->
                val adUnit = adUnitList[0]
                // Binding fills the ad view before it is made visible.
                pencilAd.bindView(adUnit)
                pencilAd.visibility = View.VISIBLE
            }
        )
    }
}
