/*
 * Shows one stock's financial reports in a full-screen dialog, with one swipeable tab page per
 * report type. newInstance puts the symbol and an optional landing tab into the arguments, and
 * both are read lazily from there. onViewCreated draws the title, builds the pager from every
 * FinanceTab in declared order, labels the tabs and jumps to the landing tab. The title is redrawn
 * whenever the view model's symbol name changes. Dismissing the dialog asks a QspTabFragment
 * parent to log its screen.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet.BalanceSheetFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement.CashFlowStatementFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.eps.EpsFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement.IncomeStatementFragment
import com.yahoo.mobile.client.android.twstock.qsp.finance.revenue.RevenueFragment
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import kotlinx.parcelize.Parcelize

class FinanceDetailDialogFragment : DialogFragment() {
    
    /**
     * Read on first access, which the view model factory and the title both trigger, and throws if
     * the arguments hold no YSSymbol.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * Null when absent, and then indexOf gives -1 for the landing position.
     */
    private val landingTab: FinanceTab? by lazy {
        arguments?.get(ARG_LANDING) as? FinanceTab?
    }

    /**
     * The factory reads ysSymbol, so creating the view model fails the same way when the symbol
     * argument is missing.
     */
    private val viewModel: FinanceDetailViewModel by viewModels { FinanceDetailViewModel.Factory(ysSymbol) }

    /**
     * These lookups call requireView, so they work only while the fragment has a view.
     */
    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_finance_detail)
    }
    private val titleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_finance_detail_title)
    }
    private val viewPager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_finance_detail)
    }
    private val closeIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_finance_detail_close)
    }
    
    /**
     * The builder starts empty, so length and symbolLength are both 0, and both spans cover only
     * the symbol. Because the spans are INCLUSIVE_EXCLUSIVE, the name appended at the end stays
     * unstyled. For symbol "2330" and name "A", the text is "2330 A" with size and colour on
     * indices 0 to 4. The name is empty until the view model supplies one.
     */
    private fun updateToolbarTitle() {
        val name = viewModel.symbolName.value.orEmpty()
        val symbol = ysSymbol.originalId.orEmpty()
        val spannable = SpannableStringBuilder()
        val intSpan = AbsoluteSizeSpan(16.spInt, false)
        val length = spannable.length
        val textSecondary = ForegroundColorSpan(titleTv.context.styledAttrs.getColor(R.attr.ysTextSecondary))
        val symbolLength = spannable.length
        spannable.append(symbol)
        spannable.setSpan(textSecondary, symbolLength, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(intSpan, length, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        titleTv.text = spannable.append(" $name")
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows no dialog title and applies the app theme to the dialog content.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_finance_detail, container, false)
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        // Does nothing when the parent is not a QspTabFragment.
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateToolbarTitle()

        viewPager.reduceDragSensitivity()
        // The adapter and the tab labels both index FinanceTab.values(), so reordering the enum
        // changes pages and labels together.
        viewPager.adapter = PagerAdapter(ysSymbol, this, FinanceTab.values().toList())
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = FinanceTab.values()[position].title
        }.attach()
        // A null landing tab gives -1, which ViewPager2 clamps to the first page.
        viewPager.currentItem = FinanceTab.values().indexOf(landingTab)

        closeIv.setOnClickListener { dismiss() }
        // Rebuilds the title when the name arrives, since the first call in onViewCreated may run
        // with an empty name.
        viewModel.symbolName.observeUntil(viewLifecycleOwner, { true }) {
            updateToolbarTitle()
        }
    }
    
    /**
     * Each title string is resolved once, when the enum is initialised. Parcelable lets a tab be
     * stored in the arguments Bundle.
     */
    @Parcelize
    enum class FinanceTab(val title: String, val fragmentCreateHandler: (YSSymbol) -> Fragment) : Parcelable {
        Revenue(R.string.finance_tab_revenue.string(), { ysSymbol -> RevenueFragment.newInstance(ysSymbol) }),
        Eps(R.string.finance_tab_eps.string(), { ysSymbol -> EpsFragment.newInstance(ysSymbol) }),
        IncomeStatement(R.string.finance_tab_income_statement.string(), { ysSymbol -> IncomeStatementFragment.newInstance(ysSymbol) }),
        BalanceSheet(R.string.finance_tab_balance_sheet.string(), { ysSymbol -> BalanceSheetFragment.newInstance(ysSymbol) }),
        CashFlowStatement(R.string.finance_tab_cash_flow_statement.string(), { ysSymbol -> CashFlowStatementFragment.newInstance(ysSymbol) }),
    }
    
    /**
     * It uses the child fragment manager and the view lifecycle, so it can only be built after the
     * fragment's view exists.
     */
    class PagerAdapter(private val ysSymbol: YSSymbol,
                       fragment: Fragment,
                       private val tabs: List<FinanceTab>)
        : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        /**
         * A fresh page fragment is built from the tab at this position, with the shared symbol.
         */
        override fun createFragment(position: Int): Fragment {
            return tabs[position].fragmentCreateHandler(ysSymbol)
        }

        override fun getItemCount() = tabs.size
    }

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_LANDING = "LANDING"

        val TAG: String = FinanceDetailDialogFragment::class.java.simpleName

        /**
         * Opens on the Revenue tab unless another landing tab is given.
         */
        fun newInstance(
            ysSymbol: YSSymbol, landingTab: FinanceTab = FinanceTab.Revenue
        ) = FinanceDetailDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                putParcelable(ARG_LANDING, landingTab)
            }
        }
    }
}
