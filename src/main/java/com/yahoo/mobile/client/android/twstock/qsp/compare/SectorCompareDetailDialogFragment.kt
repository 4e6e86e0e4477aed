/*
 * Shows a dialog of sector comparison tables for one stock symbol, with one swipeable tab per
 * SectorCompareFragment.Index value. newInstance puts the symbol and the starting index's ordinal
 * into the arguments, and the lazy properties read them back. The view model is built from that
 * symbol. onViewCreated sets the title from the quote LiveData, links the pager and tab labels
 * through TabLayoutMediator, then opens the starting tab. On dismissal, a QspTabFragment parent is
 * asked to log its screen again.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.content.DialogInterface
import android.os.Bundle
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
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.util.reduceDragSensitivity

class SectorCompareDetailDialogFragment : DialogFragment() {

    companion object {
        val TAG = SectorCompareDetailDialogFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"
        private const val ARG_INDEX = "SECTOR_COMPARE_INDEX"

        fun newInstance(ysSymbol: YSSymbol, index: SectorCompareFragment.Index) = SectorCompareDetailDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
                // Only the ordinal is stored, so reordering the Index entries changes which tab a
                // given argument opens.
                putInt(ARG_INDEX, index.ordinal)
            }
        }
    }

    /**
     * The factory reads ysSymbol lazily, so a missing or wrongly typed symbol argument throws
     * IllegalArgumentException the first time the view model is used.
     */
    private val viewModel by viewModels<SectorCompareViewModel> {
        SectorCompareViewModel.Factory(ysSymbol)
    }

    private val ysSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * If no entry has that ordinal, or there are no arguments, the dialog falls back to
     * ChangePercent. If arguments exist without the key, getInt returns 0 and the first entry is
     * chosen.
     */
    private val index by lazy {
        arguments?.let { arg ->
            SectorCompareFragment.Index.values().firstOrNull { it.ordinal == arg.getInt(ARG_INDEX) }
        } ?: SectorCompareFragment.Index.ChangePercent
    }

    /**
     * Each view lookup uses requireView, so reading these before onCreateView returns, or after
     * the view is destroyed, throws.
     */
    private val tabLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TabLayout>(R.id.tl_fragment_sector_compare_detail)
    }

    private val viewPager by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewPager2>(R.id.vp_fragment_sector_compare_detail)
    }

    private val titleTv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TextView>(R.id.tv_fragment_sector_compare_detail_title)
    }

    private val closeIv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ImageView>(R.id.iv_fragment_sector_compare_detail_close)
    }

    /**
     * The adapter is bound to viewLifecycleOwner, so it can only be created while the view exists,
     * as it is in onViewCreated. Position n builds the table for tabs[n].
     */
    class PagerAdapter(fragment: Fragment, private val tabs: List<SectorCompareFragment.Index>, private val ysSymbol: YSSymbol) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
        override fun getItemCount() = tabs.size

        override fun createFragment(position: Int): Fragment {
            return SectorCompareTableFragment.newInstance(tabs[position], ysSymbol)
        }

    }

    private fun updateToolbarTitle() {
        titleTv.text = string(R.string.sector_compare_detail_dialog_title, getSectorName())
    }

    /**
     * Shows the empty-data text when the quote has not loaded. The title is set in onViewCreated
     * and again whenever the quote changes.
     */
    private fun getSectorName(): String = viewModel.quoteLiveData.value?.categoryInfo?.categoryName
        ?: string(R.string.data_empty)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog's own title bar, because the layout supplies its own
        // title text and close icon.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeStockV2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_sector_compare_detail, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? QspTabFragment)?.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateToolbarTitle()
        viewModel.quoteLiveData.observe(viewLifecycleOwner) { updateToolbarTitle() }

        viewPager.reduceDragSensitivity()
        // The adapter list and the tab labels both come from Index.values() in declaration order,
        // so tab n and page n refer to the same Index.
        viewPager.adapter = PagerAdapter(this, SectorCompareFragment.Index.values().asList(), ysSymbol)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = SectorCompareFragment.Index.values()[position].title
        }.attach()
        // Index ordinals line up with pages, so an index with ordinal 2 opens the third tab. The
        // page is set after attach so that the mediator selects the matching tab.
        viewPager.currentItem = index.ordinal

        closeIv.setOnClickListener {
            dismiss()
        }
    }
}
