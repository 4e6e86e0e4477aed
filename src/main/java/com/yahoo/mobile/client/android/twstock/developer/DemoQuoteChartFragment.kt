/*
 * Shows a demo quote chart for the symbol stored in its arguments. It inflates a layout with two
 * chart containers and places a FinanceTendencyFragment in the international one. It then shows
 * only the container that matches whether the symbol is international. Half a second later it asks
 * that child to show the range at the stored segment index.
 */
package com.yahoo.mobile.client.android.twstock.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspIntlOverviewFragment
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.StockIntlTextureTendencyFragmentParameter
import com.yahoo.mobile.client.android.twstock.quote.StockTextureTendencyFragmentParameter
import jalnorel.activity.FinanceTendency.FinanceTendencyFragment

class DemoQuoteChartFragment : StockBaseFragment(),
    StockTextureTendencyFragmentParameter,
    StockIntlTextureTendencyFragmentParameter {

    companion object {
        private val TAG = DemoQuoteChartFragment::class.java.simpleName
        /**
         * Packs the symbol and segment index into the arguments bundle under the keys that
         * ysSymbol and selectedSegmentControlIndex read back, so both survive fragment recreation.
         */
        fun newInstance(ysSymbol: YSSymbol, selectedSegmentControlIndex: Int) = DemoQuoteChartFragment().apply {
            arguments = bundleOf(
                "symbol" to ysSymbol,
                "segmentControlIndex" to selectedSegmentControlIndex
            )
        }
    }

    /**
     * Falls back to the TWSE index symbol when the arguments are null or hold no symbol.
     */
    override val ysSymbol: YSSymbol
        get() = this.arguments?.getParcelable("symbol") ?: QuoteManager.YSSYMBOL_TWSE_INDEX

    /**
     * Yields 0 both when the arguments are null and when the key is absent.
     */
    private val selectedSegmentControlIndex: Int
        get() = this.arguments?.getInt("segmentControlIndex", 0) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demo_quote_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, and replace swaps out any fragment already in the
        // international container.
        val fragment = FinanceTendencyFragment.newInstance(true)
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fl_intl_chart_container, fragment)
            .commit()

        // Exactly one container is visible: a non-international symbol shows the Taiwan container,
        // and an international one shows the international container.
        view.findViewById<View>(R.id.fl_tw_chart_container).visibility = if (!ysSymbol.isIntl) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.fl_intl_chart_container).visibility = if (ysSymbol.isIntl) View.VISIBLE else View.GONE

        // commit() is asynchronous, so this call is posted rather than made directly. The index is
        // used as a position in TendencyChartRange.entries and must lie in 0 until entries.size,
        // where 0 selects the first range.
        view.postDelayed({ fragment.onSelectRange(QspIntlOverviewFragment.TendencyChartRange.entries[selectedSegmentControlIndex]) }, 500)
    }
}
