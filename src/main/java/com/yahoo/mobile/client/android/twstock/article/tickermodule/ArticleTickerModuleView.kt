/*
 * Shows an article's related stock symbols as a horizontal row of quote cards inside a module
 * view, with a star on each card to follow the symbol and a link to add all of them to portfolios.
 * bindView parses the comma-separated symbols from ArticleContent into symbolList.
 * updateRelatedSymbols fetches a quote for each symbol and publishes RelatedSymbol rows into a
 * StateFlow, which the Compose content collects. Quotes are fetched again each time the hosting
 * activity returns to RESUMED. After a star change, only the portfolio flags are recomputed,
 * without refetching quotes.
 */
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
import com.yahoo.mobile.client.android.twstock.multisymbol.MultiSymbolSelectionFragment
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickHelper
import com.yahoo.mobile.client.android.twstock.portfolio.StarClickListener
import com.yahoo.mobile.client.android.twstock.qsp.QspFactory
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.findActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.Quote

/**
 * The constructor takes moduleType instead of the standard (Context, AttributeSet) pair, so this
 * view can be built only in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ArticleTickerModuleView(context: Context, override val moduleType: String) :
    FrameLayout(context), IModuleView {
    /**
     * Each bind replaces this list with a new instance; updateRelatedSymbols compares by identity
     * to detect that the list changed while quotes were loading.
     */
    private var symbolList: List<YSSymbol> = emptyList()
    /**
     * Single source of the rows the composition draws; it starts empty, so no cards appear until
     * the first fetch finishes.
     */
    private val relatedSymbols = MutableStateFlow<List<RelatedSymbol>>(emptyList())

    private val composeView = ComposeView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }


    init {
        addView(composeView)
        // Keeps the composition alive across detach and reattach, and disposes it only when the
        // view tree's lifecycle owner is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val relatedSymbolsState = relatedSymbols.collectAsStateWithLifecycle()
            // Null when the composition's context is not a FragmentActivity; the star and
            // add-to-portfolio clicks then do nothing, because both need a fragment manager.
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

        // Without a resolvable activity, no automatic refresh is set up. The coroutine follows the
        // activity's lifecycle, not this view's. Each entry into RESUMED refetches quotes for the
        // current symbolList, and leaving RESUMED cancels the fetch in progress. Before the first
        // bind, symbolList is empty, so a refresh just publishes an empty list.
        findLifecycleOwner()?.run {
            lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    updateRelatedSymbols()
                }
            }
        }
    }

    /**
     * The module SDK hosts this same FrameLayout as the module's view.
     */
    override fun getView(): View = this

    override fun setViewLoadListener(viewLoadListener: IModuleViewLoadListener?) {
    }

    override fun setViewActionListener(viewActionListener: IModuleViewActionListener?) {
    }

    /**
     * Does nothing, so new content reaches this view only through bindView and the resume refresh.
     */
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

        // Runs in the activity's scope; if no activity is found, the bind is ignored and the
        // previous rows stay.
        findLifecycleOwner()?.lifecycleScope?.launch {
            // Data that is not ArticleContent, or a null or empty symbol string, yields an empty
            // list, which clears the cards on the next publish. Entries are split on commas
            // without trimming, so "A,B" gives two candidates. International symbols are dropped.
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

    /**
     * Works from a snapshot of symbolList. Quotes are requested one at a time in list order, and
     * symbols whose quote is null or fails are left out, so the rows keep the input order minus
     * the gaps.
     */
    private suspend fun updateRelatedSymbols() {
        val symbols = symbolList
        val result = symbols
            .mapNotNull { ysSymbol ->
                try {
                    QuoteManager.service.getQuote(ysSymbol)?.toQuoteBasic()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Any other failure drops only that symbol; the remaining quotes are still
                    // fetched.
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
        // Discards a stale result. Suppose a resume refresh for list [A, B] is still loading when
        // bindView installs [C]. The [A, B] result finishes later and fails this identity check,
        // so it cannot overwrite the rows for [C].
        if (symbols === symbolList) this@ArticleTickerModuleView.relatedSymbols.value = result
    }

    /**
     * Rebuilds each row with a fresh portfolio flag and keeps the quote fields already loaded, so
     * a star change updates the icons without any network call.
     */
    fun updateRelatedSymbolsStarStatus() {
        relatedSymbols.value = relatedSymbols.value.map { relatedSymbol ->
            RelatedSymbol(
                relatedSymbol.title,
                relatedSymbol.symbol,
                relatedSymbol.change,
                relatedSymbol.changePercentage,
                PortfolioManager.isInPortfolios(relatedSymbol.symbol)
            )
        }
    }

    companion object {
        private val TAG = ArticleTickerModuleView::class.java.simpleName
    }
}

@Composable
private fun PriceChange(
    change: Quote.Change?,
    changePercentage: String?,
    modifier: Modifier
) {
    // Absolute percentage rounded to two decimals, or the empty-data placeholder
    fun format(value: String?): String = StringUtils.orDataEmpty(
        value?.toDoubleOrNull()
            ?.let { StringUtils.roundTwoDecimalAbsolute(it) }
            ?.let { "$it%" }
    )

    @DrawableRes val icon: Int? = when (change) {
        Quote.Change.Up, Quote.Change.UpLimit -> R.drawable.ic_arrow_redup
        Quote.Change.Down, Quote.Change.DownLimit -> R.drawable.ic_arrow_greendown
        else -> null
    }

    val color: Color = when (change) {
        Quote.Change.Up, Quote.Change.UpLimit -> StockTheme.colors.priceUp
        Quote.Change.Down, Quote.Change.DownLimit -> StockTheme.colors.priceDown
        else -> StockTheme.colors.textPrimary
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The arrow is tinted with the same color as the text, so icon and number always match.
        icon?.let {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .size(14.dp)
                    .padding(2.dp),
                colorFilter = ColorFilter.tint(color),
            )
        }

        Text(
            text = format(changePercentage),
            color = color,
            fontSize = 16.sp,
        )
    }
}

/**
 * One card. The top row holds the name and the star; the bottom row holds systexId and the price
 * change. The card has a fixed width of 152dp and grows vertically from a minimum of 72dp.
 */
@Composable
internal fun RelatedSymbol(
    symbol: RelatedSymbol,
    onSymbolClick: (symbol: YSSymbol) -> Unit,
    onStarClick: (symbol: YSSymbol) -> Unit,
) {
    // The background is applied before the padding so it also covers the padded strip. The
    // clickable comes after the padding, so the tappable area is the content inside the 12dp
    // vertical padding.
    Column(
        modifier = Modifier
            .width(152.dp)
            .heightIn(min = 72.dp)
            .background(StockTheme.colors.backgroundLevel3, RoundedCornerShape(4.dp))
            .padding(vertical = 12.dp)
            .clickable { onSymbolClick.invoke(symbol.symbol) },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the title take all the width the star leaves, which keeps the star
            // at the card's end.
            Text(
                text = symbol.title,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp
            )

            // The solid star with the yellow tint marks a symbol already in a portfolio; otherwise
            // the outlined star is shown in the secondary icon color.
            val iconId = if(symbol.containedInPortfolios) R.drawable.ic_star_solid else R.drawable.ic_star_border
            val starColor = if(symbol.containedInPortfolios) StockTheme.colors.iconYellow
            else StockTheme.colors.iconSecondary

            // The star has its own clickable inside the card's clickable, so tapping it runs
            // onStarClick rather than opening the quote page. The 12dp horizontal padding inside
            // the 44dp width leaves a 20dp-wide icon.
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp, 20.dp)
                    .padding(horizontal = 12.dp)
                    .clickable { onStarClick.invoke(symbol.symbol) },
                colorFilter = ColorFilter.tint(starColor),
            )

        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A symbol without a systexId shows the empty-data placeholder.
            Text(
                text = StringUtils.orDataEmpty(symbol.symbol.systexId),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp
            )

            PriceChange(
                change = symbol.change,
                changePercentage = symbol.changePercentage,
                modifier = Modifier
                    .padding(end = 12.dp)
            )
        }
    }
}

/**
 * A header with the title and the add-all link sits above a horizontally scrolling row of cards,
 * spaced 8dp apart. An empty list still draws the header.
 */
@Composable
internal fun RelatedSymbolsModule(
    list: List<RelatedSymbol>,
    onSymbolClick: (symbol: YSSymbol) -> Unit,
    onStarClick: (symbol: YSSymbol) -> Unit,
    onAddPortfolioClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(StockTheme.colors.backgroundLevel1)
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //Module Title
        Row(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 16.dp,
                end = 20.dp,
                bottom = 12.dp
            ),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(id = R.string.news_ticker_title),
                modifier = Modifier.weight(1f),
                color = StockTheme.colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = stringResource(id = R.string.news_ticker_multi_add_portfolio),
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable { onAddPortfolioClick.invoke() },
                color = StockTheme.colors.textLink,
                fontSize = 14.sp
            )
        }

        //RelatedSymbols list
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentPadding = PaddingValues(
                horizontal = 20.dp
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(list) { symbol ->
                RelatedSymbol(symbol, onSymbolClick, onStarClick)
            }
        }
    }
}

/**
 * The module's content: a symbol opens its quote page, a star follows it and the link offers all
 * the symbols to add; the stars of [lifecycleOwner] are refreshed after each change.
 */
@Composable
internal fun RelatedSymbolsContent(
    context: Context,
    activity: FragmentActivity?,
    lifecycleOwner: ArticleTickerModuleView,
    relatedSymbolsState: State<List<RelatedSymbol>>,
) {
    // Remembered per view, so the same listener object survives recompositions. It refreshes the
    // star flags after every holdings callback, whether or not the update succeeded.
    val starClickListener = remember(lifecycleOwner) {
        object : StarClickListener {
            override fun onHoldingsUpdate(
                isSuccess: Boolean,
                isAdded: Boolean?,
                snackbarConfig: StockSnackbarConfig?,
                vararg ysSymbols: YSSymbol
            ) {
                lifecycleOwner.updateRelatedSymbolsStarStatus()
            }
        }
    }
    // Reading the State's value here makes this content recompose whenever the view publishes new
    // rows.
    RelatedSymbolsModule(
        list = relatedSymbolsState.value,
        onSymbolClick = { symbol ->
            context.startActivity(QspFactory.createIntent(symbol))
        },
        onStarClick = { symbol ->
            activity?.let {
                // The helper receives the activity, the symbol, the fragment manager and the
                // listener; the listener's callback is what updates the stars afterwards.
                StarClickHelper.onStarClick(it, symbol, it.supportFragmentManager, starClickListener)
            }
        },
        onAddPortfolioClick = {
            activity?.let {
                // The dialog receives the symbols shown at the moment of the click. No star
                // listener is passed, so star flags change after this path only on a later star
                // update or refetch.
                MultiSymbolSelectionFragment.newInstance(relatedSymbolsState.value.map { symbol -> symbol.symbol })
                    .show(it.supportFragmentManager, MultiSymbolSelectionFragment.TAG)
            }
        },
    )
}
