/*
 * Shows a quote screen's bull-bear indicator tab as Compose content hosted in a fragment.
 * newInstance places the symbol in the arguments bundle, and the fragment reads it lazily when the
 * scroll callback first runs. Screen-view tracking happens in that scroll callback, while the
 * inherited logScreen hook is left as a no-op.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.compose.content
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspBaseFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class QspBullBearFragment : QspBaseFragment() {
    // Required symbol argument; fails with the key name when it is missing
    private val ysSymbol: YSSymbol by lazy {
        (arguments?.get(ARG_YSSYMBOL) as? YSSymbol)
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        StockTheme(true) {
            // The dimension resource comes from scrollRangeCompensateRes, defined in the base
            // fragment, and is resolved to a Dp during composition.
            val scrollRangeCompensation = dimensionResource(scrollRangeCompensateRes)
            // On each scroll change, the callback builds a new screen-view event from the symbol's
            // tracking id and market category and flushes it at once.
            BullBearScreen(
                scrollRangeCompensation = scrollRangeCompensation,
                onScrollChangedCallback = {
                    val screenView = QuoteScreenView.create(
                        psubsec = QuoteScreenView.PSubSec.BullBearIndicator,
                        pd = QuoteScreenView.PD.Modern,
                        symbol = ysSymbol.trackingId,
                        marketName = ysSymbol.yi13nCategory,
                        pgname = QuoteScreenView.PgName.BullBearIndicator
                    )
                    Tracker.logScreenView(screenView, autoFlush = true)
                },
            )
        }
    }

    override fun logScreen() {}

    companion object {
        const val ARG_YSSYMBOL = "YSSYMBOL"
        val TAG: String = QspBullBearFragment::class.java.simpleName

        /**
         * Stores the symbol as a Parcelable under ARG_YSSYMBOL, the same key the lazy ysSymbol
         * property reads back.
         */
        fun newInstance(ysSymbol: YSSymbol): QspBullBearFragment {
            return QspBullBearFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }
}
