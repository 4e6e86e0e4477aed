/*
 * Shows one portfolio's holdings as a scrollable table under a summary header, both fed by
 * HoldingsViewModel's displayResult and summaryResult LiveData. Loaded HoldingRowItems are turned
 * into TableRowData by createRows and pushed into the TableLayout. Tapping a symbol opens its
 * quote screen, and tapping a shares cell opens either the add-lot dialog or the lot list. The
 * options menu can lock the screen to landscape or portrait, and an OrientationEventListener hands
 * rotation back to the sensor once the device has matched that lock and then turned away. Holdings
 * are refreshed each time this destination's back stack entry resumes, and viewModel observation
 * is bracketed by onResume and onPause.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.intArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.portfolio.management.PortfolioManagementMainDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PortfolioScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.navigateSafe
import com.yahoo.mobile.client.android.twstock.util.showReloginAlertDialog
import com.yahoo.mobile.client.android.twstock.util.showSnackbar
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.model.HoldingRowItem
import com.yahoo.mobile.client.android.twstock.view.model.HoldingsSummary

/**
 * Needs a portfolioId Int and a Portfolio.PortfolioType in its arguments, under the keys below.
 */
class HoldingsFragment : StockBaseFragment() {

    companion object {
        private val TAG = HoldingsFragment::class.java.simpleName

        /**
         * These keys must match the keys used in the bundle that navigates here.
         */
        private const val ARG_PORTFOLIO_ID = "portfolioId"
        private const val ARG_PORTFOLIO_TYPE = "portfolioType"
    }

    /**
     * Looked up again on every read, so it works only while the fragment is attached to a
     * navigation host.
     */
    private val navController get() = findNavController()
    /**
     * Read lazily, so a missing argument or one that is not an Int throws IllegalArgumentException
     * on first use. The viewModel factory reads it, so the first viewModel access triggers this
     * check.
     */
    private val portfolioId by lazy { arguments?.get(ARG_PORTFOLIO_ID) as? Int ?: throw IllegalArgumentException(ARG_PORTFOLIO_ID) }
    private val portfolioType by lazy { arguments?.get(ARG_PORTFOLIO_TYPE) as? Portfolio.PortfolioType ?: throw IllegalArgumentException(ARG_PORTFOLIO_TYPE) }
    /**
     * Row titles are 152dp wide, and each column width in the resource array is in dp and is
     * converted to pixels here. The symbol-click handler looks up the row by position in the list
     * currently held by displayResult. It therefore relies on createRows keeping that list's
     * order.
     */
    private val tableUiSpec by lazy {
        TableUiSpec(
            rowTitleWidth = getDpInt(152),
            columnWidth = intArray(R.array.holdings_table_column_width).map { getDpInt(it) },
            dividerColor = getStyledAttrs(requireContext()).getColor(R.attr.ysDividerPrimary),
            dividerSize = getDpInt(1),
            viewHolderFactory = HoldingsTableViewHolderFactory { position ->
                val displayHoldingRowItemResult = viewModel.displayResult.value?.getOrNull()
                // Before a successful load the result is null and the tap does nothing, and a row
                // without a symbol is ignored the same way.
                val holdingRowItem = displayHoldingRowItemResult?.get(position)
                holdingRowItem?.symbol?.let { symbol ->
                    Tracker.logEvent(QuoteTap.create(section = QuoteTap.Section.PortfolioLot, symbol = symbol))
                    activity?.startActivity(QspFactory.createIntent(symbol))
                }
            }
        )
    }
    /**
     * Each of these view lookups goes through requireView(), so none may be read before
     * onViewCreated or after the view is destroyed.
     */
    private val table by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.rv_fragment_cloud_portfolio_table)
    }

    private val summaryView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.layout_holdings_summary)
    }

    private val showValueBtn by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.btn_lot_eye)
    }

    private val marketValueTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_market_value)
    }

    private val marketValueHideTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_market_value_hide)
    }

    private val realizedGainValueTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_summary_realized_gain_value)
    }

    private val realizedGainValueHideTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_summary_realized_gain_value_hide)
    }

    private val unrealizedGainValueTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_summary_unrealized_gain_value)
    }

    private val unrealizedGainValueHideTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_summary_unrealized_gain_value_hide)
    }

    private val cashCurrencyTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_cash_currency)
    }

    private val updateTimeTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_holding_summary_update_time)
    }

    /**
     * Built from portfolioId and portfolioType, so creating the viewModel also checks both
     * arguments.
     */
    private val viewModel: HoldingsViewModel by viewModels { HoldingsViewModel.Factory(portfolioId, portfolioType) }

    /**
     * After each displayResult value the loader is hidden and exactly one of content and emptyView
     * is visible.
     */
    private val content by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<View>(R.id.content_fragment_holdings) }
    private val loader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<View>(R.id.loader_fragment_holdings) }
    private val emptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<EmptyView>(R.id.empty_view_fragment_holdings) }

    /**
     * Becomes true once the device's physical angle agrees with the orientation requested from the
     * menu. Only after that does a mismatch release the lock.
     */
    var isDeviceSyncedWithManualOrientation: Boolean = false
    // This is not the life cycle-aware, so remember to disable it when touching lifecycle.
    private val orientationEventListener: OrientationEventListener by lazy {
        // Angles of 60–120 or 240–300 count as landscape. Example: after "rotate to landscape" is
        // tapped with the phone upright at 0°, readings stay ignored while the flag is false. At
        // 90° the flag becomes true. Back at 0°, neither match branch applies, so the flag is
        // cleared, the listener disables itself, and FULL_USER is requested if system auto-rotate
        // is on. Until the first match, mismatches do nothing, so the lock survives while the user
        // turns the phone.
        object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                val isOrientationLandscape = (60..120).contains(orientation) || (240..300).contains(orientation)
                val isManualLandscape = activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                val isManualPortrait = activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                when {
                    isManualLandscape && isOrientationLandscape -> {
                        isDeviceSyncedWithManualOrientation = true
                    }
                    isManualPortrait && !isOrientationLandscape -> {
                        isDeviceSyncedWithManualOrientation = true
                    }
                    isDeviceSyncedWithManualOrientation -> {
                        isDeviceSyncedWithManualOrientation = false
                        disable()
                        if (isAutoRotate()) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                    }
                }
            }
        }
    }

    /**
     * The system auto-rotate setting is 1 when on. Any exception, such as a missing setting, is
     * treated as off.
     */
    private fun isAutoRotate(): Boolean {
        try {
            if (Settings.System.getInt(context?.contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1)
                return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Acts only on Shares cells whose holding is present and clickable and whose holdingType is
     * not "INDEX". A holding with no lots (null or 0) opens the lot editor in Add mode. Otherwise
     * it opens the list of existing lots.
     */
    private val onSharesClick = OnViewHolderClickListener {
        (it.holder.getConfiguration().data as? HoldingsDataType.Shares)?.let { shares ->
            val holding = shares.holding

            if (holding != null && shares.isClickable && holding.holdingType != "INDEX") {
                if (holding.lotCount == null || holding.lotCount == 0) {
                    val bundle = LotEditDialogFragment.newBundle(portfolioId, portfolioType, holding, LotEditDialogFragment.Mode.Add, null, true)
                    navController.navigateSafe(R.id.action_holdings_to_edit, bundle)
                } else {
                    val bundle = LotListDialogFragment.newBundle(portfolioId, portfolioType, holding)
                    navController.navigateSafe(R.id.action_holdings_to_lot_list, bundle)
                }
            }
        }
    }

    /**
     * Each list is reduced to its TableRowData entries before diffing, so entries of any other
     * type are left out of the comparison.
     */
    private val createDiff: (List<*>, List<*>) -> DiffUtil.Callback = { oldList: List<*>, newList: List<*> ->
        HoldingsRowDiffCallback(oldList.filterIsInstance(TableRowData::class.java), newList.filterIsInstance(TableRowData::class.java))
    }

    /**
     * A null market value is shown as "$" followed by the data_empty placeholder. The eye button
     * and the value visibility are then reset from holdingSummary.shouldShow.
     */
    @SuppressLint("")
    private fun bindSummaryModule(holdingSummary: HoldingsSummary) {
        marketValueTv.text = "$" + (holdingSummary.marketValue?.let { StringUtils.roundTwoDecimal(it) } ?: string(R.string.data_empty))
        setGainView(realizedGainValueTv, realizedGainValueHideTv, holdingSummary.realizedGain, holdingSummary.realizedGainPercent)
        setGainView(unrealizedGainValueTv, unrealizedGainValueHideTv, holdingSummary.unrealizedGain, holdingSummary.unrealizedGainPercent)
        cashCurrencyTv.text = holdingSummary.cashCurrency
        updateTimeTv.text = string(R.string.holdings_update_time, holdingSummary.updateTime)

        showValueBtn.isSelected = holdingSummary.shouldShow
        toggleLayoutWithShouldShowValue(holdingSummary.shouldShow)
    }

    /**
     * The visible view shows "gain (percent%)" and the hidden-value view shows only the percent.
     * Both are coloured by the sign of gain, not of gainPercent: positive is up, negative is down,
     * and zero or null is even. Example: a gain of -5.0 with a null percent gets the down colour,
     * and its percent part is the data_empty placeholder.
     */
    private fun setGainView(gainValueTv: TextView, gainValueHideTv: TextView, gain: Double?, gainPercent: Double?) {
        val gainStr = gain?.let { StringUtils.roundTwoDecimalWithSign(it) } ?: string(R.string.data_empty)
        val gainPercentStr = gainPercent?.let { StringUtils.roundTwoDecimalWithSign(it) + "%" } ?: string(R.string.data_empty)

        gainValueTv.apply {
            text = "$gainStr ($gainPercentStr)"
            val color = when {
                gain == null -> getStyledAttrs(context).getColor(R.attr.ysPriceEven)
                gain > 0 -> getStyledAttrs(context).getColor(R.attr.ysPriceUp)
                gain < 0 -> getStyledAttrs(context).getColor(R.attr.ysPriceDown)
                else -> getStyledAttrs(context).getColor(R.attr.ysPriceEven)
            }
            setTextColor(color)
        }

        gainValueHideTv.apply {
            text = gainPercentStr
            val color = when {
                gain == null -> getStyledAttrs(context).getColor(R.attr.ysPriceEven)
                gain > 0 -> getStyledAttrs(context).getColor(R.attr.ysPriceUp)
                gain < 0 -> getStyledAttrs(context).getColor(R.attr.ysPriceDown)
                else -> getStyledAttrs(context).getColor(R.attr.ysPriceEven)
            }
            setTextColor(color)
        }
    }

    /**
     * Builds one row per item, with SymbolName as the row title and eight cell groups, in the same
     * order for every row.
     */
    private fun createRows(holdingRowItems: List<HoldingRowItem>): List<TableRowData> {
        // Read once so every row's Shares cell is built for the same orientation.
        val isPortrait = isPortrait()
        return holdingRowItems.map { holdingRowItem ->
            val holding = holdingRowItem.holding
            val quoteBasic = holdingRowItem.quoteBasic

            val symbolNameGroup = HoldingsDataType.SymbolName(quoteBasic.symbol.displayId, holding.symbolName)
            val shareGroup = HoldingsDataType.Shares(holding, isPortrait)
            val priceGroup = HoldingsDataType.Price(quoteBasic.formattedPrice, quoteBasic.changeFlag)
            val fluctuationGroup = HoldingsDataType.Fluctuation(quoteBasic.formattedFluctuation, quoteBasic.formattedChangePercentage, quoteBasic.changeFlag)
            val avgPriceGroup = HoldingsDataType.AvgCost(holding.avgCost?.toDoubleOrNull())
            val marketValueGroup = HoldingsDataType.MarketValue(holding.marketValue?.toDoubleOrNull())
            val realizedGainGroup =
                HoldingsDataType.RealizedGain(holding.realizedGain?.toDoubleOrNull(), holding.realizedGainPercent?.trimEnd(*charArrayOf())?.toDoubleOrNull())
            val unrealizedGainGroup =
                HoldingsDataType.UnRealizedGain(holding.unrealizedGain?.toDoubleOrNull(), holding.unrealizedGainPercent?.trimEnd(*charArrayOf())?.toDoubleOrNull())
            val lots = HoldingsDataType.LotCount(holding.lotCount)

            val groupList: List<HoldingsDataType> =
                listOf(
                    shareGroup, priceGroup, fluctuationGroup, avgPriceGroup,
                    marketValueGroup, realizedGainGroup, unrealizedGainGroup, lots
                )
            TableRowData(symbolNameGroup, groupList)
        }
    }

    /**
     * Not attached to the container here; the fragment manager adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_holdings, container, false)
    }

    /**
     * The listener is not lifecycle-aware, so it is disabled here. Otherwise it could keep
     * changing the activity's orientation after this view is gone.
     */
    override fun onDestroyView() {
        orientationEventListener.disable()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On error, the retry action puts the screen back into its loading state before asking the
        // viewModel to reload. The next result then hides the loader again.
        viewModel.displayResult.observe(viewLifecycleOwner) { result ->
            loader.isVisible = false
            content.isVisible = result.isSuccess
            emptyView.isVisible = result.isSuccess.not()
            when (result) {
                is Result.Success -> table.submitRows(createRows(result.result))
                is Result.Error -> {
                    emptyView.applyError(result.throwable) {
                        loader.isVisible = true
                        content.isVisible = false
                        emptyView.isVisible = false
                        viewModel.updateHoldings()
                    }
                }
            }
        }

        // The table is set up once per view with the corner label, the resource column titles and
        // createDiff. Clicks are routed to onSharesClick only for HoldingsSharesViewHolder cells.
        val corner = HoldingsDataType.Corner(string(R.string.holdings_corner_title))
        val title: List<HoldingsDataType.ColumnTitle> = stringArray(R.array.holdings_table_column_title).map { HoldingsDataType.ColumnTitle(it) }
        table.initTable(tableUiSpec, corner, title, diffCallbackProvider = createDiff)
        table.setOnRowItemClickListener(HoldingsSharesViewHolder::class.java, onSharesClick)

        // Flipping the eye persists the choice to StockPreferenceManager and updates visibility
        // right away. A later summary binding resets the button from holdingSummary.shouldShow.
        showValueBtn.setOnClickListener {
            showValueBtn.apply {
                isSelected = !isSelected
                StockPreferenceManager.shouldShowMyLotsValue = isSelected
                toggleLayoutWithShouldShowValue(isSelected)
            }
        }
        // Rebuilds the column titles, adding the cash currency only to the market-value column.
        // Example: "Market value" with currency "USD" becomes "Market value (USD)", and a null
        // currency leaves every title unchanged.
        viewModel.summaryResult.observe(viewLifecycleOwner) { summary ->
            val cashCurrency: String? = summary.cashCurrency
            val columnTitleGroup =
                stringArray(R.array.holdings_table_column_title).map { title ->
                    if (title == string(R.string.holdings_market_value) && cashCurrency != null) {
                        HoldingsDataType.ColumnTitle("$title ($cashCurrency)")
                    } else {
                        HoldingsDataType.ColumnTitle(title)
                    }
                }
            table.submitColumnTitles(columnTitleGroup)
            bindSummaryModule(summary)
        }

        // Skipped when the fragment is not attached to an activity.
        viewModel.onAccountInvalid = {
            activity?.let {
                showReloginAlertDialog(it)
            }
        }

        // The back stack entry's lifecycle is observed instead of the fragment's. When a dialog
        // destination opened from here closes, this entry resumes, so holdings reload and any
        // result the dialog left is shown.
        val backStackEntry = navController.getBackStackEntry(R.id.holdings_fragment)

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.updateHoldings()
                    logScreen()
                    // Posted so the snackbar is shown after the view has finished its current
                    // layout pass.
                    view.post { showPendingToast(backStackEntry.savedStateHandle) }
                }
                else -> {}
            }
        }
        backStackEntry.lifecycle.addObserver(observer)

        // The back stack entry can outlive this view. Removing the observer on view destruction
        // stops later resumes from posting onto a dead view.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        backStackEntry.lifecycle.removeObserver(observer)
                    }
                    else -> {}
                }
            }
        )
    }

    /**
     * The event is read once and then always reset to None, so a LotAdded snackbar appears a
     * single time even if the entry resumes again.
     */
    private fun showPendingToast(savedStateHandle: SavedStateHandle) {
        savedStateHandle.getLiveData<LotEditDialogFragment.Event>(LotEditDialogFragment.Event.KEY).value?.let {
            when {
                view != null && it == LotEditDialogFragment.Event.LotAdded -> {
                    string(R.string.portfolio_lot_edit_add_success).showSnackbar(requireView())
                }
            }
        }
        savedStateHandle.getLiveData<LotEditDialogFragment.Event>(LotEditDialogFragment.Event.KEY).value = LotEditDialogFragment.Event.None
    }

    /**
     * Each value has a visible/hidden pair, and exactly one of each pair is visible. INVISIBLE
     * rather than GONE keeps the header from changing size.
     */
    private fun toggleLayoutWithShouldShowValue(shouldShowValue: Boolean) {
        marketValueTv.visibility = if (shouldShowValue.not()) View.INVISIBLE else View.VISIBLE
        marketValueHideTv.visibility = if (shouldShowValue) View.INVISIBLE else View.VISIBLE

        realizedGainValueTv.visibility = if (shouldShowValue.not()) View.INVISIBLE else View.VISIBLE
        realizedGainValueHideTv.visibility = if (shouldShowValue) View.INVISIBLE else View.VISIBLE

        unrealizedGainValueTv.visibility = if (shouldShowValue.not()) View.INVISIBLE else View.VISIBLE
        unrealizedGainValueHideTv.visibility = if (shouldShowValue) View.INVISIBLE else View.VISIBLE
    }

    /**
     * An undefined orientation logs no screen view.
     */
    override fun logScreen() {
        when (activity?.resources?.configuration?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> Tracker.logScreenView(
                PortfolioScreenView.create(
                    pSubSec = PortfolioScreenView.PSubSec.HoldingsLandscape,
                    pD = PortfolioScreenView.PD.Pfv2
                )
            )
            Configuration.ORIENTATION_PORTRAIT -> Tracker.logScreenView(
                PortfolioScreenView.create(
                    pSubSec = PortfolioScreenView.PSubSec.HoldingsPortrait,
                    pD = PortfolioScreenView.PD.Pfv2
                )
            )
        }
    }

    /**
     * startObserving and stopObserving are paired with resume and pause, so observation runs only
     * while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        viewModel.startObserving()
    }

    override fun onPause() {
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_holdings, menu)
    }

    /**
     * The result of super is always returned, even for items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_holdings_edit -> {
                val bundle = PortfolioManagementMainDialogFragment.newBundle(portfolioId)
                navController.navigateSafe(R.id.action_holdings_to_portfolio_management, bundle)
            }
            // Lock first, then enable the listener so it can notice when the device physically
            // catches up with the lock.
            R.id.menu_holdings_rotate_to_landscape -> {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                orientationEventListener.enable()
            }
            // FULL_USER is also the value the listener treats as the manual-portrait lock.
            R.id.menu_holdings_rotate_to_portrait -> {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                orientationEventListener.enable()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The options menu is rebuilt so its items can reflect the new orientation. If rows are
     * loaded, the summary is shown and scrolls only in portrait, and the rows are rebuilt because
     * Shares cells depend on orientation. Before any successful load, nothing else changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.invalidateOptionsMenu()
        val holdingRows: List<HoldingRowItem>? = viewModel.displayResult.value?.getOrNull()
        holdingRows?.let {
            summaryView.visibility = if (isPortrait()) View.VISIBLE else View.GONE
            (summaryView.layoutParams as? AppBarLayout.LayoutParams)?.setScrollFlags(
                if (isPortrait())
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                else
                    AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            )
            table.submitRows(createRows(it))
        }
    }

    /**
     * Returns false when detached, so callers then take the landscape path.
     */
    private fun isPortrait(): Boolean {
        return activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
