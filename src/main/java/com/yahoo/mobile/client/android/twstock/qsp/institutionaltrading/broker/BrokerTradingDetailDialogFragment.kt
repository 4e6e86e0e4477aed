/*
 * Shows a full-screen dialog with two swipeable pages of broker trading detail for one symbol,
 * overbuy and oversell, each built by BrokerTradingDetailTabFragment. The symbol and landing tab
 * arrive as arguments from newInstance. The symbol keys the view model, which is refreshed on
 * every resume and whose symbol name fills the title. A posted task selects the landing tab after
 * the pager is attached, and only then does tab selection or resume log a screen view. On
 * dismissal, screen logging returns to a QspTabFragment parent.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import androidx.lifecycle.LiveData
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
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity

class BrokerTradingDetailDialogFragment : DialogFragment() {
    companion object {
        val TAG = BrokerTradingDetailDialogFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_LANDING_TAB = "LANDING_TAB"

        /**
         * The landing tab is stored by its enum name and parsed back with Tab.valueOf, so the
         * stored string must match a Tab constant.
         */
        fun newInstance(
            ysSymbol: YSSymbol,
            landingTab: Tab = Tab.Overbuy
        ) = BrokerTradingDetailDialogFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                putString(ARG_LANDING_TAB, landingTab.name)
            }
        }
    }

    private val tabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_broker_trading_detail)
    }

    private val viewPager by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_broker_trading_detail)
    }

    private val closeIv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_broker_trading_detail_close)
    }

    private val titleTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_broker_trading_detail_title)
    }

    private val ysSymbol by extraRequired<YSSymbol>(ARG_YSSYMBOL)

    /**
     * Declaration order sets both the pager position and the tab label order. Each title is
     * resolved once, when the enum is initialised, and each handler returns a new fragment on
     * every call.
     */
    enum class Tab(val title: String, val fragmentCreateHandler: () -> Fragment) {
        Overbuy(string(R.string.broker_detail_overbuy), {
            BrokerTradingDetailTabFragment.newInstance(BrokerTradingDetailTabFragment.Type.Overbuy)
        }),
        Oversell(string(R.string.broker_detail_oversell), {
            BrokerTradingDetailTabFragment.newInstance(BrokerTradingDetailTabFragment.Type.Oversell)
        })
    }

    private val landingTabName by extraRequired<String>(ARG_LANDING_TAB)

    /**
     * For example, a stored name of "Oversell" resolves to Tab.Oversell, which is at index 1.
     */
    private val landingTabIndex: Int
        get() = Tab.values().indexOf(Tab.valueOf(landingTabName))

    /**
     * The factory passes the argument symbol, so the view model is built for this symbol and
     * scoped to this fragment.
     */
    private val viewModel: BrokerTradingDetailViewModel by viewModels {
        BrokerTradingDetailViewModel.Factory(ysSymbol)
    }

    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Chips,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.BrokerTrading
            ),
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog title and applies the app theme to the dialog window.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_broker_trading_detail, container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Lets the quote screen that hosts the dialog log its own screen view again. Nothing is
        // logged if the parent is not a QspTabFragment.
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    /**
     * Stays false until the posted task applies the landing tab. While it is false, resume and tab
     * selection do not log, so the first display is logged once, from the posted task.
     */
    private var isLandingPageSet = false
    override fun onResume() {
        super.onResume()

        // Refreshes on every resume, including the first one.
        updateData()
        if (isLandingPageSet) {
            logScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (isLandingPageSet) {
                    logScreen()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }

        })

        viewPager.reduceDragSensitivity()
        // The adapter needs this fragment's view lifecycle, so it can only be created once the
        // view exists.
        viewPager.adapter = PagerAdapter(this, Tab.values().asList())

        TabLayoutMediator(tabLayout, viewPager) { tab, i ->
            tab.text = Tab.values()[i].title
        }.attach()

        // Posting defers the tab change until the mediator has attached and the pager is laid out.
        // The null-view guard skips the work if the view was destroyed before the task ran.
        viewPager.post {
            if (this@BrokerTradingDetailDialogFragment.view == null) return@post // Avoid crash when fragment is destroyed
            // Any selection callback fired here still sees the flag as false, so the only log for
            // the first display is the explicit call below.
            viewPager.currentItem = landingTabIndex
            isLandingPageSet = true

            logScreen()
        }

        closeIv.setOnClickListener {
            dismiss()
        }

        viewModel.symbolName.observe(viewLifecycleOwner){
            // A null id or null name becomes an empty string, and the title reads "id name".
            updateToolbarTitle(ysSymbol.originalId?:"",it?:"")
        }
    }

    /**
     * Both spans cover only the id, from 0 to its length. Their exclusive end keeps the appended
     * name at the default size and colour. If the id is empty, the spans have zero length.
     */
    private fun updateToolbarTitle(id: String, name: String){
        val toolbarTitle = SpannableStringBuilder()

        val idSpan = AbsoluteSizeSpan(16.spInt, false)
        val idStart = toolbarTitle.length

        val colorSecondary = titleTv.context.styledAttrs.getColor(R.attr.ysTextSecondary)
        val secondarySpan = ForegroundColorSpan(colorSecondary)

        toolbarTitle.run {
            val colorStart = length
            append(id)
            setSpan(secondarySpan, colorStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(idSpan, idStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        titleTv.text = toolbarTitle.append(" $name")
    }

    fun updateData() {
        viewModel.updateData()
    }

    /**
     * Exposes the view model's result stream so other code can observe the loaded detail data.
     */
    fun getDataResult(): LiveData<Result<BrokerTradingDetailData>> {
        return viewModel.dataResult
    }

    /**
     * Maps each pager position to the tab at the same list index, and the item count is the number
     * of tabs. The adapter uses the child fragment manager, so the pages belong to this dialog.
     */
    class PagerAdapter(
        fragment: Fragment,
        private val tabs: List<Tab>
    ) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return tabs[position].fragmentCreateHandler()
        }
        override fun getItemCount(): Int {
            return tabs.size
        }
    }
}
