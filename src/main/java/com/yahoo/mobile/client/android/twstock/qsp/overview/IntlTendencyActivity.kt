/*
 * Shows a trend chart for one international symbol in Compose. The symbol and an optional display
 * name arrive as intent extras set by createIntent. The view model is built through an assisted
 * factory with the symbol, and its quote chart state feeds IntlTendencyScreen. Polling starts when
 * the content enters composition, is started again after each segment change, and stops when the
 * content is disposed.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.orDataEmptyCompose

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class IntlTendencyActivity : Hilt_IntlTendencyActivity() {

    /**
     * Read lazily on first use inside setContent. It throws IllegalArgumentException carrying the
     * key if the extra is absent or not a YSSymbol.
     */
    private val ysSymbol: YSSymbol by lazy {
        intent?.extras?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * Stays null when the extra is absent or not a String.
     */
    private val symbolName: String? by lazy {
        intent?.extras?.get(ARG_SYMBOL_NAME) as? String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val model = hiltViewModel<QspIntlOverviewViewModel, QspIntlOverviewViewModel.FactoryAssisted> { factory ->
                factory.create(ysSymbol)
            }

            StockTheme(true) {
                val quoteChartData by model.quoteChartData.collectAsStateWithLifecycle()

                IntlTendencyScreen(
                    symbolId = ysSymbol.originalId.orDataEmptyCompose(),
                    symbolName = symbolName.orDataEmptyCompose(),
                    chartRangeItems = QspIntlOverviewFragment.TendencyChartRange.entries.map {
                        StockSegmentItem(it.titleRes)
                    },
                    quoteChartData = quoteChartData,
                    onSelectedIndexChange = { position ->
                        model.selectSegmentControlItem(position)
                        model.startPollingChartData()
                    },
                    onClose = ::finish,
                )

                // Keyed on Unit, so this runs once each time the content enters composition, not
                // on every recomposition. onDispose then stops polling when the content leaves.
                DisposableEffect(Unit) {
                    model.startPollingChartData()
                    onDispose {
                        model.stopPollingChartData()
                    }
                }
            }
        }
    }

    companion object {

        private val TAG = IntlTendencyActivity::class.java.simpleName

        const val ARG_YSSYMBOL = "YSSYMBOL"
        const val ARG_SYMBOL_NAME = "SYMBOL_NAME"

        /**
         * The extra keys must match the ones read back by ysSymbol and symbolName.
         */
        fun createIntent(ysSymbol: YSSymbol, symbolName: String?): Intent {
            return Intent(ContextRegistry.getApplicationContext(), IntlTendencyActivity::class.java).apply {
                putExtra(ARG_YSSYMBOL, ysSymbol)
                putExtra(ARG_SYMBOL_NAME, symbolName)
            }
        }
    }
}
