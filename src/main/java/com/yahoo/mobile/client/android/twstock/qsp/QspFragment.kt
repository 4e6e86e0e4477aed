/*
 * Builds the quote page for one symbol: a collapsing header showing price, change and time from
 * the view model, a row of tabs, and a container holding one child fragment per tab. The set and
 * order of tabs come from the symbol's service type and symbol type, and that order is also the
 * TabLayout position order. Selecting a tab goes through the TabLayout listener to
 * changeChildFragment. That method creates each tab's fragment on first use and afterwards only
 * hides or shows it, then restores that tab's fixed header from two maps keyed by tab tag. An
 * optional Landing argument is applied once on resume: it selects a tab and may open a detail
 * dialog or activity. Ticks streaming is registered and released around start, stop and hidden
 * changes.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.SmartRatingManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.qsp.analysis.QspAnalysisFragment
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearFragment
import com.yahoo.mobile.client.android.twstock.qsp.calendar.QspCalendarFragment
import com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityFragment
import com.yahoo.mobile.client.android.twstock.qsp.compare.SectorCompareFragment
import com.yahoo.mobile.client.android.twstock.qsp.dividend.QspDividendFragment
import com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo.QspEtfInfoFragment
import com.yahoo.mobile.client.android.twstock.qsp.etf.performance.QspEtfPerformanceFragment
import com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio.QspEtfPortfolioFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.FinanceDetailDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.QspFinanceFragment
import com.yahoo.mobile.client.android.twstock.qsp.fundamental.QspFundamentalFragment
import com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.QspInstitutionalTradingFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerTradingDetailDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsDetailDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginTradingDetailMainDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspOverviewFragment
import com.yahoo.mobile.client.android.twstock.qsp.pricevaluate.QspPriceValuateFragment
import com.yahoo.mobile.client.android.twstock.qsp.river.QspRiverFragment
import com.yahoo.mobile.client.android.twstock.qsp.river.RiverType
import com.yahoo.mobile.client.android.twstock.qsp.ta.TaWebViewActivity
import com.yahoo.mobile.client.android.twstock.qsp.ticks.QspTicksFragment
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.toServiceId
import com.yahoo.mobile.client.android.twstock.settings.QuoteAlertActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteAlert
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteShare
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTabTap
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.extra
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.util.setFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle
import com.yahoo.mobile.client.android.twstock.view.TabContentScrollingBehavior
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import jalnorel.activity.Ta.TaActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon

/**
 * Hosts the header, the tab strip and the child tab fragments for one symbol, and implements
 * QspInterface so child tabs and the parent can reach the header views, tab selection, the fixed
 * header, sharing and the toolbar config.
 */
class QspFragment: Fragment(), QspInterface {

    companion object {
        private val TAG = QspFragment::class.java.simpleName
        /**
         * Argument key for the symbol; it is required, so reading ysSymbol fails if newInstance
         * was not used.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        /**
         * Saved-state key for currentTabIndex; it stores an integer position, not a tag string.
         */
        private const val ARG_SELECTED_TAG = "SELECTED_TAG"
        private const val ARG_LANDING_INFO_TAB = "LANDING_INFO_TAB"

        /**
         * Only the symbol and the optional landing are put in the arguments; a null landing is
         * stored as null and makes handleLandingArgument return at once.
         */
        fun newInstance(ysSymbol: YSSymbol, landing: Landing?): QspFragment {
            val qspFragment = QspFragment()
            qspFragment.arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                putParcelable(ARG_LANDING_INFO_TAB, landing)
            }
            return qspFragment
        }
    }

    /**
     * Every tab knows its child-fragment tag, its title string resource and a factory for its
     * fragment. The tag is passed to add() and findFragmentByTag, so two constants must never
     * share a tag or one tab would show the other's fragment.
     */
    enum class Tab {
        Overview {
            override val tag: String = QspOverviewFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_overview
            override val fragmentCreateHandler: (YSSymbol) -> QspOverviewFragment = { ysSymbol ->
                QspOverviewFragment.newInstance(ysSymbol)
            }
        },
        Ticks {
            override val tag: String = QspTicksFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_ticks
            override val fragmentCreateHandler: (YSSymbol) -> QspTabFragment = { ysSymbol ->
                QspTicksFragment.newInstance(ysSymbol)
            }
        },
        InstitutionalTrading {
            override val tag: String = QspInstitutionalTradingFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_institutional_trading
            override val fragmentCreateHandler: (YSSymbol) -> QspInstitutionalTradingFragment = { ysSymbol ->
                QspInstitutionalTradingFragment.newInstance(ysSymbol)
            }
        },
        PriceValuate {
            override val tag: String = QspPriceValuateFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_price_evaluate
            override val fragmentCreateHandler: (YSSymbol) -> QspPriceValuateFragment = { ysSymbol ->
                QspPriceValuateFragment.newInstance(ysSymbol)
            }
            // showVipIcon is overridden to true only here and in Analysis; every other tab keeps
            // the default false, which the Tab composable uses to decide whether to draw the VIP
            // icon.
            override val showVipIcon: Boolean = true
        },
        Dividend {
            override val tag: String = QspDividendFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_dividend
            override val fragmentCreateHandler: (YSSymbol) -> QspDividendFragment = { ysSymbol ->
                QspDividendFragment.newInstance(ysSymbol)
            }
        },
        River {
            override val tag: String = QspRiverFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_river
            override val fragmentCreateHandler: (YSSymbol) -> QspRiverFragment = { ysSymbol ->
                QspRiverFragment.newInstance(ysSymbol)
            }
        },
        Finance {
            override val tag: String = QspFinanceFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_finance
            override val fragmentCreateHandler: (YSSymbol) -> QspFinanceFragment = { ysSymbol ->
                QspFinanceFragment.newInstance(ysSymbol)
            }
        },
        Analysis {
            override val tag: String = QspAnalysisFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_analysis
            override val fragmentCreateHandler: (YSSymbol) -> QspAnalysisFragment = { ysSymbol ->
                QspAnalysisFragment.newInstance(ysSymbol)
            }
            override val showVipIcon: Boolean = true
        },
        Fundamental {
            override val tag: String = QspFundamentalFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_fundamental
            override val fragmentCreateHandler: (YSSymbol) -> QspFundamentalFragment = { ysSymbol ->
                QspFundamentalFragment.newInstance(ysSymbol)
            }
        },
        SectorCompare {
            override val tag: String = SectorCompareFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_sector_compare
            override val fragmentCreateHandler: (YSSymbol) -> SectorCompareFragment = { ysSymbol ->
                SectorCompareFragment.newInstance(ysSymbol)
            }
        },
        IndustryChain {
            override val tag: String = QspIndustryChainFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_industry_chain
            override val fragmentCreateHandler: (YSSymbol) -> QspIndustryChainFragment = { ysSymbol ->
                QspIndustryChainFragment.newInstance(ysSymbol)
            }
        },
        BasicInfo {
            override val tag: String = QspEtfInfoFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_basic_info
            override val fragmentCreateHandler: (YSSymbol) -> QspEtfInfoFragment = { ysSymbol ->
                QspEtfInfoFragment.newInstance(ysSymbol)
            }
        },
        Performance {
            override val tag: String = QspEtfPerformanceFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_etf_performance
            override val fragmentCreateHandler: (YSSymbol) -> QspEtfPerformanceFragment = { ysSymbol ->
                QspEtfPerformanceFragment.newInstance(ysSymbol)
            }
        },
        Portfolio {
            // Unlike the other tabs, this tag is a literal rather than the fragment class's TAG
            // constant.
            override val tag: String = "portfolio"
            override val tabTitle: Int = R.string.qsp_tab_etf_portfolio
            override val fragmentCreateHandler: (YSSymbol) -> QspEtfPortfolioFragment = { ysSymbol ->
                QspEtfPortfolioFragment.newInstance(ysSymbol)
            }
        },
        Calendar {
            override val tag: String = QspCalendarFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_calendar
            override val fragmentCreateHandler: (YSSymbol) -> QspCalendarFragment = { ysSymbol ->
                QspCalendarFragment.newInstance(ysSymbol)
            }
        },
        Community {
            override val tag: String = QspCommunityFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_community
            override val fragmentCreateHandler: (YSSymbol) -> QspCommunityFragment = { ysSymbol ->
                QspCommunityFragment.newInstance(ysSymbol)
            }
        },
        BullBear {
            override val tag: String = QspBullBearFragment.TAG
            override val tabTitle: Int = R.string.qsp_tab_bull_bear
            override val fragmentCreateHandler: (YSSymbol) -> QspBullBearFragment = { ysSymbol ->
                QspBullBearFragment.newInstance(ysSymbol)
            }
        };

        /**
         * Used as the child FragmentManager tag and as the key of both fixed-header caches.
         */
        abstract val tag: String
        /**
         * A string resource id, resolved both for the tab label and for the tab-tap tracking
         * event.
         */
        abstract val tabTitle: Int
        /**
         * Called only when no child fragment with this tab's tag exists yet, so each tab's
         * fragment is created at most once per child FragmentManager.
         */
        abstract val fragmentCreateHandler: (YSSymbol) -> QspTabFragment
        open val showVipIcon: Boolean = false
    }

    /**
     * Parcelable target for opening the page on a given tab. Each subclass fixes the tab and may
     * carry a detail that handleLandingArgument turns into a dialog, an activity or a call on the
     * tab fragment. A bare Landing() selects Overview and opens nothing.
     */
    @Parcelize
    open class Landing(val tab: Tab = Tab.Overview) : Parcelable {
        @Parcelize
        data class Overview(val detail: Detail?) : Landing(tab = Tab.Overview) {
            enum class Detail {
                TechnicalAnalysis,
                PriceAlert,
                Discussions,
                RelatedEtf,
            }
        }

        @Parcelize
        data object SectorRankDetail : Landing(tab = Tab.SectorCompare)

        @Parcelize
        data class River(val detail: Detail?) : Landing(tab = Tab.River) {
            enum class Detail {
                Per,
                Pbr,
            }
        }

        @Parcelize
        data class InstitutionalTrading(val detail: Detail?) : Landing(tab = Tab.InstitutionalTrading) {
            enum class Detail {
                InstitutionalInvestors,
                BrokerTrading,
                MarginTrading,
            }
        }

        @Parcelize
        data class Finance(val detail: Detail?) : Landing(tab = Tab.Finance) {
            enum class Detail {
                Revenue,
                Eps,
                BalanceSheet,
                IncomeStatement,
                CashFlowStatement,
            }
        }
    }

    /**
     * Expanded and collapsed header views are filled from the same quote in the
     * displayQuoteLiveData observer, so both always show the same price and change.
     */
    private val lastPriceTv: TextView by view(R.id.tv_fragment_qsp_price)
    private val fluctuationTv: TextView by view(R.id.tv_fragment_qsp_fluctuation)
    private val lastPriceCollapsedTv : TextView by view(R.id.tv_fragment_qsp_price_collapsed)
    private val fluctuationCollapsedTv: TextView by view(R.id.tv_fragment_qsp_fluctuation_collapsed)
    private val timeTv: TextView by view(R.id.tv_fragment_qsp_price_time)
    private val buttonsComposeView: ComposeView by view(R.id.compose_fragment_qsp_header_buttons)
    /**
     * Exposed through QspInterface.
     */
    override val headerVg: ViewGroup by view(R.id.cl_fragment_qsp_header)
    override val collapsedHeaderVg: ViewGroup by view(R.id.cl_fragment_qsp_header_collapsed)
    override val appBarLayout: AppBarLayout by view(R.id.appbar_fragment_qsp)

    /**
     * Parent of the child tab fragments; its CoordinatorLayout behavior depends on whether the tab
     * strip is shown.
     */
    private val fragmentContainer: ViewGroup by view(R.id.vg_fragment_qsp_container)
    private val tabLayout: TabLayout by view(R.id.tab_fragment_qsp)
    /**
     * Shown only when there are more than four tabs.
     */
    private val expandableTabMenu: ComposeView by view(R.id.expandable_tab_menu_fragment_qsp)

    /**
     * Holds the optional per-tab header layout inflated by setFixedHeader; it is cleared on every
     * tab change.
     */
    private val fixedHeaderContainer: ViewGroup by view(R.id.vg_fragment_qsp_fixed_header)

    // Cache the resource id of the fixed header
    private val fixedHeaderResMap: MutableMap<String, Int?> = mutableMapOf()
    // Cache the visibility of the fixed header
    private val fixedHeaderIsVisibleMap: MutableMap<String, Boolean?> = mutableMapOf()

    /**
     * Bottom ad; its visibility follows the showBottomAd flag of the tab being shown.
     */
    private val smAd: ComposeView by view(R.id.compose_fragment_qsp_sm_ad)

    // Index of the displayed tab, kept in the saved instance state
    private var currentTabIndex = -1

    /**
     * Read from the arguments. It also feeds the view model factory and the tab list.
     */
    override val ysSymbol: YSSymbol by extraRequired(ARG_YSSYMBOL)
    /**
     * Null when the page was opened without a landing target.
     */
    private val landing: Landing? by extra(ARG_LANDING_INFO_TAB)
    /**
     * Scoped to this fragment and built for the current symbol through the factory.
     */
    internal val viewModel: QspViewModel by viewModels { QspViewModel.Factory(ysSymbol) }
    /**
     * Computed once on first access. Positions in this list must match TabLayout positions, since
     * onViewCreated adds tabs in this order and indexes are used for both.
     */
    val tabs: List<Tab> by lazy { getTabList(ysSymbol) }
    /**
     * Initialised from the TabLayout at first access, which can be -1 if no tab is selected yet.
     * After that, only the tab-selected listener updates it.
     */
    internal val selectedTabIndex: MutableStateFlow<Int> by lazy { MutableStateFlow(tabLayout.selectedTabPosition) }


    /**
     * Displays the tab at index. An out-of-range index such as -1 is ignored entirely because
     * getOrNull returns null. One transaction hides every child fragment with another tag. It then
     * either adds the tab's fragment, creating it, or shows the existing one. Shown fragments log
     * their screen and refresh their pencil ad. The transaction commits with state loss allowed,
     * so it can run after state is saved but is applied asynchronously.
     */
    private fun changeChildFragment(index: Int) {
        tabs.getOrNull(index)?.tag?.let { tag ->
            currentTabIndex = index

            childFragmentManager.beginTransaction().apply {
                val sourceFragment: Fragment? = childFragmentManager.findFragmentByTag(tag)
                // Hides every child except the target, so at most the selected tab's fragment
                // stays visible.
                childFragmentManager.fragments.filter { it.tag != tag }.forEach { hide(it) }
                if (sourceFragment == null) {
                    val fragment = tabs.getOrNull(index)?.fragmentCreateHandler?.invoke(ysSymbol) ?: return@let
                    add(R.id.vg_fragment_qsp_container, fragment, tag)
                    fragment.logScreen()
                    // A new fragment does not refresh its pencil ad here, while an existing one
                    // does on each re-show.
                    smAd.isVisible = fragment.showBottomAd
                } else {
                    show(sourceFragment)
                    (sourceFragment as? QspTabFragment)?.apply {
                        logScreen()
                        refreshPencilAd()
                        smAd.isVisible = showBottomAd
                    }
                }
            }.commitAllowingStateLoss()

            // Runs right after the commit so the fixed header matches the new tab even before the
            // transaction executes.
            resetFixedHeader(tag)

            // 有更換 tab 且 SM Ad 是顯示狀態就刷廣告
            if (smAd.isVisible) {
                viewModel.refreshBottomAd()
            }
        }
    }

    /**
     * Resolved from the TabLayout selection. For single-tab symbols no tabs are added, so index 0
     * is used instead of selectedTabPosition, which would be -1.
     */
    private val currentFragment: QspTabFragment?
        get() {
            // With five tabs and position 2 selected, this looks up tabs[2].tag. With one tab it
            // always uses tabs[0].
            val selectedTab = tabs.getOrNull(if (tabs.size > 1) tabLayout.selectedTabPosition else 0) ?: return null
            // Null if that tab's fragment has not been added yet or is not a QspTabFragment.
            return childFragmentManager.findFragmentByTag(selectedTab.tag) as? QspTabFragment
        }

    /**
     * Maps the symbol to its ordered tab list. The order is the on-screen order and fixes the
     * indexes used by selection, saved state and the fixed-header maps. Symbol types not listed,
     * and service types other than those matched, get only Overview, which makes the page
     * single-tab and hides the strip.
     */
    private fun getTabList(ysSymbol: YSSymbol): List<Tab> {
        return when (ysSymbol.serviceType) {
            ServiceType.Twse -> {
                when (ysSymbol.twSymbolType) {
                    // Nine tabs, so the strip gets the expandable menu and right padding.
                    TwSymbolType.Etf -> listOfNotNull(
                        Tab.Overview,
                        Tab.Community,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                        Tab.Dividend,
                        Tab.Performance,
                        Tab.Portfolio,
                        Tab.BasicInfo,
                        Tab.Calendar
                    )
                    // Three tabs, so no expandable menu is shown.
                    TwSymbolType.Etn -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                    )
                    TwSymbolType.Basic -> listOfNotNull(
                        Tab.Overview,
                        Tab.Community,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                        Tab.PriceValuate,
                        Tab.River,
                        Tab.Dividend,
                        Tab.Finance,
                        Tab.Analysis,
                        Tab.BullBear,
                        Tab.Fundamental,
                        Tab.SectorCompare,
                        Tab.IndustryChain,
                        Tab.Calendar
                    )
                    // A single tab, so no TabLayout tabs are created and child lookups fall back
                    // to index 0.
                    TwSymbolType.Index -> listOf(
                        Tab.Overview
                    )
                    TwSymbolType.Warrant -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks
                    )
                    TwSymbolType.MarketIndex -> listOf(
                        Tab.Overview
                    )
                    TwSymbolType.DepositaryReceipt -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                        Tab.PriceValuate,
                        Tab.River,
                        Tab.Dividend,
                        Tab.Fundamental,
                        Tab.IndustryChain,
                        Tab.Calendar,
                    )
                    TwSymbolType.BeneficiarySecurities -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                        Tab.Dividend
                    )
                    TwSymbolType.BasicPreferred -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks,
                        Tab.InstitutionalTrading,
                        Tab.Dividend,
                        Tab.Fundamental,
                        Tab.Calendar
                    )
                    TwSymbolType.ConvertibleBond -> listOfNotNull(
                        Tab.Overview,
                        Tab.Ticks
                    )
                    else -> listOf(Tab.Overview)
                }
            }
            // These three service types share one two-tab list regardless of twSymbolType.
            ServiceType.Fusa, ServiceType.TwOption, ServiceType.Emerging -> listOfNotNull(
                Tab.Overview,
                Tab.Ticks
            )
            else -> listOf(Tab.Overview)
        }
    }

    /**
     * True only for a Twse symbol whose twSymbolType is Basic.
     */
    internal val shouldShowPkEntry: Boolean
        get() {
            // 只有 Twse 一般股票才有 PK 資格
            return ysSymbol.serviceType == ServiceType.Twse && ysSymbol.twSymbolType == TwSymbolType.Basic
        }

    /**
     * Set only at the end of the posted block. If the view is gone before the post runs, the flag
     * stays false and the next onResume tries again.
     */
    private var consumedLanding = false
    /**
     * Applies the landing argument at most once per instance. It is posted to the TabLayout so
     * that it runs after onViewCreated has added the tabs and attached the selection listener.
     * Selecting the tab queues a child transaction, so branches that need the tab's fragment must
     * flush that transaction first.
     */
    private fun handleLandingArgument() {
        if (consumedLanding) {
            return
        }
        val landing = landing ?: return
        tabLayout.post {
            view ?: return@post // already destroyed
            // Does nothing if the landing tab is not in this symbol's list. The detail branches
            // below still run, and the fragment lookups then return null and skip their calls.
            selectTab(landing.tab)
            when (landing) {
                is Landing.Overview -> {
                    // The overview tab was just selected; its fragment is added before it is asked
                    // to open the discussions or the related ETFs.
                    childFragmentManager.executePendingTransactions()
                    val overviewFragment = childFragmentManager.findFragmentByTag(Tab.Overview.tag) as? QspOverviewFragment
                    when (landing.detail) {
                        // Goes through showTaActivity, so the feature flag there picks which
                        // activity opens.
                        Landing.Overview.Detail.TechnicalAnalysis -> showTaActivity()
                        Landing.Overview.Detail.PriceAlert -> {
                            // Opens the alert screen for this symbol directly; it does not depend
                            // on the overview fragment being present.
                            startActivity(QuoteAlertActivity.createSymbolPageIntent(requireContext(), ysSymbol))
                        }
                        Landing.Overview.Detail.Discussions -> overviewFragment?.launchCanvassActivity()
                        Landing.Overview.Detail.RelatedEtf -> overviewFragment?.showRelatedEtfDialog()
                        else -> Unit
                    }
                }

                is Landing.InstitutionalTrading -> {
                    // These details need no tab fragment, so no pending transactions are executed
                    // before showing the dialogs.
                    when (landing.detail) {
                        Landing.InstitutionalTrading.Detail.InstitutionalInvestors -> {
                            InstitutionalInvestorsDetailDialogFragment.newInstance(ysSymbol)
                                .show(childFragmentManager, InstitutionalInvestorsDetailDialogFragment.TAG)
                        }
                        Landing.InstitutionalTrading.Detail.BrokerTrading -> {
                            BrokerTradingDetailDialogFragment.newInstance(ysSymbol)
                                .show(childFragmentManager, BrokerTradingDetailDialogFragment.TAG)
                        }
                        Landing.InstitutionalTrading.Detail.MarginTrading -> {
                            MarginTradingDetailMainDialogFragment.newInstance(ysSymbol)
                                .show(childFragmentManager, MarginTradingDetailMainDialogFragment.TAG)
                        }
                        else -> Unit
                    }
                }

                is Landing.Finance -> {
                    when (landing.detail) {
                        Landing.Finance.Detail.Revenue -> {
                            // Every finance detail uses the same dialog TAG; only the FinanceTab
                            // passed in differs.
                            FinanceDetailDialogFragment.newInstance(
                                ysSymbol,
                                FinanceDetailDialogFragment.FinanceTab.Revenue
                            ).show(childFragmentManager, FinanceDetailDialogFragment.TAG)
                        }

                        Landing.Finance.Detail.Eps -> {
                            FinanceDetailDialogFragment.newInstance(
                                ysSymbol,
                                FinanceDetailDialogFragment.FinanceTab.Eps
                            ).show(childFragmentManager, FinanceDetailDialogFragment.TAG)
                        }

                        Landing.Finance.Detail.BalanceSheet -> {
                            FinanceDetailDialogFragment.newInstance(
                                ysSymbol,
                                FinanceDetailDialogFragment.FinanceTab.BalanceSheet
                            ).show(childFragmentManager, FinanceDetailDialogFragment.TAG)
                        }

                        Landing.Finance.Detail.IncomeStatement -> {
                            FinanceDetailDialogFragment.newInstance(
                                ysSymbol,
                                FinanceDetailDialogFragment.FinanceTab.IncomeStatement
                            ).show(childFragmentManager, FinanceDetailDialogFragment.TAG)
                        }

                        Landing.Finance.Detail.CashFlowStatement -> {
                            FinanceDetailDialogFragment.newInstance(
                                ysSymbol,
                                FinanceDetailDialogFragment.FinanceTab.CashFlowStatement
                            ).show(childFragmentManager, FinanceDetailDialogFragment.TAG)
                        }

                        else -> Unit
                    }
                }

                is Landing.River -> {
                    // The river tab was just selected; its fragment is added before it is asked to
                    // open the detail.
                    childFragmentManager.executePendingTransactions()
                    val riverFragment = childFragmentManager.findFragmentByTag(Tab.River.tag) as? QspRiverFragment
                    when (landing.detail) {
                        Landing.River.Detail.Per -> riverFragment?.openRiverDetail(RiverType.PER)
                        Landing.River.Detail.Pbr -> riverFragment?.openRiverDetail(RiverType.PBR)
                        else -> Unit
                    }
                }
                else -> Unit
            }
            // Marked consumed even when the detail was null or its target fragment was missing.
            consumedLanding = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.fragment_qsp, container, false)
    }

    override fun onDestroyView() {
        // Pairs with addOnOffsetChangedListener in onViewCreated, so each view gets a single
        // listener.
        appBarLayout.removeOnOffsetChangedListener(onOffSetChangedListener)
        super.onDestroyView()
    }

    /**
     * Hiding stops ticks for this symbol; showing resumes them and refreshes the current tab's
     * ads. Unlike onStart and onStop, this path does not check the NewStreamingQuote flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            QuoteManager.service.unregisterTicksData(ysSymbol)
        } else {
            // Being shown before the view exists, or after it is destroyed, registers nothing.
            view ?: return
            QuoteManager.service.registerTicksData(ysSymbol)
            // Null when no child tab fragment has been added for the selected position.
            currentFragment?.let {
                it.refreshPencilAd()
                if (it.showBottomAd) {
                    viewModel.refreshBottomAd()
                }
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Ticks are registered here only when NewStreamingQuote is not opted in; onStop applies
        // the same check, so the register and unregister calls stay paired.
        if (!Feature.NewStreamingQuote.isOptIn()) {
            QuoteManager.service.registerTicksData(ysSymbol)
        }
    }

    override fun onStop() {
        if (!Feature.NewStreamingQuote.isOptIn()) {
            QuoteManager.service.unregisterTicksData(ysSymbol)
        }
        super.onStop()
    }

    /**
     * Sets up ads, header composables and observers, then builds the tabs. The ad fetcher is
     * initialised before the ad banner content is set. The selection listener is attached only
     * after all tabs are added, so the automatic selection of the first added tab fires no
     * callback. The first child fragment is therefore added explicitly.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentActivity = requireActivity()
        viewModel.initBottomAdFetcher(fragmentActivity)

        // For example, Basic (14 tabs) and Etf (9 tabs) show the menu, while Etn (3 tabs) does
        // not. The 56dp right padding keeps the last tab from sitting under the menu view.
        if (tabs.size > 4) {
            tabLayout.setPadding(tabLayout.paddingLeft, tabLayout.paddingTop, getDpInt(56), tabLayout.paddingBottom)
            expandableTabMenu.isVisible = true
            expandableTabMenu.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            expandableTabMenu.setContent {
                StockTheme(true) { TabLayoutContent(this@QspFragment)() }
            }
        } else {
            tabLayout.setPadding(tabLayout.paddingLeft, tabLayout.paddingTop, 0, tabLayout.paddingBottom)
            expandableTabMenu.isVisible = false
        }

        // DisposeOnViewTreeLifecycleDestroyed ties the composition to the view tree's lifecycle,
        // so a recreated view gets a fresh composition.
        buttonsComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        buttonsComposeView.setContent {
            StockTheme(true) { HeaderButtons(this@QspFragment)() }
        }

        smAd.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        smAd.setContent {
            StockTheme(true) { BottomAdBanner(this@QspFragment)() }
        }

        appBarLayout.addOnOffsetChangedListener(onOffSetChangedListener)

        // A null quote is ignored and the previous values stay on screen.
        viewModel.displayQuoteLiveData.observe(viewLifecycleOwner) { displayQuote ->
            displayQuote ?: return@observe
            val lastPriceText = displayQuote.price
            // The format comes from the quote's formatType applied to the parsed price. If the
            // price is missing or not numeric, the pattern is null and the styling helpers get no
            // pattern.
            val lastPriceFormaPrice = lastPriceText?.toDoubleOrNull()?.let { displayQuote.formatType?.getFormat?.invoke(it) }
            lastPriceTv.setPriceWithStyle(lastPriceText?.toDoubleOrNull(), displayQuote.changeFlag, formatPattern = lastPriceFormaPrice)
            lastPriceCollapsedTv.setPriceWithStyle(displayQuote.price?.toDoubleOrNull(), displayQuote.changeFlag, formatPattern = lastPriceFormaPrice) // collapsed view
            // A missing changeFlag is treated as Even for the fluctuation styling.
            fluctuationTv.setFluctuationWithStyle(
                displayQuote.fluctuation?.toDoubleOrNull(),
                displayQuote.changePercentage?.toDoubleOrNull(),
                displayQuote.changeFlag ?: Quote.Change.Even,
                formatPattern = lastPriceFormaPrice
            )
            fluctuationCollapsedTv.setFluctuationWithStyle(
                displayQuote.fluctuation?.toDoubleOrNull(),
                displayQuote.changePercentage?.toDoubleOrNull(),
                displayQuote.changeFlag ?: Quote.Change.Even,
                formatPattern = lastPriceFormaPrice,
            ) // collapsed view
            // Prefers the server-formatted time. Otherwise the raw seconds are formatted as MM/dd
            // HH:mm:ss, and if both are absent StringUtils.orDataEmpty supplies the fallback text.
            timeTv.text = displayQuote.time?.fmt
                ?: StringUtils.orDataEmpty(displayQuote.time?.raw?.let { getFormattedTimeFromLongSecond(it, "MM/dd HH:mm:ss") })

        }

        // The toolbar text is built from symbolName, so a new name makes the parent rebuild the
        // toolbar and the activity refresh its options menu.
        viewModel.symbolNameLiveData.observe(viewLifecycleOwner) {
            (parentFragment as? ToolbarInvalidateListener)?.onToolbarInvalidate(ysSymbol)
            activity?.invalidateOptionsMenu()
        }

        // The cast requires the container's parent to be a CoordinatorLayout; otherwise it throws.
        val params = fragmentContainer.layoutParams as CoordinatorLayout.LayoutParams
        if (tabs.size > 1) {
            // With tabs, the container uses TabContentScrollingBehavior; single-tab pages use the
            // standard AppBarLayout scrolling behavior below.
            params.behavior = TabContentScrollingBehavior()
            fragmentContainer.layoutParams = params
            tabLayout.isVisible = true
            tabs.forEachIndexed { index, tab ->
                val tabItem = tabLayout.newTab()
                // Each tab label is its own ComposeView showing TabItem for that tab and index.
                tabItem.customView = ComposeView(requireContext()).apply {
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        StockTheme(true) { TabItem(this@QspFragment, tab, index)() }
                    }
                }
                tabLayout.addTab(tabItem)
            }

            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        val index = tab.position
                        // Publishes the new position before the child swap so composables
                        // observing it update alongside the fragment change.
                        selectedTabIndex.value = index
                        logTabClick(index)
                        changeChildFragment(index)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })

            // After recreation the FragmentManager restores the child fragments, so none are added
            // here. The restored selection is applied in onViewStateRestored instead.
            if (childFragmentManager.fragments.isEmpty()) {
                // Usually 0, since TabLayout selects the first tab added when none is selected.
                changeChildFragment(tabLayout.selectedTabPosition)
            }
        } else {
            params.behavior = AppBarLayout.ScrollingViewBehavior()
            fragmentContainer.layoutParams = params
            tabLayout.isVisible = false
            if (childFragmentManager.fragments.isEmpty()) {
                // The single tab has no TabLayout entry, so index 0 is passed directly.
                changeChildFragment(0)
            }
        }
    }

    /**
     * Refreshes the parent toolbar, applies any pending landing, and triggers the smart-rating
     * check while attached to an activity.
     */
    override fun onResume() {
        super.onResume()
        (parentFragment as? ToolbarInvalidateListener)?.onToolbarInvalidate(ysSymbol)
        handleLandingArgument()
        activity?.run {
            with(SmartRatingManager) { triggerSmartRating(SmartRatingManager.TriggerType.QSP_VIEWS) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // -1 is saved if no tab was ever displayed, and restoring skips it.
        outState.putInt(ARG_SELECTED_TAG, currentTabIndex)
    }

    /**
     * Runs after onViewCreated, so the selection listener is already attached. Selecting a
     * different tab then swaps the child fragment. Selecting the already-selected position fires
     * only onTabReselected, which does nothing. For single-tab pages getTabAt returns null.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent.
            val index = savedInstanceState.getInt(ARG_SELECTED_TAG)
            if (index >= 0) {
                tabLayout.getTabAt(index)?.select()
            }
        }
    }

    /**
     * Logs the tab's resolved title, not its enum name; an invalid index logs nothing.
     */
    private fun logTabClick(tabIndex: Int) {
        tabs.getOrNull(tabIndex)?.let { tab ->
            Tracker.logEvent(QuoteTabTap.create(ysSymbol, string(tab.tabTitle)))
        }
    }

    // 改變 selected tab
    override fun selectTab(tab: Tab) {
        // A tab outside this symbol's list gives -1 and is ignored. Selecting the current tab
        // fires only the reselect callback, so no fragment swap happens.
        val index = tabs.indexOf(tab)
        if (index >= 0) {
            tabLayout.getTabAt(index)?.select()
        }
    }

    /**
     * Called on every tab change. It re-inflates the layout cached for the tab, or just clears the
     * container when none is cached. It then restores the cached visibility, which defaults to
     * hidden for tabs that never set one.
     */
    private fun resetFixedHeader(tag: String) {
        setFixedHeader(fixedHeaderResMap[tag])

        // 如果第一次進來之前是隱藏的，就不要顯示
        val isVisible = fixedHeaderIsVisibleMap[tag] ?: false
        setFixedHeaderVisibility(isVisible)
    }

    /**
     * Builds the toolbar title as the symbol id, coloured text_pebble at 16sp, followed by a space
     * and the unstyled name. Both spans start at 0 because the builder is empty.
     * SPAN_INCLUSIVE_EXCLUSIVE keeps the appended name outside them. For id ABC and name Foo the
     * text is "ABC Foo" with spans over "ABC". A null name still leaves the trailing space.
     */
    private fun createQuoteToolbarConfig(): ToolbarConfig.QuoteToolbar {
        val name = symbolName ?: ""
        val id = ysSymbol.originalId ?: ""
        val builder = SpannableStringBuilder()
        val sizeSpan = AbsoluteSizeSpan(getSpInt(16), false)
        val sizeSpanStart = builder.length
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.text_pebble))
        val pebbleSpanStart = builder.length
        builder.append(id)
        builder.setSpan(foregroundColorSpan, pebbleSpanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(sizeSpan, sizeSpanStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(" $name")
        return ToolbarConfig.QuoteToolbar(builder)
    }

    override val toolbarConfig: ToolbarConfig
        get() = createQuoteToolbarConfig()

    override val symbolName: String?
        get() = viewModel.symbolNameLiveData.value

    override fun logClickQuoteAlert() {
        Tracker.logEvent(QuoteAlert.create(ysSymbol))
    }

    override fun logCurrentTabScreen() {
        currentFragment?.logScreen()
    }

    override fun onBackPressed(): Boolean {
        // Back is handed to the overview fragment only when it exists and is not hidden. Otherwise
        // the inherited implementation decides.
        val qspOverviewFragment: QspOverviewFragment? = childFragmentManager.findFragmentByTag(QspOverviewFragment.TAG) as? QspOverviewFragment
        return if (qspOverviewFragment?.isHidden == false) {
            qspOverviewFragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Replaces the fixed header with the given layout and caches it under the selected tab's tag,
     * or under tabs[0] for single-tab pages. With more than one tab, a tab must be selected for
     * this lookup. A null id clears the container but leaves the cache unchanged.
     */
    fun setFixedHeader(@LayoutRes id: Int?) {
        fixedHeaderContainer.removeAllViews()
        id?.let {
            val tabTag = if (tabs.size > 1) tabs[tabLayout.selectedTabPosition].tag else tabs[0].tag
            fixedHeaderResMap[tabTag] = id
            // Passing the container as root attaches the inflated layout to it.
            LayoutInflater.from(context).inflate(id, fixedHeaderContainer)
        }
    }

    /**
     * Records the visibility under the selected tab's tag so resetFixedHeader can restore it when
     * the user returns to that tab.
     */
    fun setFixedHeaderVisibility(isVisible: Boolean) {
        val tabTag = if (tabs.size > 1) tabs[tabLayout.selectedTabPosition].tag else tabs[0].tag
        fixedHeaderIsVisibleMap[tabTag] = isVisible
        fixedHeaderContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onChartQuoteSelect(chartQuote: QuoteChartData.ChartQuote?, chartPreviousClose: Double?, timeFormatPattern: String) {
        // Forwards the chart selection to the view model, which drives the header values.
        viewModel.onChartQuoteSelect(chartQuote, chartPreviousClose, timeFormatPattern)
    }

    /**
     * Shares a text summary of the quote through the system chooser. The quote and the displayed
     * price are captured before launching. The coroutine runs in the view lifecycle scope and is
     * cancelled with the view. The ticker id, if found, is used for both the link path and
     * tracking; otherwise the link falls back to originalId and nothing is logged.
     */
    override fun shareQsp() {
        val displayQuote = viewModel.quoteLiveData.value
        val lastPrice = lastPriceTv.text
        val viewLifecycleOwner = viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            val tickerListRow = TickerListManager.tryCacheTickerEntity(ysSymbol)
            val id = tickerListRow?.id
            // Direction is expressed by the up, down or even template chosen below, so only the
            // percentage value goes into changeRate.
            val changeRate = "${displayQuote?.netChangePercentage?.let { StringUtils.roundTwoDecimalAbsolute(it) }}%"
            val link = Uri.parse("https://tw.stock.yahoo.com/quote").buildUpon()
                .appendPath(id ?: ysSymbol.originalId)
                .build()
                .toString()
            // UpLimit shares the up template and DownLimit shares the down template; a null or any
            // other flag uses the even one.
            val sendContent = when (displayQuote?.flag) {
                Quote.Change.Up, Quote.Change.UpLimit -> string(R.string.qsp_share_content_up, symbolName, ysSymbol.originalId, lastPrice, changeRate, link)
                Quote.Change.Down, Quote.Change.DownLimit -> string(R.string.qsp_share_content_down, symbolName, ysSymbol.originalId, lastPrice, changeRate, link)
                else -> string(R.string.qsp_share_content_even, symbolName, ysSymbol.originalId, lastPrice, changeRate, link) // Even
            }
            if (id != null) {
                Tracker.logEvent(QuoteShare.create(id))
            }

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/html"
            sendIntent.putExtra(Intent.EXTRA_TEXT, sendContent)
            // A null chooser title leaves the platform's default title.
            startActivity(Intent.createChooser(sendIntent, null))
        }
    }

    fun showSnackbar(snackbarConfig: StockSnackbarConfig) {
        // The snackbar is anchored to the tab content container.
        StarClickHelper.showSnackbar(fragmentContainer, snackbarConfig, childFragmentManager)
    }

    /**
     * Does nothing without a context. With HighChartTa opted in it opens the web view screen.
     * Otherwise it starts TaActivity with the service id, symbol id and name as extras. symbolName
     * may be null.
     */
    fun showTaActivity() {
        context ?: return
        if (Feature.HighChartTa.isOptIn()) {
            startActivity(TaWebViewActivity.createIntent(ysSymbol))
            return
        }

        val intent = Intent(context, TaActivity::class.java)
        intent.putExtra("ServiceID", ysSymbol.serviceType.toServiceId())
        intent.putExtra("SymbolID", ysSymbol.originalId)
        intent.putExtra("SymbolName", symbolName)
        startActivity(intent)
    }
}

/**
 * Draws one tab label with an optional VIP icon. In compact mode the selected tab is highlighted
 * purple on a primary base and drawn as plain padded text. Otherwise selection switches between
 * primary and tertiary colours, and the label auto-sizes to fit one line.
 */
@Composable
internal fun Tab(
    tab: QspFragment.Tab,
    isSelected: Boolean,
    isCompact: Boolean,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        val tabTitle = stringResource(tab.tabTitle)
        val color = if (isCompact) {
            if (isSelected) StockTheme.colors.textHighLightPurple else StockTheme.colors.textPrimary
        } else {
            if (isSelected) StockTheme.colors.textPrimary else StockTheme.colors.textTertiary
        }
        if (isCompact) {
            Text(
                text = tabTitle,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                color = color,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        } else {
            StockAutosizingText(
                text = tabTitle,
                color = color,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        // Only PriceValuate and Analysis set showVipIcon, so only those labels get the 8dp gap and
        // the 20dp icon.
        if (tab.showVipIcon) {
            Spacer(
                modifier = Modifier.width(8.dp)
            )
            StockVipIcon(
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
