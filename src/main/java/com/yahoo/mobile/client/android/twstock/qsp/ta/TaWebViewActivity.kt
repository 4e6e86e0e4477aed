/*
 * Shows a chart web page for one stock symbol under a Compose header that changes layout with
 * screen orientation. The symbol arrives as an intent extra, which is written by createIntent and
 * read lazily by ysSymbol. The header observes the view model's quoteBasic state and falls back to
 * empty text while it is null. After the header is set, onCreate picks the page host from the
 * stored environment setting and loads it into the web view.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSymbolQuoteBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.buildSymbolNameTopBarAnnotatedString
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.webview.StockWebView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIconButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuoteFluctuationText
import com.yahoo.mobile.client.android.twstock.compose.ui.StockQuotePriceText
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.quote.priceBackgroundColor
import com.yahoo.mobile.client.android.twstock.quote.priceTextColor

@AndroidEntryPoint
class TaWebViewActivity : Hilt_TaWebViewActivity() {

    /**
     * Throws IllegalArgumentException carrying the key name if the extra is missing or is not a
     * YSSymbol. The first read is at the sid lookup in onCreate, so a bad intent fails there,
     * after the header content has already been set.
     */
    private val ysSymbol by lazy {
        intent?.extras?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    /**
     * The header collects quoteBasic from this view model, which may hold null; every use below
     * guards against that.
     */
    val viewModel: TaWebViewViewModel by viewModels()

    @Inject
    lateinit var preferenceManager: StockPreferenceManager

    /**
     * Both views are assigned right after setContentView in onCreate, and reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var composeView: ComposeView
    lateinit var webView: StockWebView

    companion object {
        val TAG: String = TaWebViewActivity::class.java.simpleName
        const val ARG_YSSYMBOL = "YSSYMBOL"
        /**
         * Builds the intent from the application context and stores the symbol under ARG_YSSYMBOL,
         * the same key ysSymbol reads back.
         */
        fun createIntent(ysSymbol: YSSymbol): Intent {
            return Intent(
                ContextRegistry.getApplicationContext(),
                TaWebViewActivity::class.java
            ).apply {
                putExtra(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // findViewById can only return these views after the layout is inflated, so this call has
        // to come first.
        setContentView(R.layout.activity_ta_web_view)
        composeView = findViewById(R.id.compose_activity_ta_web_view)
        webView = findViewById(R.id.wv_activity_ta_web_view)

        // Keeps the composition alive until the hosting view tree's lifecycle is destroyed, rather
        // than disposing it when the view is detached.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(true) {
                val quoteBasic: QuoteBasic? by viewModel.quoteBasic.collectAsStateWithLifecycle()
                // While quoteBasic is null, the code and name are empty strings, so the title is
                // built from two empty parts.
                val symbolCode: String = quoteBasic?.symbol?.originalId ?: ""
                val symbolName: String = quoteBasic?.name ?: ""
                // Reading orientation from LocalConfiguration makes the header recompose when the
                // device rotates.
                val orientation = LocalConfiguration.current.orientation

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(StockTheme.colors.backgroundLevel1),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only landscape and portrait are handled; any other orientation value leaves
                    // just the bottom spacer.
                    when (orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> {
                            StockSymbolQuoteBarLandscape(
                                quoteBasic,
                                { finish() },
                            )
                        }
                        Configuration.ORIENTATION_PORTRAIT -> {
                            StockTopAppBar(
                                buildSymbolNameTopBarAnnotatedString(
                                    symbolCode,
                                    symbolName,
                                ),
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                StockTopAppBarNavigationIcon.Close,
                                { finish() },
                            )

                            // The portrait quote bar appears only once a quote exists, whereas the
                            // top bar is always shown.
                            quoteBasic?.let { quoteBasicIt ->
                                StockSymbolQuoteBar(
                                    quoteBasicIt,
                                    Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }

        // Prefers yahooId and falls back to systexId; if both are null, the string template
        // inserts the text "null" into the path.
        val sid = ysSymbol.yahooId ?: ysSymbol.systexId
        val settings: StockPreferenceManager.EnvironmentSettings? = StockPreferenceManager.environmentSettings
        // Canary and Staging each select their own host, and any other result of find, including
        // one for a missing setting, selects the default host. For example, a Staging setting with
        // a sid of 2330 loads the staging chart path ending in 2330 with chartInternal=1.
        val url: String = when (EnvironmentItemValue.find(settings?.taWebView)) {
            EnvironmentItemValue.Canary -> {
                "https://canary.stock-chart.example/webview/chart/$sid?chartInternal=1"
            }
            EnvironmentItemValue.Staging -> {
                "https://staging.stock-chart.example/webview/chart/$sid?chartInternal=1"
            }
            else -> {
                "https://stock-chart.example/webview/chart/$sid?chartInternal=1"
            }
        }

        webView.loadUrlWithCookies(url)
    }
}

/**
 * Compact 40dp header for landscape, with a close button, the symbol title and, when basic is
 * non-null, the price and change texts.
 */
@Composable
fun StockSymbolQuoteBarLandscape(
    basic: QuoteBasic?,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 關閉按鈕
        StockIconButton(
            StockIcons.Close,
            onCloseClick
        )

        // 股票名稱
        Text(
            text = buildSymbolNameTopBarAnnotatedString(
                basic?.symbol?.originalId ?: "",
                basic?.name ?: ""
            ),
            fontSize = 16.toDpTextUnit(),
            maxLines = 1,
            style = StockTheme.typography.normal
        )

        // Fixed 40dp gap between the title and the price; the title takes only one line.
        Spacer(modifier = Modifier.width(40.dp))

        // 股價
        if (basic != null) {
            // The price text and its background take their colors from the priceTextColor and
            // priceBackgroundColor extensions on the same quote.
            StockQuotePriceText(
                basic.formattedPrice,
                basic.priceTextColor(),
                basic.priceBackgroundColor(),
                Modifier.wrapContentSize(),
                18.toDpTextUnit()
            )

            // An 8dp gap separates the price from the fluctuation and change-percentage text that
            // follows, which is sized at 16 against the price's 18.
            Spacer(modifier = Modifier.width(8.dp))

            // 漲跌幅
            StockQuoteFluctuationText(
                basic.formattedFluctuation,
                basic.formattedChangePercentage,
                basic.changeFlag,
                Modifier.wrapContentSize(),
                16.toDpTextUnit()
            )
        }
    }
}
