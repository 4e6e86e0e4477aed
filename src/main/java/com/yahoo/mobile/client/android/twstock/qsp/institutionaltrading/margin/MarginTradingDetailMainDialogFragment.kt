/*
 * Shows one stock symbol in a dialog with a styled title, a close button and three swipeable tabs.
 * The symbol comes in through the arguments bundle built by newInstance, and it feeds the view
 * model factory. The view model's dataResult and quoteFormatter are exposed publicly, and
 * refreshData asks the view model to reload each time the dialog resumes. Selecting a tab logs a
 * Margin screen view, and dismissing the dialog hands screen logging back to the parent
 * QspTabFragment, if it is one.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity

@StabilityInferred(parameters = 0)
class MarginTradingDetailMainDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = MarginTradingDetailMainDialogFragment::class.java.simpleName

        /**
         * Create the dialog through this method, because ysSymbol throws IllegalArgumentException
         * when the argument is missing or is not a YSSymbol.
         */
        fun newInstance(ysSymbol: YSSymbol): MarginTradingDetailMainDialogFragment {
            return MarginTradingDetailMainDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    /**
     * The value is lazy, so the bundle is read on first access, after the arguments are attached,
     * and a bad argument fails there rather than at construction.
     */
    private val ysSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The factory needs ysSymbol, so the first use of the view model also forces the argument read
     * above.
     */
    private val viewModel by viewModels<MarginTradingDetailMainViewModel> {
        MarginTradingDetailMainViewModel.Factory(ysSymbol)
    }

    val dataResult: LiveData<Result<MarginTradingDetailData>> get() = viewModel.dataResult

    val quoteFormatter get() = viewModel.quoteFormatter

    /**
     * requireView() throws when there is no view, so these view lookups only work between
     * onCreateView and the destruction of the view.
     */
    private val tabLayout: TabLayout by ViewFinder<TabLayout>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tl_fragment_margin_trading_detail_main)
    }

    private val viewPager: ViewPager2 by ViewFinder<ViewPager2>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.vp_fragment_margin_trading_detail_main)
    }

    private val closeIv: ImageView by ViewFinder<ImageView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.iv_fragment_margin_trading_detail_main_close)
    }

    private val titleTv: TextView by ViewFinder<TextView>(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_fragment_margin_trading_detail_main_title)
    }

    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Chips,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.Margin
            ),
            false
        )
    }

    /**
     * Builds the title as the id, a space and then the name, and styles only the id. Both span
     * starts are taken from an empty builder, so they are 0. For the id "AB12", the secondary
     * colour and 16sp size cover positions 0 to 4.
     */
    private fun updateToolbarTitle(id: String, name: String) {
        val ssb = SpannableStringBuilder()
        val absoluteSizeSpan = AbsoluteSizeSpan(16.spInt, false)
        val absoluteSizeSpanStart = ssb.length
        val colorSpan = ForegroundColorSpan(titleTv.context.getStyledAttrs().getColor(R.attr.ysTextSecondary))
        val colorSpanStart = ssb.length
        ssb.append(id)
        ssb.setSpan(
            colorSpan,
            colorSpanStart,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            absoluteSizeSpan,
            absoluteSizeSpanStart,
            ssb.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The name is appended after the spans are set. Because the spans are INCLUSIVE_EXCLUSIVE,
        // text added at their end stays unstyled.
        ssb.append(" $name")
        titleTv.text = ssb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the dialog's own title bar, since the layout supplies titleTv.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_margin_trading_detail_main,
            container,
            false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    override fun onResume() {
        super.onResume()

        // Running this on every resume means coming back to the dialog asks the view model for
        // fresh data.
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each selection logs a screen view, while unselect and reselect events do nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = logScreen()
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        viewPager.reduceDragSensitivity()
        // The pager and the mediator both index Tab.values(), so page order and tab titles stay in
        // step by position.
        viewPager.adapter = PagerAdapter(this, Tab.values().asList())
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = Tab.values()[position].title
        }.attach()

        closeIv.setOnClickListener {
            dismiss()
        }

        // Observing with viewLifecycleOwner stops title updates once the view is destroyed. A null
        // id or name is shown as an empty string.
        viewModel.symbolName.observe(viewLifecycleOwner) {
            updateToolbarTitle(ysSymbol.originalId.orEmpty(), it.orEmpty())
        }
    }

    fun refreshData() {
        viewModel.updateData()
    }

    /**
     * This adapter uses the child fragment manager and the view lifecycle, so it must be built
     * only after the view exists, as in onViewCreated.
     */
    class PagerAdapter(fragment: Fragment, private val tabs: List<Tab>) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        override fun getItemCount(): Int = tabs.size

        /**
         * Calls the tab's handler, so each call creates a new fragment instance.
         */
        override fun createFragment(position: Int): Fragment = tabs[position].fragmentCreateHandler.invoke()
    }

    /**
     * Each title is evaluated once, when the enum entries are initialised. The declaration order
     * here sets the page order.
     */
    enum class Tab(val title: String, val fragmentCreateHandler: () -> Fragment) {
        /**
         * The Lending entry shows the overview page. The other two entries reuse one fragment
         * class, which is picked apart by its Type.
         */
        Lending(
            string(R.string.margin_trading_and_short_sale_detail_tab_overview),
            { MarginTradingOverviewFragment.newInstance() }
        ),
        MarginTrading(
            string(R.string.margin_trading_and_short_sale_detail_tab_margin_trading),
            { MarginTradingDetailFragment.newInstance(MarginTradingDetailFragment.Type.MarginTrading) }
        ),
        ShortSale(
            string(R.string.margin_trading_and_short_sale_detail_tab_short_sale),
            { MarginTradingDetailFragment.newInstance(MarginTradingDetailFragment.Type.ShortSale) }
        )
    }
}
