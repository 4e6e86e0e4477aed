/*
 * Shows the quote page for an international symbol: a price header in expanded and collapsed
 * forms, a toolbar title, and tab child fragments in a container. The symbol comes from the
 * arguments that newInstance sets, and it builds the QspIntlViewModel. The fragment observes the
 * view model's display quote and symbol name to fill the header and to ask the parent to redraw
 * the toolbar. changeChildFragment adds a tab's fragment on first use, or shows it and hides the
 * others, and then restores that tab's fixed header from two maps keyed by tab tag. The view
 * model's update job runs only between onResume and onPause.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.qsp.overview.IntlTendencyActivity
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteAnalyticTap
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteShare
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTabTap
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.util.setIntlFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setIntlPriceWithStyle
import com.yahoo.mobile.client.android.twstock.view.TabContentScrollingBehavior

class QspIntlFragment : Fragment(), QspInterface {

    companion object {
        const val FORMAT_DATE_TIME_TENDENCY = "HH:mm"
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_SELECTED_TAG = "SELECTED_TAG"

        /**
         * This is where the symbol argument is set; ysSymbol throws if a fragment is created
         * without it.
         */
        fun newInstance(ysSymbol: YSSymbol): QspIntlFragment {
            return QspIntlFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }

        private val TAG = QspIntlFragment::class.java.simpleName
    }

    /**
     * Each tag serves as both the child fragment manager tag and the key of the fixed header maps.
     * The order of entries in tabs gives the TabLayout positions.
     */
    enum class Tab(
        val tag: String,
        val tabTitle: Int,
        val fragmentCreateHandler: (ysSymbol: YSSymbol) -> QspTabFragment
    ) {
        Overview(
            tag = QspIntlOverviewFragment.TAG,
            tabTitle = R.string.qsp_tab_overview,
            fragmentCreateHandler = QspIntlOverviewFragment.Companion::newInstance
        )
    }

    // region view
    // header
    private val lastPriceTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_price) }
    private val fluctuationTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_fluctuation) }

    // collapsed header
    private val lastPriceCollapsedTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_price_collapsed) }
    private val fluctuationCollapsedTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_fluctuation_collapsed) }
    private val timeTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_price_time) }
    private val taTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TextView>(R.id.tv_fragment_qsp_ta) }
    /**
     * These overrides expose the header views and app bar through QspInterface. Each lookup lambda
     * calls requireView(), so it can only succeed while the fragment has a view.
     */
    override val headerVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.cl_fragment_qsp_header) }
    override val collapsedHeaderVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.cl_fragment_qsp_header_collapsed) }
    override val appBarLayout: AppBarLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<AppBarLayout>(R.id.appbar_fragment_qsp) }
    private val fragmentContainer: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.vg_fragment_qsp_container) }

    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TabLayout>(R.id.tab_fragment_qsp) }

    /**
     * Holds the layout that setFixedHeader inflates; it is emptied whenever a new layout is set or
     * none is recorded.
     */
    private val fixedHeaderContainer: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.vg_fragment_qsp_fixed_header) }

    // region field
    override val ysSymbol: YSSymbol by lazy {
        // A missing or wrongly typed argument throws IllegalArgumentException with the key as its
        // message. Being lazy, it is read only after newInstance has set arguments.
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory passes the symbol in, so the view model is built for this quote and kept across
     * configuration changes.
     */
    private val viewModel: QspIntlViewModel by viewModels {
        QspIntlViewModel.Factory(ysSymbol)
    }

    /**
     * Two maps, keyed by Tab.tag: the layout id and the visibility last set for the fixed header
     * of each tab.
     */
    private val fixedHeaderResMap = mutableMapOf<String, Int>()
    private val fixedHeaderIsVisibleMap = mutableMapOf<String, Boolean>()

    /**
     * With one entry, every tabs.size > 1 branch below is skipped, and index 0 is used directly.
     */
    val tabs: List<Tab> by lazy {
        listOf(Tab.Overview)
    }

    val intlQuoteLiveData: LiveData<IntlSymbolQuote> by lazy {
        viewModel.intlQuoteLiveData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qsp_intl, container, false)
    }

    override fun onDestroyView() {
        // Removes the listener added in onViewCreated, so each view's app bar gets one add and one
        // remove.
        appBarLayout.removeOnOffsetChangedListener(onOffSetChangedListener)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores -1 if changeChildFragment has not yet run; onViewStateRestored skips negative
        // values.
        outState.putInt(ARG_SELECTED_TAG, currentTabIndex)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // region header
        taTv.setOnClickListener {
            Tracker.logEvent(QuoteAnalyticTap.create(ysSymbol, true))
            showNewTendencyActivity()
        }

        appBarLayout.addOnOffsetChangedListener(onOffSetChangedListener)
        // endregion header

        viewModel.displayQuoteLiveData.observe(viewLifecycleOwner) { quote ->
            quote ?: return@observe

            // Indices drop the currency, so their price is styled without one.
            var currency = quote.currency
            if (ysSymbol.quoteType == QuoteType.Index) {
                currency = null
            }

            lastPriceTv.setIntlPriceWithStyle(
                quote.price,
                quote.changeFlag,
                currency = currency
            )
            // A null change flag is treated as Even when styling fluctuation, while the price
            // calls get the nullable flag as is.
            fluctuationTv.setIntlFluctuationWithStyle(
                quote.fluctuation,
                quote.changePercentage,
                quote.changeFlag ?: Quote.Change.Even
            )
            lastPriceCollapsedTv.setIntlPriceWithStyle(
                quote.price,
                quote.changeFlag,
                currency = currency,
                currencySizeInPixel = pixelSize(R.dimen.qsp_intl_price_currency_collapsed)
            )
            fluctuationCollapsedTv.setIntlFluctuationWithStyle(
                quote.fluctuation,
                quote.changePercentage,
                quote.changeFlag ?: Quote.Change.Even
            )
            // Prefers the server-formatted time. Otherwise raw seconds are formatted as "MM/dd
            // HH:mm:ss", and a null raw passes null to orDataEmpty.
            timeTv.text = quote.time?.fmt ?: StringUtils.orDataEmpty(quote.time?.raw?.let {
                getFormattedTimeFromLongSecond(
                    it,
                    "MM/dd HH:mm:ss"
                )
            })
        }

        // The toolbar title includes the symbol name, so each new name asks the parent to rebuild
        // the toolbar.
        viewModel.symbolName.observe(viewLifecycleOwner) {
            (parentFragment as? ToolbarInvalidateListener)?.onToolbarInvalidate(ysSymbol)
        }

        (fragmentContainer.layoutParams as CoordinatorLayout.LayoutParams).apply {
            // More than one tab: the tab-aware scrolling behavior and a visible tab bar.
            // Otherwise: the plain app bar behavior with the bar hidden. Reassigning layoutParams
            // applies the behavior change.
            if (tabs.size > 1) {
                behavior = TabContentScrollingBehavior()
                fragmentContainer.layoutParams = this
                tabLayout.isVisible = true
                tabs.forEach {
                    tabLayout.addTab(tabLayout.newTab().setText(it.tabTitle))
                }
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab ?: return

                        logTabClick(tab.position)
                        changeChildFragment(tab.position)
                    }
                })
                // After recreation the fragment manager restores child fragments, so a tab
                // fragment is added only when none exist, which avoids a duplicate.
                if (childFragmentManager.fragments.isEmpty()) {
                    // TabLayout selects the first tab added, before this listener existed, so no
                    // selection callback fired and the first fragment must be loaded here.
                    changeChildFragment(tabLayout.selectedTabPosition)
                }
            } else {
                behavior = AppBarLayout.ScrollingViewBehavior()
                fragmentContainer.layoutParams = this
                tabLayout.isVisible = false
                if (childFragmentManager.fragments.isEmpty()) {
                    changeChildFragment(0)
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.let {
            // getInt gives 0 when the key is missing. With one tab the bar has no tabs, so
            // getTabAt returns null and nothing is selected.
            it.getInt(ARG_SELECTED_TAG)
                .takeIf { it >= 0 }
                ?.let {
                    tabLayout.getTabAt(it)?.select()
                }
        }
    }

    override fun onPause() {
        // Paired with startUpdateJob in onResume, so the job runs only while the fragment is
        // resumed.
        viewModel.stopUpdateJob()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        (parentFragment as? ToolbarInvalidateListener)?.onToolbarInvalidate(ysSymbol)
        viewModel.startUpdateJob()
    }

    /**
     * Null until the view model has published a name; the toolbar and tendency screen then use an
     * empty string.
     */
    override val symbolName: String?
        get() = viewModel.symbolName.value

    override val toolbarConfig: ToolbarConfig
        get() = createQuoteToolbarConfig()

    /**
     * An unknown tab is ignored. Selecting a tab fires the listener, which logs the click and
     * swaps the child fragment. With one tab, getTabAt returns null and nothing happens.
     */
    override fun selectTab(tab: Tab) {
        val index = tabs.indexOf(tab)
        if (index < 0) {
            return
        }
        tabLayout.getTabAt(index)?.select()
    }

    override fun logClickQuoteAlert() {
    }

    override fun logCurrentTabScreen() {
        // With a single tab the tab bar holds no tabs, so index 0 is used. Otherwise, with no
        // selected tab the position is -1, getOrNull gives null, and nothing is logged.
        tabs.getOrNull(if (tabs.size > 1) tabLayout.selectedTabPosition else 0)?.tag?.let { tag ->
            (childFragmentManager.findFragmentByTag(tag) as? QspTabFragment)?.logScreen()
        }
    }

    /**
     * An index outside tabs does nothing and leaves currentTabIndex unchanged. For a new tab, the
     * fragment is created, added under its tag and logs its screen. For a known tab, every other
     * child is hidden, this one is shown, and it logs its screen and refreshes its pencil ad.
     */
    private fun changeChildFragment(index: Int) {
        tabs.getOrNull(index)?.tag?.let { tag ->
            currentTabIndex = index
            val transaction = childFragmentManager.beginTransaction()
            var fragment = childFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                fragment = tabs.getOrNull(index)?.fragmentCreateHandler?.invoke(ysSymbol)?.also {
                    transaction.add(R.id.vg_fragment_qsp_container, it, tag)
                    it.logScreen()
                } ?: return
            } else {
                // Compares by tag, so child fragments with no tag are hidden as well.
                childFragmentManager.fragments.filterNot {
                    it.tag == fragment.tag
                }.forEach {
                    transaction.hide(it)
                }

                transaction.show(fragment)

                (fragment as? QspTabFragment)?.also {
                    it.logScreen()
                    it.refreshPencilAd()
                }
            }
            // Allowing state loss lets a switch made after state is saved go through without
            // throwing, though that switch may not survive recreation.
            transaction.commitAllowingStateLoss()
            // 切換 tab 後，fixed header 狀態會被移除，除非有記錄才需要恢復
            resetFixedHeader(tag)
        }
    }

    /**
     * Uses the same index rule as logCurrentTabScreen: 0 for a single tab, otherwise the selected
     * position.
     */
    private fun getCurrentFragment(): QspTabFragment? {
        return tabs.getOrNull(if (tabs.size > 1) tabLayout.selectedTabPosition else 0)?.tag?.let { tag ->
            childFragmentManager.findFragmentByTag(tag) as? QspTabFragment
        }
    }

    /**
     * Builds the title from the original id, in pebble color at an absolute 16sp, followed by a
     * space and the name in default style. Example: id "AAPL" and name "Apple" give "AAPL Apple",
     * with both spans on characters 0 to 4. Exclusive spans keep the appended name unstyled.
     */
    private fun createQuoteToolbarConfig(): ToolbarConfig.QuoteToolbar {
        val symbolName = symbolName.orEmpty()
        val originalId = ysSymbol.originalId.orEmpty()

        val titleText = SpannableStringBuilder()
        val titleSpan =
            AbsoluteSizeSpan(16.getSpInt(), false)
        val start = titleText.length
        val companyNameSpan =
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.text_pebble))

        val companyNameSpanStart = titleText.length
        titleText.append(originalId)
        titleText.setSpan(companyNameSpan, companyNameSpanStart, titleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleText.setSpan(titleSpan, start, titleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleText.append(" $symbolName")

        return ToolbarConfig.QuoteToolbar(titleText)
    }

    /**
     * Forwards the chart point the user picked, with its previous close and time pattern, to the
     * view model.
     */
    override fun onChartQuoteSelect(chartQuote: QuoteChartData.ChartQuote?, chartPreviousClose: Double?, timeFormatPattern: String) {
        viewModel.onChartQuoteSelect(chartQuote, chartPreviousClose, timeFormatPattern)
    }

    /**
     * When the fragment is shown again, only the current tab's pencil ad is refreshed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getCurrentFragment()?.refreshPencilAd()
        }
    }

    /**
     * Stays -1 until changeChildFragment first succeeds with a valid index.
     */
    private var currentTabIndex = -1

    /**
     * Logs the resolved title string of the tapped tab, not its position.
     */
    private fun logTabClick(tabIndex: Int) {
        tabs.getOrNull(tabIndex)?.also {
            Tracker.logEvent(
                QuoteTabTap.create(
                    ysSymbol,
                    string(it.tabTitle)
                )
            )
        }
    }

    /**
     * No recorded layout clears the container, and no recorded visibility hides it. setFixedHeader
     * writes the same id back under the current tab's tag.
     */
    private fun resetFixedHeader(tabTag: String) {
        setFixedHeader(fixedHeaderResMap[tabTag])
        setFixedHeaderVisibility(fixedHeaderIsVisibleMap[tabTag] ?: false)
    }

    /**
     * Records the id under the current tab's tag (the selected position when there are several
     * tabs) and inflates it into the emptied container. A null id only clears the container and
     * keeps any recorded entry.
     */
    fun setFixedHeader(@LayoutRes id: Int?) {
        id?.let {
            fixedHeaderContainer.removeAllViews()
            fixedHeaderResMap[
                if (this.tabs.size > 1) {
                    this.tabs[tabLayout.selectedTabPosition].tag
                } else {
                    this.tabs[0].tag
                }
            ] = it
            LayoutInflater.from(context).inflate(it, fixedHeaderContainer)
        }
            ?: fixedHeaderContainer.removeAllViews()
    }

    /**
     * Visibility is stored per tab, so resetFixedHeader can restore it when that tab is shown
     * again.
     */
    fun setFixedHeaderVisibility(isVisible: Boolean) {
        fixedHeaderIsVisibleMap[
            if (this.tabs.size > 1) {
                this.tabs[tabLayout.selectedTabPosition].tag
            } else {
                this.tabs[0].tag
            }
        ] = isVisible
        fixedHeaderContainer.isVisible = isVisible
    }

    /**
     * If the overview child exists, its answer is returned as is. Otherwise the inherited handling
     * decides.
     */
    override fun onBackPressed(): Boolean {
        (childFragmentManager
            .findFragmentByTag(QspIntlOverviewFragment.TAG) as? QspIntlOverviewFragment)
            ?.let {
                return it.onBackPressed()
            }
        return super.onBackPressed()
    }

    /**
     * The sign of the raw change picks the message: negative gives Down, positive gives Up, and
     * zero or a missing change gives Even. For example, raw -1.5 gives the Down message.
     */
    override fun shareQsp() {
        val quote = viewModel.intlQuoteLiveData.value

        var changeFlag =
            quote?.change?.raw?.let {
                when {
                    it < 0.0 -> Quote.Change.Down
                    it > 0.0 -> Quote.Change.Up
                    else -> Quote.Change.Even
                }
            }

        val lastPrice = quote?.price?.fmt
        // The minus sign is stripped from the percentage, leaving direction to the choice of
        // message.
        val changeRate = quote?.changePercent?.fmt?.removePrefix("-")

        // The yahoo id is appended as a path segment, so Uri.Builder encodes it.
        val url = Uri.parse("https://stocks.example/quote")
            .buildUpon()
            .appendPath(ysSymbol.yahooId)
            .build()
            .toString()

        val content =
            when (changeFlag) {
                Quote.Change.Up -> string(R.string.qsp_share_content_up, symbolName, ysSymbol.originalId, lastPrice, changeRate, url)
                Quote.Change.Down -> string(R.string.qsp_share_content_down, symbolName, ysSymbol.originalId, lastPrice, changeRate, url)
                else -> string(R.string.qsp_share_content_even, symbolName, ysSymbol.originalId, lastPrice, changeRate, url)
            }

        // The share event is logged only when the symbol has a yahoo id.
        ysSymbol.yahooId?.let { Tracker.logEvent(QuoteShare.create(it)) }

        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            setType("text/html")
            putExtra(Intent.EXTRA_TEXT, content)
        }
        // Opens the system chooser with no title over a plain send intent that carries the message
        // text.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    /**
     * Passes the symbol and its name, empty if the name has not loaded yet.
     */
    fun showNewTendencyActivity() {
        startActivity(IntlTendencyActivity.createIntent(ysSymbol, symbolName.orEmpty()))
    }
}
