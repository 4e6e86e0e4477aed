package com.yahoo.mobile.client.android.twstock.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.view.Error
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class QuoteAlertActivity : Hilt_QuoteAlertActivity() {

    companion object {
        val TAG: String = QuoteAlertActivity::class.java.simpleName
        private const val ARG_INITIAL_DESTINATION = "ARG_INITIAL_DESTINATION"
        private const val ARG_YSSYMBOL = "ARG_YSSYMBOL"
        /**
         * These strings are resolved once, when the companion object is initialised.
         */
        val EmptyDataError = Error.EmptyData(
            string(R.string.quote_alert_empty),
            string(R.string.quote_alert_empty_action)
        )

        fun createListPageIntent(context: Context): Intent =
            Intent(context, QuoteAlertActivity::class.java).apply {
                putExtra(ARG_INITIAL_DESTINATION, QuoteAlertDestination.List.route)
            }

        fun createSymbolPageIntent(context: Context, symbol: YSSymbol): Intent =
            Intent(context, QuoteAlertActivity::class.java).apply {
                // createRoute returns null when the symbol has no originalId, and reading
                // initialDestination then throws, so callers need a symbol with an originalId.
                putExtra(
                    ARG_INITIAL_DESTINATION,
                    QuoteAlertDestination.Symbol.createRoute(symbol)
                )
                putExtra(ARG_YSSYMBOL, symbol)
            }

        val ForceMigrationError = Error()
    }

    @Inject
    lateinit var tracker: Tracker

    private val initialDestination: String by lazy {
        // Throws IllegalArgumentException, with the key as its message, on first access if the
        // extra is missing or is not a String.
        requireNotNull(intent?.extras?.get(ARG_INITIAL_DESTINATION) as? String) {
            ARG_INITIAL_DESTINATION
        }
    }
    private val initialSymbol: YSSymbol? by lazy {
        intent?.extras?.get(ARG_YSSYMBOL) as? YSSymbol
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            StockTheme(true) {
                // Keyed on the activity, so the same lambda is kept across recompositions and
                // Screen gets a stable callback.
                val onClose = remember(this@QuoteAlertActivity) {
                    {
                        finish()
                    }
                }
                val onSave = remember(this@QuoteAlertActivity) {
                    {
                        // The result must be set before finish() so the launching screen receives
                        // RESULT_OK; onClose leaves the default result.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                val onOpenSettings = remember(this@QuoteAlertActivity) {
                    {
                        // Opens MainActivityV2 through a deep link, then finishes so Back does not
                        // return to this screen.
                        val intent = Intent(this@QuoteAlertActivity, MainActivityV2::class.java)
                        intent.data = Uri.parse("ytwstock://settings") // Open Settings Directly
                        startActivity(intent)
                        finish()
                    }
                }
                val onOpenPortfolios = remember(this@QuoteAlertActivity) {
                    {
                        val intent = Intent(this@QuoteAlertActivity, MainActivityV2::class.java)
                        intent.data =
                            Uri.parse("ytwstock://portfolios")
                        startActivity(intent)
                        finish()
                    }
                }
                Screen(
                    initialDestination = initialDestination,
                    initialSymbol = initialSymbol,
                    tracker = tracker,
                    onClose = onClose,
                    onSave = onSave,
                    onOpenSettings = onOpenSettings,
                    onOpenPortfolios = onOpenPortfolios
                )
            }
        }
    }
}
