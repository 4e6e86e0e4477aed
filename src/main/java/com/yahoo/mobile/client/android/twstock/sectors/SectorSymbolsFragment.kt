/*
 * Shows the stocks of one sector or category in one of five modes, either as a quote list (quote
 * mode in portrait) or as a scrollable table (every other mode, and every mode inside a landscape
 * activity). The view model exposes mode, uiState and updateDate flows. The fragment collects them
 * in onViewCreated and redraws visibility, column titles, widths and rows from the latest values.
 * The mode travels between this fragment and a landscape copy of it through the ARG_MODE extra of
 * an activity result, while savedMode carries it across a push to a quote page. Live data
 * observation starts in onResume and stops in onPause or when the fragment is hidden.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.util.extraRequired
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.intArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.LandscapeBaseActivity
import com.yahoo.mobile.client.android.twstock.LandscapePage
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.ads.PagerBottomAdsManager
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListAdapter
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteFollow
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import com.yahoo.mobile.client.android.twstock.tracking.events.SectorSymbolsScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.SelectionPopupWindow
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.view.CenterImageSpan
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.TickersTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.view.YSBottomAdView
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements StarClickListener so that StarClickHelper can report portfolio changes back through
 * onHoldingsUpdate, which refreshes the star on the affected row.
 */
class SectorSymbolsFragment : StockBaseFragment(), StarClickListener {

    /**
     * Reset to false on every onResume; within this file nothing else reads or writes it.
     */
    internal var isDeviceSyncedWithManualOrientation: Boolean = false
    /**
     * Set just before opening a quote page from the list or the table. The next onViewCreated uses
     * it in place of initialMode and then clears it, so a recreated view comes back in the mode
     * the user had left rather than the argument mode.
     */
    private var savedMode: Mode? = null

    /**
     * Registered as a property initializer, which runs while the fragment is constructed, before
     * it is created. The Activity Result API requires registration at that point.
     */
    internal val landscapeActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            // If the result has no data, no mode extra, or an extra of another type, the callback
            // returns without changing the mode.
            val mode = it.data?.getSerializableExtra(ARG_MODE) as? Mode ?: return@registerForActivityResult
            viewModel.updateMode(mode)
        }
    }

    // arguments
    private val baseSector: BaseSector by extraRequired(ARG_SECTOR)
    /**
     * Used for the first mode title and the first header selection, and as the fallback when
     * savedMode is null.
     */
    private val initialMode: Mode by extraRequired(ARG_MODE)

    // views
    private val updateDateTv: TextView by view(R.id.tv_fragment_sector_symbols_update_date)
    private val modeTv: TextView by view(R.id.tv_fragment_sector_symbols_mode)
    private val appbarContent: View by view(R.id.ll_fragment_sector_symbols_header)
    /**
     * Only one mode picker is visible at a time: this header inside a landscape activity, and
     * modeTv otherwise (see updateVisibility).
     */
    private val modeOptionHeader: YSModuleHeader by view(R.id.header_mode_radio_group)
    private val recyclerView: RecyclerView by view(R.id.rv_fragment_sector_symbols)
    private val tableView: TableLayout by view(R.id.table_view_fragment_sector_symbols)
    private val loader: View by view(R.id.loader_fragment_sector_symbols)
    private val emptyView: EmptyView by view(R.id.empty_view_fragment_sector_symbols)
    private val noLoginEmptyView: YSModuleEmptyView by view(R.id.empty_view_fragment_sector_symbols_no_login)
    private val adView: YSBottomAdView by view(R.id.ad_fragment_sector_symbols)

    // view models
    internal val viewModel: SectorSymbolsViewModel by viewModels {
        // The factory takes the sector from the arguments, so the view model always loads that
        // sector's symbols.
        SectorSymbolsViewModel.Factory(baseSector)
    }

    /**
     * Lazy because activity is null until the fragment is attached; it is first read after
     * attachment.
     */
    internal val isInLandscapeActivity: Boolean by lazy { activity is LandscapeBaseActivity }

    /**
     * Lazy because requireContext throws before attach; it is first touched in onResume.
     */
    private val orientationEventListener by lazy {
        SectorSymbolsOrientationListener(this, requireContext())
    }

    /**
     * The column widths start empty here and are filled per mode by updateColumns. The 136dp row
     * title width matches the corner width passed there.
     */
    private val tableUiSpec: TableUiSpec by lazy {
        TableUiSpec(
            rowTitleWidth = getDpInt(136),
            columnWidth = emptyList(),
            dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
            dividerSize = getDpInt(1),
            viewHolderFactory = TickersTableViewHolderFactory(
                onRowClicked = { position ->
                    val sectorSymbols = viewModel.uiState.value.getOrNull() ?: return@TickersTableViewHolderFactory
                    val targetSymbol = sectorSymbols.getOrNull(position) ?: return@TickersTableViewHolderFactory
                    val ysSymbol = targetSymbol.symbol ?: return@TickersTableViewHolderFactory

                    Tracker.logEvent(
                        QuoteTap.create(
                            QuoteTap.Section.Sectors,
                            ysSymbol
                        )
                    )

                    val symbols = viewModel.uiState.value.getOrNull()?.let { bases ->
                        bases.map { it.symbol }
                    } ?: listOf(ysSymbol)

                    savedMode = viewModel.mode.value

                    val host = activity
                    if (host is Navigator) {
                        // With a Navigator host, the quote page is pushed as a fragment together
                        // with every symbol in the current success list, so it can page through
                        // the sector. If the state is not a success, only the tapped symbol is
                        // passed.
                        host.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(
                                    ysSymbol,
                                    symbols
                                ),
                            ).build()
                        )
                    } else {
                        // Without a Navigator host, such as the landscape activity, only the
                        // tapped symbol is opened, in a new activity.
                        startActivity(QspFactory.createIntent(ysSymbol))

                        (activity as? LandscapeBaseActivity)?.let {
                            // In a landscape activity, the current mode is stored as the result.
                            // When that activity later finishes, the portrait fragment applies the
                            // mode through landscapeActivityLauncher. The activity itself is not
                            // finished here.
                            it.setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(ARG_MODE, viewModel.mode.value)
                            )
                        }
                    }
                },
                onStarClicked = { position ->
                    val ysSymbol = viewModel.uiState.value.getOrNull()
                        ?.getOrNull(position)?.symbol ?: return@TickersTableViewHolderFactory
                    val activity = activity ?: return@TickersTableViewHolderFactory

                    StarClickHelper.onStarClick(
                        activity,
                        ysSymbol,
                        childFragmentManager,
                        this,
                        section = QuoteFollow.Section.Sectors
                    )
                }
            )
        )
    }

    /**
     * Created on first use. onResume uses it only outside a landscape activity, and onDestroyView
     * destroys it.
     */
    private val adsManager: PagerBottomAdsManager by lazy {
        PagerBottomAdsManager(YmadFetcher("YOUR_AD_UNIT_ID"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sector_symbols, container, false)
    }

    override val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.fragment_sector_symbols, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                // Opens the landscape page with a bundle holding the sector and the current mode,
                // so the landscape copy starts in the same mode. Its result comes back through
                // landscapeActivityLauncher.
                R.id.menu_sector_symbols_rotate_to_landscape -> {
                    LandscapePage.SectorSymbols.launch(createBundle(), landscapeActivityLauncher)
                    return true
                }
                // Only acts inside a landscape activity. It hands the current mode back as the
                // result before finishing, so the portrait screen keeps the mode chosen here.
                R.id.menu_sector_symbols_rotate_to_portrait -> {
                    (activity as? LandscapeBaseActivity)?.let { activity ->
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra(ARG_MODE, viewModel.mode.value)
                        )
                        activity.finish()
                    }
                    (activity as? LandscapeBaseActivity)?.finish()
                    return true
                }
                else -> {
                    // Returning false leaves unknown items to other menu handlers.
                    return false
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only a Sector has a service type. A Category gives null, so it always keeps the header
        // and the star column.
        val serviceType = (baseSector as? Sector)?.serviceType
        // hide main sector info on ems list
        appbarContent.isGone = serviceType == ServiceType.Emerging
        // mode title
        updateModeTitle(initialMode)
        // setup quote list for quote mode
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // This adapter is shown only for quote mode outside a landscape activity. Every other
        // combination uses tableView.
        recyclerView.adapter = QuoteListAdapter(
            listener = object : QuoteListAdapter.EventListener {
                override fun onTickerClicked(quoteBasic: QuoteBasic) {
                    Tracker.logEvent(
                        QuoteTap.create(
                            QuoteTap.Section.Sectors,
                            quoteBasic.symbol
                        )
                    )

                    // Non-quote entries in the adapter list are dropped, so the quote page
                    // receives only symbols. With no adapter the list is empty.
                    val symbols = (recyclerView.adapter as? QuoteListAdapter)
                        ?.currentList
                        .orEmpty()
                        .filterIsInstance<QuoteListItem.Quote>()
                        .map { it.symbol }

                    // Keeps the current mode for when this view is recreated after returning from
                    // the quote page.
                    savedMode = viewModel.mode.value

                    val host = activity
                    if (host is Navigator) {
                        host.execute(
                            Navigator.Command.PushFragment.Builder(
                                QspFactory.createFragment(
                                    quoteBasic.symbol,
                                    symbols
                                ),
                            ).build()
                        )
                    } else {
                        // Unlike the table click path, this path sets no activity result.
                        startActivity(QspFactory.createIntent(quoteBasic.symbol))
                    }
                }

                override fun onStarClicked(ysSymbol: YSSymbol) {
                    // Returns early when the fragment is detached, because StarClickHelper needs
                    // an activity.
                    val activity = activity ?: return

                    StarClickHelper.onStarClick(
                        activity,
                        ysSymbol,
                        childFragmentManager,
                        this@SectorSymbolsFragment,
                        section = QuoteFollow.Section.Sectors
                    )
                }
            },
            showStar = serviceType != ServiceType.Emerging,
        )
        recyclerView.addItemDecoration(DividerDecoration())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                    // The list and the table both report their last visible row index, so the view
                    // model sees one scroll position whichever view is shown.
                    viewModel.updateScrollPosition(it.findLastVisibleItemPosition())
                }
            }
        })
        // With no item animator, rows are replaced in place when a new list is submitted, without
        // change animations.
        recyclerView.itemAnimator = null

        // table ui
        tableView.initTable(
            uiSpec = tableUiSpec,
            cornerTitle = TickersTableDataType.Corner(string(R.string.aftermarket_table_column_title_symbol)),
            columnTitles = emptyList(),
            diffCallbackProvider = TickersTableViewHolderFactory.createDiff,
            onTableVerticalScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                        // Same reporting as the list listener above.
                        viewModel.updateScrollPosition(it.findLastVisibleItemPosition())
                    }
                }
            }
        )

        // menu header
        modeOptionHeader.setOptions(
            Mode.values().map { YSModuleHeader.Option(it.title, it.name) },
            YSModuleHeader.Option(initialMode.title, initialMode.name)
        )
        // Each option tag is a Mode name set just above, so valueOf maps it back. A tag that
        // matches no constant would throw IllegalArgumentException.
        modeOptionHeader.onOptionSelected = {
            val selectedMode = Mode.valueOf(it.tag)
            viewModel.updateMode(selectedMode)
        }

        modeTv.setOnClickListener {
            // The popup opens with the current mode selected, and SectorSymbolsModeDelegate
            // receives the user's choice.
            val popupWindow = SelectionPopupWindow.newInstance(
                requireActivity(),
                viewModel.mode.value,
                SectorSymbolsModeDelegate(this)
            )
            popupWindow.showAsDropDown(modeTv)
        }

        // observe login status
        AccountHelper.accountEvent.observe(viewLifecycleOwner) {
            // Both login and logout re-evaluate whether the no-login overlay covers the content.
            when (it) {
                is AccountHelper.AccountEvent.Logout -> {
                    updateLoginVisibility()
                }

                is AccountHelper.AccountEvent.Login -> {
                    updateLoginVisibility()
                }
            }
        }

        // Each mode emission refreshes the title, visibility and login overlay at once. Column
        // setup and rows are posted to run later on the table's message queue.
        viewModel.mode.onEach { mode ->
            updateModeTitle(mode)
            updateVisibility(mode, viewModel.uiState.value, isInLandscapeActivity)
            updateLoginVisibility()
            tableView.post {
                // The posted block can run after the view is destroyed, and the view-bound lookups
                // would then fail, so it exits early.
                if (this@SectorSymbolsFragment.view == null) {
                    return@post
                }
                // Titles and widths are set before rows, so the rows are laid out against the new
                // mode's columns.
                updateColumns(
                    mode,
                    showStar = (baseSector as? Sector)?.serviceType != ServiceType.Emerging
                )

                // Uses the current uiState, which can still hold the previous mode's rows until
                // the view model emits new ones.
                setTableData(mode, viewModel.uiState.value, isInLandscapeActivity)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Pairs each new state with the mode current at that moment, not the mode the state was
        // loaded for.
        viewModel.uiState.onEach { state ->
            val mode = viewModel.mode.value
            updateVisibility(mode, state, isInLandscapeActivity)
            setTableData(mode, state, isInLandscapeActivity)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.updateDate.onEach {
            // An empty date hides the label with isInvisible, so it keeps its space and the header
            // does not shift.
            updateDateTv.isInvisible = it.isEmpty()
            updateDateTv.text = string(R.string.sector_symbols_update_date, it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Applies the restored or argument mode together with the landscape flag. savedMode is
        // then cleared so it is applied only once.
        viewModel.updateMode(savedMode ?: initialMode, isInLandscapeActivity)
        savedMode = null
    }

    internal fun createBundle() = Bundle().apply {
        // The when narrows BaseSector to its two concrete types, so putParcelable gets a concrete
        // type.
        when (baseSector) {
            is Sector -> putParcelable(ARG_SECTOR, baseSector)
            is Category -> putParcelable(ARG_SECTOR, baseSector)
        }
        // The current mode, not initialMode, so the landscape page opens on the mode the user is
        // viewing.
        putSerializable(ARG_MODE, viewModel.mode.value)
    }

    /**
     * Converts the mode's dp width array to pixels and appends a 40dp star column when stars are
     * shown. For example, an array of 80 and 70 with showStar true gives dp(80), dp(70), dp(40).
     */
    private fun getColumnWidths(mode: Mode, showStar: Boolean): List<Int> {
        val columnWidths = when (mode) {
            Mode.Quote -> R.array.sector_symbols_quote_table_column_width
            Mode.Fundamental -> R.array.sector_symbols_fundamental_table_column_width
            Mode.Trade -> R.array.sector_symbols_trade_table_column_width
            Mode.BrokerTradeSummary -> R.array.sector_symbols_broker_trade_summary_table_column_width
            Mode.HolderStats -> R.array.sector_symbols_holder_stats_table_column_width
        }.let {
            intArray(it).map { width -> getDpInt(width) }
        }

        return columnWidths + if (showStar) {
            listOf(getDpInt(40))
        } else {
            emptyList()
        }
    }

    /**
     * Only success and error change content; loading relies on updateVisibility showing the
     * loader.
     */
    private fun setTableData(
        mode: Mode,
        state: State<List<SectorSymbolsItem>>,
        isInLandscapeActivity: Boolean
    ) {
        when (state) {
            is State.Error -> {
                val error = state.error
                // The retry action re-requests the same mode, which reloads the data.
                emptyView.applyError(error) {
                    viewModel.updateMode(mode)
                }
            }

            is State.Success -> {
                // This condition is the same split updateVisibility uses, so rows always go to
                // whichever view is visible.
                if (mode == Mode.Quote && !isInLandscapeActivity) {
                    (recyclerView.adapter as QuoteListAdapter).submitList(state.data.map {
                        QuoteListItem.Quote(
                            it.quoteBasic,
                            it.isAdded
                        )
                    })
                } else {
                    // The star rule matches updateColumns, so each row has as many cells as there
                    // are column titles.
                    tableView.submitRows(
                        state.data.toTableRowData(
                            mode,
                            isLandscape = isInLandscapeActivity,
                            withStar = (baseSector as? Sector)?.serviceType != ServiceType.Emerging,
                        )
                    )
                }
            }

            is State.Loading -> {
                // noop
            }
        }
    }

    /**
     * The when yields the mode's title list. Widths are updated first, then the titles are
     * submitted with an empty title appended when stars are shown. This keeps the title count
     * equal to the width count from getColumnWidths.
     */
    private fun updateColumns(mode: Mode, showStar: Boolean) {
        when (mode) {
            Mode.Quote -> {
                stringArray(R.array.sector_symbols_quote_titles)
                    .toList()
                    .map { TickersTableDataType.ColumnTitle(title = it) }
            }
            Mode.Fundamental -> {
                stringArray(R.array.sector_symbols_fundamental_titles)
                    .toList()
                    .map { TickersTableDataType.ColumnTitle(title = it) }
            }
            Mode.Trade -> {
                stringArray(R.array.sector_symbols_trade_titles)
                    .toList()
                    .map { TickersTableDataType.ColumnTitle(title = it) }
            }
            Mode.BrokerTradeSummary -> {
                stringArray(R.array.sector_symbols_broker_trade_summary_titles)
                    .toList()
                    .map { TickersTableDataType.ColumnTitle(title = it) }
            }
            Mode.HolderStats -> {
                stringArray(R.array.sector_symbols_holder_stats_titles)
                    .toList()
                    .map { TickersTableDataType.ColumnTitle(title = it) }
            }
        }.also {
            tableView.updateColumnWidths(
                cornerWidth = getDpInt(136),
                columnWidths = getColumnWidths(mode, showStar)
            )

            tableView.submitColumnTitles(
                if (showStar) {
                    it + TickersTableDataType.ColumnTitle("")
                } else {
                    it
                }
            )
        }
    }

    private fun updateLoginVisibility() {
        // Quote mode never needs login. Every other mode shows the overlay while the user is
        // logged out.
        val showNoLogin = viewModel.mode.value != Mode.Quote && !AccountHelper.isUserLoggedIn()
        noLoginEmptyView.isVisible = showNoLogin
        if (showNoLogin) {
            // The overlay's action asks the account helper to start login from the hosting
            // activity.
            noLoginEmptyView.applyError(TranslucentNoLogin) {
                AccountHelper.requestLogin(requireActivity())
            }
        }
    }

    private fun updateModeTitle(mode: Mode) {
        // The same link color tints both the mode name and the chevron, marking the text as a
        // picker.
        val arrowColor = requireActivity().getStyledAttrs().getColor(R.attr.ysTextLink)
        val arrowImage = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_chevron_down)
            ?.apply {
                setTint(arrowColor)
                setBounds(
                    0,
                    0,
                    getDpInt(20),
                    getDpInt(20)
                )
            }
            ?.let { dr -> CenterImageSpan(dr) }

        // The text is the prefix, the mode title, then two spaces. The second space is replaced by
        // the chevron image and the first leaves a gap. For example, a 3-char prefix and a 2-char
        // title give 7 chars: the color span covers 3 to 5 and the image covers 6 to 7.
        val prefix = string(R.string.sector_symbols_mode_prefix)
        val content = "$prefix${mode.title}  "

        modeTv.setPadding(0, 0, 0, getDpInt(4))

        modeTv.text = SpannableString("$prefix${mode.title}  ").apply {
            setSpan(
                ForegroundColorSpan(arrowColor),
                prefix.length,
                prefix.length + mode.title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            setSpan(
                arrowImage,
                content.length - 1,
                content.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * On success exactly one of the list and the table is visible. It is the list only for quote
     * mode outside a landscape activity.
     */
    private fun updateVisibility(mode: Mode, state: State<List<SectorSymbolsItem>>, isInLandscapeActivity: Boolean) {
        modeTv.isVisible = !isInLandscapeActivity
        modeOptionHeader.isVisible = isInLandscapeActivity

        recyclerView.isVisible = state is State.Success && mode == Mode.Quote && !isInLandscapeActivity
        tableView.isVisible = state is State.Success && (mode != Mode.Quote || isInLandscapeActivity)
        loader.isVisible = state is State.Loading
        emptyView.isVisible = state is State.Error
        // The ad shows only outside a landscape activity, on success, and once an ad is bound. The
        // ad observer in onResume may also make it visible.
        adView.isVisible = !isInLandscapeActivity && state is State.Success && adView.isAdBound()
    }

    /**
     * Error presentation for the no-login overlay, built from the login image, title and action
     * text.
     */
    object TranslucentNoLogin : Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.img_empty_cloud_portfolio_login,
            title = string(R.string.sector_compare_empty_no_login),
            actionText = string(R.string.sector_compare_empty_action_login),
            true
        )
    )

    // region StockBaseFragment
    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.IconToolbar(baseSector.sectorName ?: "")

    override fun logScreen() {
        /**
         * create can return null, and then no screen view is logged.
         */
        SectorSymbolsScreenView.create(baseSector, viewModel.mode.value)?.let {
            Tracker.logScreenView(it)
        }
    }

    override fun onBackPressed(): Boolean {
        // Outside a landscape activity, back handling is left to the base class. Inside one, the
        // current mode is returned as the result and the activity is finished, which consumes the
        // back press.
        val host = (activity as? LandscapeBaseActivity) ?: return super.onBackPressed()
        host.setResult(
            Activity.RESULT_OK,
            Intent().putExtra(ARG_MODE, viewModel.mode.value)
        )
        host.finish()
        return true
    }
    // endregion

    // region life cycle
    override fun onResume() {
        super.onResume()

        // Without loaded data, the view model reloads, passing whether the table's quote columns
        // are needed. With data, live observation restarts only if the fragment is not hidden,
        // matching onHiddenChanged.
        if (viewModel.uiState.value !is State.Success) {
            viewModel.updateMode(hasQuoteTableColumn = isInLandscapeActivity)
        } else if (!isHidden) {
            viewModel.startObserving(isInLandscapeActivity)
        }
        isDeviceSyncedWithManualOrientation = false
        // Paired with disable in onPause and onDestroyView.
        orientationEventListener.enable()
        logScreen()

        if (!isInLandscapeActivity) {
            // A new ad index is requested on each resume. The observer binds the ad once the unit
            // list has an entry at that index; for example, index 2 binds when the list holds 3
            // units.
            var requestedIndex = adsManager.requestNextAdIndex()
            adsManager.adUnitList.observeUntil(
                lifecycleOwner = viewLifecycleOwner,
                predicate = { it.orEmpty().size > requestedIndex },
                observer = {
                    adView.bindView(it[requestedIndex])
                    adView.isVisible = true
                }
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops observation. Showing restarts it only while resumed, because otherwise
        // onResume will start it.
        if (hidden) {
            viewModel.stopObserving()
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            this.viewModel.startObserving(isInLandscapeActivity)
        }
    }

    override fun onPause() {
        // Observation stops before super.onPause, so no updates arrive while paused.
        viewModel.stopObserving()
        orientationEventListener.disable()
        super.onPause()
        // Inside a landscape activity that is not already finishing, pausing the fragment finishes
        // that activity.
        if ((activity as? LandscapeBaseActivity)?.isFinishing == false) {
            (activity as? LandscapeBaseActivity)?.finish()
        }
    }

    override fun onDestroyView() {
        // Also disabled here, for when the view is destroyed without a matching pause.
        orientationEventListener.disable()
        // Releases the ad manager together with the view that displays its ads.
        adsManager.destroy()
        super.onDestroyView()
    }
    // endregion

    // region data
    override fun onHoldingsUpdate(
        isSuccess: Boolean,
        isAdded: Boolean?,
        snackbarConfig: StockSnackbarConfig?,
        vararg ysSymbols: YSSymbol
    ) {
        // Only the first symbol's star is refreshed. Its state is read back from PortfolioManager
        // rather than taken from isAdded.
        val targetSymbol = ysSymbols.firstOrNull() ?: return
        viewModel.updateStarStatus(targetSymbol, PortfolioManager.isInPortfolios(targetSymbol))
        // The snackbar anchors to recyclerView, so it needs a live view and a config to show.
        if (view != null && snackbarConfig != null) {
            StarClickHelper.showSnackbar(recyclerView, snackbarConfig, childFragmentManager, *ysSymbols)
        }
    }
    // endregion

    @Suppress("KDocMissingDocumentation")
    enum class Mode(val title: String) {
        /**
         * Titles are resolved once, when the enum is initialized. The constant order is the order
         * of options in the landscape header.
         */
        Quote(string(R.string.sector_symbols_mode_quote)),
        Fundamental(string(R.string.sector_symbols_mode_fundamental)),
        Trade(string(R.string.sector_symbols_mode_trade)),
        BrokerTradeSummary(string(R.string.sector_symbols_mode_broker_trade_summary)),
        HolderStats(string(R.string.sector_symbols_mode_holder_stats))
    }

    companion object {

        /**
         * Name of the class, exposed as TAG.
         */
        val TAG: String = SectorSymbolsFragment::class.java.simpleName
        const val ARG_SECTOR = "SECTOR"
        const val ARG_MODE = "MODE"

        /**
         * Both overloads write the same two keys that extraRequired reads, and the mode defaults
         * to quote.
         */
        fun newInstance(category: Category, mode: Mode = Mode.Quote): SectorSymbolsFragment {
            val fragment = SectorSymbolsFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_SECTOR, category)
            bundle.putSerializable(ARG_MODE, mode)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(sector: Sector, mode: Mode = Mode.Quote): SectorSymbolsFragment {
            val fragment = SectorSymbolsFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_SECTOR, sector)
            bundle.putSerializable(ARG_MODE, mode)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Tries Sector before Category and throws when the bundle holds neither under ARG_SECTOR.
         * A missing or mistyped mode falls back to quote.
         */
        fun newBundlizeArgInstance(bundle: Bundle): StockBaseFragment {
            val sector: BaseSector = (bundle[ARG_SECTOR] as? Sector) ?: bundle[ARG_SECTOR] as? Category
                ?: throw IllegalArgumentException("Invalid BaseSector in the bundle")
            val mode: Mode = (bundle[ARG_MODE] as? Mode) ?: Mode.Quote

            return when (sector) {
                is Sector -> newInstance(sector, mode)
                is Category -> newInstance(sector, mode)
            }
        }
    }
}
