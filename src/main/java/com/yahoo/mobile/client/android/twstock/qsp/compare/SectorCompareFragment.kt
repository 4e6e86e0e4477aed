/*
 * Shows how one stock compares with its sector on a chosen index. The user picks the index from
 * two radio rows that act as one group. The fragment asks the view model for that comparison, then
 * fills a summary table, a ranking header, a ranking list and a bulleted footnote from the states
 * it collects. While the user is logged out, the indices in lockIndexSet show a login prompt
 * instead of loading. Login and logout events redraw the lock icons and reload. The pencil ad and
 * the comparison are both refreshed on every resume.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.inSpans
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspInterface
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.YSTypefaceSpan
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
class SectorCompareFragment : QspTabFragment() {

    companion object {
        /**
         * Bundle key written by newInstance and read back by ysSymbol.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = SectorCompareFragment::class.java.simpleName

        // Indices that require a logged-in user
        val lockIndexSet = setOf(Index.Per, Index.Trade, Index.RevenueYoy)

        /**
         * Use this factory to create the fragment, since ysSymbol throws when the argument is
         * absent.
         */
        fun newInstance(ysSymbol: YSSymbol) = SectorCompareFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }

    /**
     * Each entry pairs a display title with the id of its radio button; getCurrentIndex maps the
     * checked button back to an entry through viewId.
     */
    enum class Index(val title: String, @LayoutRes val viewId: Int) {
        ChangePercent(string(R.string.sector_compare_change_percent), R.id.rb_fragment_qsp_sector_compare_change_percent),
        Eps(string(R.string.sector_compare_eps), R.id.rb_fragment_qsp_sector_compare_eps),
        Ytm(string(R.string.sector_compare_ytm_cash), R.id.rb_fragment_qsp_sector_compare_ytm),
        Per(string(R.string.sector_compare_per), R.id.rb_fragment_qsp_sector_compare_per),
        Trade(string(R.string.sector_compare_trade), R.id.rb_fragment_qsp_sector_compare_trade),
        RevenueYoy(string(R.string.sector_compare_revenue_yoy), R.id.rb_fragment_qsp_sector_compare_revenue_yoy),
    }

    /**
     * The factory reads ysSymbol, so the first use of viewModel also reads the arguments and can
     * throw if they are missing.
     */
    private val viewModel: SectorCompareViewModel by viewModels { SectorCompareViewModel.Factory(ysSymbol) }
    /**
     * Lazy, so a missing or wrongly typed argument fails on first access with an
     * IllegalArgumentException whose message is the key.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * Every view below is found through requireView(), so it may only be read while the fragment
     * has a view.
     */
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_qsp_sector_compare)
    }
    private val swipeRefreshLayout: SwipeRefreshLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment_qsp_sector_compare)
    }
    private val emptyView: YSModuleEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleEmptyView>(R.id.empty_view_fragment_qsp_sector_compare)
    }
    private val moduleHeader: YSModuleHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleHeader>(R.id.header_sector_compare_summary_module)
    }
    /**
     * Together with the second row this forms one choice of index; the two checked-change
     * listeners keep at most one button checked across both rows.
     */
    private val indicesRg1stRow: RadioGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioGroup>(R.id.rg_fragment_qsp_sector_compare_1)
    }
    private val indicesRg2ndRow: RadioGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RadioGroup>(R.id.rg_fragment_qsp_sector_compare_2)
    }
    /**
     * Holds the comparison modules; it is hidden on error and while the login prompt replaces the
     * content.
     */
    private val sectorModuleVg: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.vg_sector_compare_module)
    }
    /**
     * Its TextView children are labelled by position from titleStringList in updateSummaryModule.
     */
    private val summaryHeader: ConstraintLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ConstraintLayout>(R.id.vg_sector_compare_summary_module_table_header)
    }
    private val summaryRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_sector_compare)
    }
    private val rankingModuleHeader: YSModuleHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleHeader>(R.id.header_sector_compare_ranking_module)
    }
    private val rankingDetailEntry: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_qsp_sector_compare_detail)
    }
    private val rankingRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_qsp_sector_compare_ranking_module)
    }
    private val footnoteTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_qsp_sector_compare_footnote)
    }
    private val pencilAd: YSPencilAdView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSPencilAdView>(R.id.pencil_ad_fragment_qsp_sector_compare)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_qsp_sector_compare, container, false)
    }

    /**
     * Reloading on every resume picks up a login state or data that changed while the tab was
     * away.
     */
    override fun onResume() {
        super.onResume()
        tryGetComparison()
        refreshPencilAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the parent is not a QspInterface, the title uses an empty symbol name.
        val qspInterface = parentFragment as? QspInterface
        // The quote may come after the view is made, so the title follows it.
        viewModel.quoteLiveData.observe(viewLifecycleOwner) {
            moduleHeader.title = string(R.string.sector_compare_title, qspInterface?.symbolName.orEmpty(), getSectorName())
        }

        indicesRg1stRow.setOnCheckedChangeListener(firstRowRgOnCheckedChangeListener)
        indicesRg2ndRow.setOnCheckedChangeListener(secondRowRgOnCheckedChangeListener)

        // Pull-to-refresh goes through the same lock check, so on a locked index it only stops the
        // spinner and shows the prompt.
        swipeRefreshLayout.setOnRefreshListener {
            tryGetComparison()
        }

        summaryRv.layoutManager = LinearLayoutManager(summaryRv.context)
        summaryRv.adapter = SectorCompareSummaryAdapter()

        rankingRv.layoutManager = LinearLayoutManager(rankingRv.context)
        rankingRv.adapter = SectorCompareRankingAdapter()
        rankingRv.addItemDecoration(DividerDecoration(paddingStart = 0f, paddingEnd = 0f))

        // The index is read at click time, so the dialog opens on whichever index is checked then.
        val openRankingDetail = {
            SectorCompareDetailDialogFragment.newInstance(ysSymbol, getCurrentIndex())
                .show(childFragmentManager, SectorCompareDetailDialogFragment.TAG)
        }

        rankingDetailEntry.setOnClickListener {
            openRankingDetail()
        }

        rankingModuleHeader.onArrowClicked = { openRankingDetail() }

        val footnoteStr = stringArray(R.array.sector_compare_footnote)

        val ssb = SpannableStringBuilder()
        for (str in footnoteStr) {
            // The gap between bullet and text is 20 pixels; each footnote string gets its own
            // span.
            val bulletSpan = BulletSpan(20)
            ssb.inSpans(bulletSpan) {
                ssb.append(str)
            }
        }

        footnoteTv.text = ssb

        // Sets the initial lock icons, because account events only arrive on later changes.
        updateLockRadioButtons()

        // Only Login and Logout matter; other account events are ignored.
        AccountHelper.accountEvent
            .observe(viewLifecycleOwner) { accountEvent ->
                when (accountEvent) {
                    is AccountHelper.AccountEvent.Login,
                    is AccountHelper.AccountEvent.Logout,
                    -> {
                        updateLockRadioButtons()
                        tryGetComparison()
                    }
                }
            }

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed.
        viewModel.comparisonState.onEach { state ->
            // While a locked index shows the login prompt, results of earlier loads are not shown.
            if (lockIndexSet.contains(getCurrentIndex()) && !AccountHelper.isUserLoggedIn()) return@onEach
            when (state) {
                is State.Error -> emptyView.applyError(state.error) {
                    //no-op
                }
                is State.Success -> {
                    updateSummaryModule(state.data)
                    updateRankingModule(state.data)
                }
                is State.Loading -> Unit
            }

            // The visibility rules that follow use these flags, and their order matters because
            // the swipe state reads the loader value just set.
            val isError = state is State.Error
            val isLoading = state is State.Loading
            // Example: after a pull-to-refresh, isRefreshing is true when Loading arrives, so the
            // loader stays hidden and the swipe spinner stays on. On a first load isRefreshing is
            // false, so the loader shows and the spinner stays off. Success or Error turns both
            // off.
            loader.isVisible = isLoading && !swipeRefreshLayout.isRefreshing
            swipeRefreshLayout.isRefreshing = isLoading && !loader.isVisible
            emptyView.isVisible = isError
            // The modules stay visible during Loading, so earlier data remains under the spinner.
            sectorModuleVg.isVisible = state is State.Success || isLoading
            rankingDetailEntry.isVisible = state is State.Success
            footnoteTv.isVisible = state is State.Success
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Checking a button in row one clears row two with its listener detached, so the clear starts
     * no second load; the NO_ID guard skips callbacks caused by clearing. Exactly one load
     * follows.
     */
    private val firstRowRgOnCheckedChangeListener: RadioGroup.OnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (checkedId != View.NO_ID) {
                indicesRg2ndRow.setOnCheckedChangeListener(null)
                indicesRg2ndRow.clearCheck()
                indicesRg2ndRow.setOnCheckedChangeListener(secondRowRgOnCheckedChangeListener)
                tryGetComparison()
            }
        }

    /**
     * Mirror of the first-row listener, with the two rows swapped.
     */
    private val secondRowRgOnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            if (checkedId != View.NO_ID) {
                indicesRg1stRow.setOnCheckedChangeListener(null)
                indicesRg1stRow.clearCheck()
                indicesRg1stRow.setOnCheckedChangeListener(firstRowRgOnCheckedChangeListener)
                tryGetComparison()
            }
        }

    /**
     * Matches the checked button of either row; since at most one row is checked, the result is
     * unique. For example, row one at NO_ID and row two on the Trade button gives Trade. With
     * nothing checked the result falls back to ChangePercent.
     */
    private fun getCurrentIndex(): Index {
        val currentIndex = Index.values().find {
            it.viewId == indicesRg1stRow.checkedRadioButtonId ||
                    it.viewId == indicesRg2ndRow.checkedRadioButtonId
        }

        return currentIndex ?: Index.ChangePercent
    }

    /**
     * The quote may not be loaded yet. The placeholder is used then.
     */
    private fun getSectorName(): String {
        return viewModel.quoteLiveData.value?.categoryInfo?.categoryName
            ?: string(R.string.data_empty)
    }

    /**
     * A locked index while logged out stops both spinners, hides the modules and shows NoLogin,
     * whose action starts login. The guard in the state collector keeps an earlier load from
     * replacing this prompt.
     */
    private fun tryGetComparison() {
        if (lockIndexSet.contains(getCurrentIndex()) && !AccountHelper.isUserLoggedIn()) {
            swipeRefreshLayout.isRefreshing = false
            loader.isVisible = false
            emptyView.visibility = View.VISIBLE
            sectorModuleVg.visibility = View.GONE
            emptyView.applyError(NoLogin) {
                AccountHelper.requestLogin(requireActivity())
            }
        } else {
            viewModel.getComparison(getCurrentIndex())
        }
    }

    /**
     * Only the second row gets the trailing lock drawable, whatever indices its buttons hold;
     * logging in removes it by passing 0.
     */
    private fun updateLockRadioButtons() {
        indicesRg2ndRow.children.forEach {
            (it as? RadioButton)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (AccountHelper.isUserLoggedIn()) 0 else R.drawable.ic_lock,
                0,
            )
        }
    }

    /**
     * Builds the ranking header from summary data. It needs titleStringList to have at least two
     * entries when present, or get(1) throws.
     */
    private fun updateRankingModule(comparisonData: ComparisonData) {
        // Year text, quarter title and rank all come from the first summary item and the second
        // title, with a placeholder when the rank is missing.
        val year = comparisonData.summaryData.itemList?.firstOrNull()?.timeString.orEmpty()
        val quarter = comparisonData.summaryData.titleStringList?.get(1).orEmpty()
        val rank = comparisonData.summaryData.itemList?.firstOrNull()?.rank
            ?: string(R.string.data_empty)

        // The first span uses the theme's primary text colour.
        val primaryColor = rankingModuleHeader.context.getStyledAttrs()
            .getColor(R.attr.ysTextPrimary)

        rankingModuleHeader.title =
            SpannableStringBuilder()
                .inSpans(ForegroundColorSpan(primaryColor)) {
                    // Example: a timeString of A, a second title of B and rank 5 give A, B, the
                    // rank label, a space and 5, all in one run.
                    append(year + quarter + string(R.string.sector_compare_rank) + " " + rank)
                }
                .inSpans(
                    YSTypefaceSpan(
                        ResourcesCompat.getFont(
                            rankingModuleHeader.context,
                            R.font.yahoo_sans_financial_regular,
                        ) ?: Typeface.DEFAULT,
                    ),
                    AbsoluteSizeSpan(12.getDpInt(), false),
                ) {
                    // The total follows as a smaller 12dp run in the financial font, falling back
                    // to the default typeface if the font cannot load; a total of 30 appends /30.
                    append("/" + (comparisonData.summaryData.totalRank
                        ?: string(R.string.data_empty)))
                }

        (rankingRv.adapter as? SectorCompareRankingAdapter)?.submitList(comparisonData.rankingData.itemList)
    }

    /**
     * Fills the summary table and header subtitle. A null titleStringList leaves the header labels
     * empty, but a list shorter than the header's child count makes get(index) throw.
     */
    private fun updateSummaryModule(comparisonData: ComparisonData) {
        (summaryRv.adapter as? SectorCompareSummaryAdapter)?.submitList(comparisonData.summaryData.itemList)

        summaryHeader.children.forEachIndexed { index, view ->
            (view as? TextView)?.text = comparisonData.summaryData.titleStringList?.get(index).orEmpty()
        }

        // Missing total or update time falls back to the placeholder string; the date is shown as
        // yyyy/MM/dd.
        val total = comparisonData.summaryData.totalRank ?: string(R.string.data_empty)
        val updateDate =
            comparisonData.summaryData.updateTime?.getFormattedTimeFromUtcString("yyyy/MM/dd")
                ?: string(R.string.data_empty)
        moduleHeader.subtitle = string(R.string.sector_compare_summary_description, total, updateDate)
    }

    /**
     * Asks the view model for a new ad, then observes its unit list. The predicate admits only
     * non-null, non-empty lists, so data[0] exists when the first unit is bound and shown.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()
        viewModel.getPencilAdUnit()
            .observeUntil(viewLifecycleOwner, { data -> !data.isNullOrEmpty() }) { data ->
                pencilAd.bindView(data[0])
                pencilAd.visibility = View.VISIBLE
            }
    }

    /**
     * Reports this tab as the sector comparison screen, using the symbol's tracking id and
     * category.
     */
    override fun logScreen() {
        Tracker.logScreenView(QuoteScreenView.create(
            QuoteScreenView.PSubSec.SectorComparison,
            QuoteScreenView.PD.Modern,
            ysSymbol.trackingId,
            ysSymbol.yi13nCategory,
            QuoteScreenView.PgName.SectorComparison
        ), true)
    }

    /**
     * Single shared error shown by tryGetComparison. It supplies the login image, message and
     * action label, while the action itself is the callback passed to applyError there.
     */
    @StabilityInferred(parameters = 1)
    object NoLogin : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_cloud_portfolio_login,
            string(R.string.sector_compare_empty_no_login),
            string(R.string.sector_compare_empty_action_login),
        ),
    )
}
