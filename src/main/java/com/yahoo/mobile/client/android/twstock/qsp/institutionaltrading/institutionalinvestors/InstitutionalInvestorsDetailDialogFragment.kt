/*
 * Shows a full-screen dialog with one symbol's institutional investor trading detail, split into
 * one ViewPager2 page per InvestorsTab entry with a matching TabLayout strip. The YSSymbol travels
 * in the fragment arguments set by newInstance, and it keys the view model factory. The view
 * model's three result streams are exposed as public properties. onViewCreated draws the title and
 * wires the tabs, the pager, the close button and a title observer, and onResume asks the view
 * model to refresh. Screen views are logged on each tab selection, and the parent QspTabFragment
 * logs its own screen again on dismiss.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.text.color
import androidx.core.text.inSpans
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.spInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity
import kotlinx.parcelize.Parcelize

class InstitutionalInvestorsDetailDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = InstitutionalInvestorsDetailDialogFragment::class.java.simpleName

        /**
         * The symbol is put in the arguments Bundle rather than a constructor field, so the lazy
         * ysSymbol can read it back after the system recreates the fragment.
         */
        fun newInstance(ysSymbol: YSSymbol): InstitutionalInvestorsDetailDialogFragment {
            return InstitutionalInvestorsDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    /**
     * Each entry configures one tab: which investor legends are shown, whether they can be
     * toggled, and which ViewStub ids the tab inflates. The title strings are resolved once, when
     * the enum is first initialized, and kept in the entries. Parcelize lets an entry be passed
     * through a Bundle.
     */
    @Parcelize
    enum class InvestorsTab(
        val title: String,
        val investorName: String,
        val isForeignLegendEnable: Boolean,
        val isInvestmentTrustLegendEnable: Boolean,
        val isDealerLegendEnable: Boolean,
        @DrawableRes val legendIconRes: Int,
        val isLegendSelectable: Boolean,
        @IdRes val accumulationHeaderViewStubId: Int,
        @IdRes val dailyViewStubId: Int
    ) : Parcelable {
        /**
         * This is the combined tab: all three legends are on and selectable, and it alone uses the
         * summary header and summary daily stubs.
         */
        InstitutionalInvestors(
            string(R.string.institutional_investors_detail_tab_title),
            string(R.string.institutional_investors),
            isForeignLegendEnable = true,
            isInvestmentTrustLegendEnable = true,
            isDealerLegendEnable = true,
            legendIconRes = R.drawable.ic_selectable_legend,
            isLegendSelectable = true,
            accumulationHeaderViewStubId = R.id.stub_institutional_investors_detail_accumulation_summary_table_header,
            dailyViewStubId = R.id.stub_institutional_investors_detail_daily_summary
        ),
        /**
         * Foreign, InvestmentTrust and Dealer differ only in their title and in which single
         * legend is enabled. They share the fixed rect legend and the per-investor stubs.
         */
        Foreign(
            string(R.string.foreign),
            string(R.string.foreign),
            isForeignLegendEnable = true,
            isInvestmentTrustLegendEnable = false,
            isDealerLegendEnable = false,
            legendIconRes = R.drawable.ic_rect_legend,
            isLegendSelectable = false,
            accumulationHeaderViewStubId = R.id.stub_institutional_investors_detail_accumulation_table_header,
            dailyViewStubId = R.id.stub_institutional_investors_detail_daily
        ),
        InvestmentTrust(
            string(R.string.investment_trust),
            string(R.string.investment_trust),
            isForeignLegendEnable = false,
            isInvestmentTrustLegendEnable = true,
            isDealerLegendEnable = false,
            legendIconRes = R.drawable.ic_rect_legend,
            isLegendSelectable = false,
            accumulationHeaderViewStubId = R.id.stub_institutional_investors_detail_accumulation_table_header,
            dailyViewStubId = R.id.stub_institutional_investors_detail_daily
        ),
        Dealer(
            string(R.string.dealer),
            string(R.string.dealer),
            isForeignLegendEnable = false,
            isInvestmentTrustLegendEnable = false,
            isDealerLegendEnable = true,
            legendIconRes = R.drawable.ic_rect_legend,
            isLegendSelectable = false,
            accumulationHeaderViewStubId = R.id.stub_institutional_investors_detail_accumulation_table_header,
            dailyViewStubId = R.id.stub_institutional_investors_detail_daily
        );
    }

    /**
     * Pages are hosted in the dialog's child fragment manager and follow the view lifecycle. The
     * adapter must therefore be built after the view exists, because viewLifecycleOwner throws
     * before that.
     */
    class PagerAdapter(
        fragment: Fragment,
        private val tabs: List<InvestorsTab>
    ) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        override fun getItemCount(): Int = tabs.size

        /**
         * The position indexes the tabs list. This list must keep the same order as the values()
         * used for titles at attach, or a page would get the wrong label.
         */
        override fun createFragment(position: Int): Fragment {
            return InstitutionalInvestorsDetailTabFragment.newInstance(tabs[position])
        }
    }

    /**
     * Throws IllegalArgumentException, named after the key, when the arguments are missing or hold
     * no YSSymbol, such as when the fragment was not built through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }
    /**
     * The factory hands the symbol to the view model, which is scoped to this dialog fragment.
     */
    private val viewModel by viewModels<InstitutionalInvestorsDetailViewModel> {
        InstitutionalInvestorsDetailViewModel.Factory(ysSymbol)
    }
    /**
     * The lookup runs against requireView() on first access, so these properties may only be
     * touched while the view exists.
     */
    private val tabLayout: TabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_institutional_investors_detail)
    }
    private val viewPager: ViewPager2 by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_institutional_investors_detail)
    }
    private val titleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_institutional_investors_detail_title)
    }
    private val closeIv: ImageView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_institutional_investors_detail_close)
    }

    /**
     * Reading any of these lazily creates the view model if it does not exist yet and caches its
     * stream.
     */
    val accumulationDataResult by lazy { viewModel.accumulationDataResult }
    val chartDataResult by lazy { viewModel.chartDataResult }
    val dailyDataResult by lazy { viewModel.dailyDataResult }

    /**
     * Called on every tab selection, so switching between the four tabs logs the same
     * institutional trading screen again each time.
     */
    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Chips,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.InstitutionalTrading
            ),
            false
        )
    }

    /**
     * A null name becomes empty. For example, id 1234 with name Abc yields "1234 Abc", where
     * "1234" is drawn at 16sp in the secondary color. With no name yet it yields "1234 " with a
     * trailing space.
     */
    private fun updateToolbarTitle() {
        val symbolName = viewModel.symbolName.value.orEmpty()
        val symbolId = ysSymbol.originalId.orEmpty()
        // Symbol id is drawn smaller and in the secondary text color, followed by the name
        titleTv.text = SpannableStringBuilder()
            .inSpans(AbsoluteSizeSpan(16.spInt, false)) {
                color(titleTv.context.getStyledAttrs().getColor(R.attr.ysTextSecondary)) {
                    append(symbolId)
                }
            }
            .append(" $symbolName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate and not later.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_institutional_investors_detail, container, false)
    }

    /**
     * The parent logs its screen view again when the dialog closes; nothing is logged if the
     * parent is not a QspTabFragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on every resume means data is requested again after the app returns from the
        // background, not just on first show.
        updateData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is drawn right away with whatever name is present, possibly empty, and redrawn
        // by the symbolName observer set up below.
        updateToolbarTitle()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                logScreen()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) { /* no-op */
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { /* no-op */
            }
        })

        viewPager.reduceDragSensitivity()
        // Passing this fragment makes the adapter use its childFragmentManager and
        // viewLifecycleOwner. The tab list comes from values(), the same order the mediator uses
        // for titles.
        viewPager.adapter = PagerAdapter(this@InstitutionalInvestorsDetailDialogFragment, InvestorsTab.values().asList())
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = InvestorsTab.values()[position].title
        }.attach()

        closeIv.setOnClickListener { dismiss() }

        // Each symbolName emission redraws the title. The predicate { true } is passed as
        // observeUntil's stop condition, as written.
        viewModel.symbolName.observeUntil(viewLifecycleOwner, { true }) {
            updateToolbarTitle()
        }
    }

    /**
     * Public so code holding the dialog can force a reload; onResume also goes through here.
     */
    fun updateData() {
        viewModel.updateData()
    }
}
