package com.yahoo.mobile.client.android.twstock.article.tickermodule

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.android.module.modulesdk.config.ModuleViewConfig
import com.valsatec.android.module.modulesdk.interfaces.IModuleView
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewLoadListener
import com.valsatec.android.module.modulesdk.tracking.ModuleTrackingParamsBuilder
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.findActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class ArticleTickerModuleView(context: Context, override val moduleType: String) :
    FrameLayout(context), IModuleView {
    private var symbolList: List<YSSymbol> = emptyList()
    private val relatedSymbols = MutableStateFlow<List<RelatedSymbol>>(emptyList())

    private val composeView = ComposeView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }


    init {
        addView(composeView)
        // Keeps the composition alive across detach and reattach until the view tree's lifecycle
        // is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val relatedSymbolsState = relatedSymbols.collectAsStateWithLifecycle()
            // This is null when the hosting context is not a FragmentActivity.
            val activity = LocalContext.current as? FragmentActivity
            StockTheme(true) {
                RelatedSymbolsContent(
                    context = context,
                    activity = activity,
                    lifecycleOwner = this,
                    relatedSymbolsState = relatedSymbolsState
                )
            }
        }

        // Quotes are refetched every time the activity reaches RESUMED, using whatever symbolList
        // holds then. Before bindView has run, that list is empty and the result is an empty list.
        // The job is tied to the activity's lifecycle, not this view's.
        findLifecycleOwner()?.run {
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    updateRelatedSymbols()
                }
            }
        }
    }

    override fun getView(): View = this

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
    }

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
    }

    override fun refreshView(
        context: String,
        data: Any?,
        viewConfig: ModuleViewConfig?) {
    }

    override fun bindView(
        data: Any,
        viewConfig: ModuleViewConfig?,
        viewLoadListener: IModuleViewLoadListener?,
        viewActionListener: IModuleViewActionListener?,
        additionalTrackingParamsBuilder: ModuleTrackingParamsBuilder?) {

        // Without an activity in the context chain, nothing is parsed and the list keeps its old
        // value. Data that is null, not ArticleContent, or has an empty stockSymbols gives an
        // empty list. Symbols flagged isIntl are dropped.
        findLifecycleOwner()?.lifecycleScope?.launch {
            symbolList =
                (data as? ArticleContent)?.stockSymbols
                    ?.takeIf { it.isNotEmpty() }
                    ?.split(",")
                    ?.mapNotNull { YSSymbol.create(it).takeIf { ysSymbol -> !ysSymbol.isIntl } }
                    ?: emptyList()
            updateRelatedSymbols()
        }
    }

    private fun findLifecycleOwner(): LifecycleOwner? = context.findActivity()

    private suspend fun updateRelatedSymbols() {
        // The flow gets a single new value after all fetches finish, so the UI never sees a
        // partial list.
        this@ArticleTickerModuleView.relatedSymbols.value = symbolList
            .mapNotNull { ysSymbol ->
                try {
                    // Quotes are fetched one at a time. A symbol whose request throws is left out,
                    // so the others still show.
                    QuoteManager.service.getQuote(ysSymbol).toQuoteBasic()
                } catch (e: Exception) {
                    null
                }
            }
            .map { quote ->
                RelatedSymbol(
                    StringUtils.orDataEmpty(quote.name),
                    quote.symbol,
                    quote.changeFlag,
                    quote.changePercentage,
                    PortfolioManager.isInPortfolios(quote.symbol)
                )
            }
    }

    /**
     * Recomputes only the portfolio flag from the current list, with no network call. Name, symbol
     * and price change are kept.
     */
    fun updateRelatedSymbolsStarStatus() {
        relatedSymbols.value = relatedSymbols.value.map { relatedSymbol ->
            RelatedSymbol(
                relatedSymbol.name,
                relatedSymbol.symbol,
                relatedSymbol.priceChangeFlag,
                relatedSymbol.priceChangePercentage,
                PortfolioManager.isInPortfolios(relatedSymbol.symbol)
            )
        }
    }

    companion object {
        private val TAG = ArticleTickerModuleView::class.java.simpleName
    }
}
