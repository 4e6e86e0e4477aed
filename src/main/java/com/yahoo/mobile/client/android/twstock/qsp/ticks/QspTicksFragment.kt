package com.yahoo.mobile.client.android.twstock.qsp.ticks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.fragment.compose.content
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.view.Error

class QspTicksFragment : QspTabFragment() {
    /**
     * Resolved on first use; throws IllegalArgumentException carrying the key name if arguments
     * are missing or hold no YSSymbol, so build through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        this.arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(
            ARG_YSSYMBOL
        )
    }

    override val hasBottomAd: Boolean
        get() = true

    override fun logScreen() {
        Tracker.logScreenView(QuoteScreenView.create(
            QuoteScreenView.PSubSec.History,
            QuoteScreenView.PD.Modern,
            ysSymbol.trackingId,
            ysSymbol.yi13nCategory,
            QuoteScreenView.PgName.TimeSales
        ), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = content {
        // The factory receives the symbol, since the ViewModel needs it at construction.
        val viewModel: QspTicksViewModel =
            hiltViewModel<QspTicksViewModel, QspTicksViewModel.Factory>(
                creationCallback = { factory -> factory.create(ysSymbol) }
            )
        // Collection pauses while the lifecycle is below STARTED.
        val ticksState by viewModel.ticksState.collectAsStateWithLifecycle()
        StockTheme(true) {
            TicksContent(
                viewModel,
                ticksState
            )
        }

        // Observe ticks only while the screen is resumed.
        LifecycleResumeEffect(Unit) {
            viewModel.startObserving()
            // Runs on pause and when leaving composition, so every start is matched by one stop.
            onPauseOrDispose {
                viewModel.stopObserving()
            }
        }
    }

    companion object {
        val TAG: String = QspTicksFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Stores the symbol under ARG_YSSYMBOL, where ysSymbol reads it.
         */
        fun newInstance(ysSymbol: YSSymbol): QspTicksFragment {
            val args = Bundle()
            args.putParcelable(ARG_YSSYMBOL, ysSymbol)
            val fragment = QspTicksFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Empty-list image and text shown when there are no ticks.
     */
    object EmptyTicks : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.ticks_empty_data)
        )
    )
}
