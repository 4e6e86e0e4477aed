package com.yahoo.mobile.client.android.twstock.futureoption

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteTap
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FutureSymbolListActivity : Hilt_FutureSymbolListActivity() {

    // Required intent extras; a missing one fails with its key as the message
    private val parentTitle by lazy {
        // Also throws when the extra is present but not a String. Being lazy, both checks run on
        // the first read during the first composition, not at construction.
        intent?.extras?.get(ARG_PARENT_TITLE) as? String ?: throw IllegalArgumentException(
            ARG_PARENT_TITLE,
        )
    }
    private val screenTitle by lazy {
        intent?.extras?.get(ARG_TITLE) as? String ?: throw IllegalArgumentException(ARG_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Always dark, whatever the system theme.
            StockTheme(darkTheme = true) {
                // A symbol tap is logged under the options/futures section retitled with
                // parentTitle, then QspActivity gets the whole list with the tapped symbol.
                FutureSymbolListScreen(
                    parentTitle = parentTitle,
                    title = screenTitle,
                    onBackPress = {
                        finish()
                    },
                    onSymbolClick = { symbol: YSSymbol, symbolList: List<YSSymbol> ->
                        Tracker.logEvent(
                            QuoteTap.create(
                                QuoteTap.Section.optionsFutures.copy(title = parentTitle),
                                symbol,
                            ),
                        )
                        startActivity(
                            QspActivity.createIntent(symbol, symbolList),
                        )
                    },
                )
            }
        }
    }

    companion object {
        private const val ARG_PARENT_TITLE = "ARG_PARENT_TITLE"
        private const val ARG_TITLE = "ARG_TITLE"
        /**
         * Public, unlike the title keys, so other code can read the sector id from this intent;
         * this class never reads it.
         */
        const val ARG_SECTOR_ID = "ARG_SECTOR_ID"

        fun createIntent(parentTitle: String, title: String, sectorId: String): Intent {
            return Intent(ContextRegistry.getApplicationContext(), FutureSymbolListActivity::class.java).also {
                it.putExtra(ARG_PARENT_TITLE, parentTitle)
                it.putExtra(ARG_TITLE, title)
                it.putExtra(ARG_SECTOR_ID, sectorId)
            }
        }
    }
}
