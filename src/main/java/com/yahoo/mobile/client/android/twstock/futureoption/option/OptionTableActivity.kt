package com.yahoo.mobile.client.android.twstock.futureoption.option

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class OptionTableActivity : Hilt_OptionTableActivity() {

    /**
     * Read lazily on first use, inside composition. It throws IllegalArgumentException naming the
     * key when the extra is missing or is not a String, so this activity must be started through
     * createIntent.
     */
    private val title: String by lazy {
        intent?.extras?.get(ARG_TITLE) as? String
            ?: throw IllegalArgumentException(ARG_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                // Both callbacks are remembered keyed on this activity, so every recomposition
                // passes the same lambda instances.
                OptionTableScreen(
                    title = title,
                    onBackClick = remember(this) { { finish() } },
                    onTapClick = remember(this) {
                        { symbol: YSSymbol ->
                            Tracker.logEvent(
                                QuoteTap.create(
                                    section = QuoteTap.Section.optionsFutures.copy(title = title),
                                    symbol = symbol,
                                )
                            )

                            // The tap is logged before navigating, with the section titled after
                            // this screen.
                            startActivity(QspFactory.createIntent(symbol))
                        }
                    },
                )
            }
        }
    }

    companion object {
        val TAG: String = OptionTableActivity::class.java.simpleName
        private const val ARG_TITLE = "ARG_TITLE"
        const val ARG_SECTOR_ID = "ARG_SECTOR_ID"

        /**
         * Built on the application context, so callers need no Context of their own.
         */
        fun createIntent(title: String, sectorId: String): Intent {
            return Intent(ContextRegistry.getApplicationContext(), OptionTableActivity::class.java).apply {
                putExtra(ARG_TITLE, title)
                putExtra(ARG_SECTOR_ID, sectorId)
            }
        }
    }
}
