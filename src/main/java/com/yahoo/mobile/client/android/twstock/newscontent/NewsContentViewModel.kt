/*
 * Builds and publishes the item list for one news article: a header, the body with a banner ad
 * above and below it, related stock tickers, and a related-news section with stream ads mixed in.
 * loadContent must run first; it fetches the article, sets the header and body, asks for ads, then
 * starts loading related news and ticker quotes. Each source (the ad observers, the loading
 * coroutines, font and portfolio changes) writes only its own field and then calls
 * updateContentListItem, which rebuilds the whole list from the current fields. Ads are turned on
 * or off from the subscription's lessAds flag, and onCleared releases the ad observers and
 * fetchers.
 */
package com.yahoo.mobile.client.android.twstock.newscontent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.newsList
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspCoViewTickersListAdapter
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromUtcString
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import kotlin.math.ceil

class NewsContentViewModel(
    private val id: String,
    private val initFontScale: Float,
    internal val ymadFetcher: YmadFetcher,
    internal val relatedNewsYmadFetcher: YmadFetcher,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {

    var content: NcpContentData? = null

    /**
     * Logs the failure, then still rebuilds the list, so a failed article load publishes an empty
     * list instead of leaving the screen with no value.
     */
    private val errorHandler = CoroutineExceptionHandler { _, e ->
        Log.e(TAG, e)
        updateContentListItem()
    }

    private var header: NewsContentListItem.Header? = null
    private var adList: List<NewsContentListItem.Ad>? = null
    private var body: NewsContentListItem.Body? = null

    /**
     * Before the body exists this reports 1.0, not initFontScale.
     */
    val fontScale: Float
        get() {
            return body?.fontScale ?: 1.0f
        }

    private var relatedStream: List<NewsContentListItem.RelatedNews>? = null
    private var relatedNewsAdList: List<NewsContentListItem.StreamAd>? = null
    private var relatedTickers: NewsContentListItem.Tickers? = null

    /**
     * Null while there are no related news, so no section title is shown; the second argument is
     * true only when there are at least two related items.
     */
    private val relatedNewsTitle: NewsContentListItem.SectionTitle?
        get() {
            return if ((relatedStream?.size ?: 0) > 0) {
                NewsContentListItem.SectionTitle(
                    R.string.news_related_news.string(),
                    (relatedStream?.size ?: 0) > 1
                )
            } else null
        }

    /**
     * Keeps at most two ads, one for above the body and one for below it. Until content has
     * loaded, the list is not rebuilt, because updateContentListItem would only publish an empty
     * list.
     */
    private val adListObserver = Observer<List<YahooNativeAdUnit>> {
        adList = it.take(2).map { NewsContentListItem.Ad(it) }
        if (content != null) updateContentListItem()
    }

    private val relatedNewsAdListObserver = Observer<List<YahooNativeAdUnit>> {
        // Keeps at most four ads, which is enough for the positions worked out in
        // updateContentListItem.
        relatedNewsAdList = it.take(TOTAL_RELATED_NEWS_AD_COUNT).map { adUnit ->
            NewsContentListItem.StreamAd(adUnit)
        }
        if (content != null) updateContentListItem()
    }

    // Observe the adFree status to enable/disable ads.
    private val observeAdsFreeStatusJob = viewModelScope.launch {
        // Counts values as equal only when the old lessAds is non-null and matches the new one, so
        // any value after a null old lessAds is always collected again.
        subscriptionManager.userFeature.distinctUntilChanged { old, new ->
            old?.advance?.lessAds?.let { it == new?.advance?.lessAds } ?: false
        }.collect { userFeature ->
            val shouldNotShowAds = userFeature?.advance?.lessAds ?: false
            ymadFetcher.isEnabled = !shouldNotShowAds
            relatedNewsYmadFetcher.isEnabled = !shouldNotShowAds
        }
    }

    init {
        // observeForever is used because a ViewModel has no lifecycle owner, so these observers
        // stay attached until onCleared removes them.
        ymadFetcher.adUnitList.observeForever(adListObserver)
        relatedNewsYmadFetcher.adUnitList.observeForever(relatedNewsAdListObserver)
    }

    /**
     * Removes the observers first so that ads destroyed in the next steps cannot trigger a
     * rebuild.
     */
    override fun onCleared() {
        ymadFetcher.adUnitList.removeObserver(adListObserver)
        relatedNewsYmadFetcher.adUnitList.removeObserver(relatedNewsAdListObserver)
        ymadFetcher.destroyAds()
        relatedNewsYmadFetcher.destroyAds()
        observeAdsFreeStatusJob.cancel()
    }

    private val _contentListItem = MutableLiveData<List<NewsContentListItem>>()
    val contentListItem: LiveData<List<NewsContentListItem>> = _contentListItem

    /**
     * Asks for eight related stories. An empty or missing list leaves relatedStream as it was, so
     * no section title or stream ads appear.
     */
    private fun loadRelatedNews() {
        viewModelScope.launch(errorHandler) {
            val newsStream = ApiClient.getNcpRelatedStream(
                id,
                TOTAL_RELATED_NEWS_COUNT,
                TOTAL_RELATED_NEWS_COUNT
            )

            val newsList = newsStream.newsList?.map { NewsContentListItem.RelatedNews(it) }
                ?: listOf()

            if (newsList.isNotEmpty()) {
                relatedStream = newsList
                updateContentListItem()
                // Ads are requested only after there are related stories to place them among.
                relatedNewsYmadFetcher.checkAdsBuffer(RELATED_NEWS_COUNT_BEFORE_FIRST_AD)
            }
        }
    }

    /**
     * Quotes are fetched one after another. A symbol whose lookup throws or returns null is
     * dropped, and if none are left the tickers section is cleared.
     */
    private suspend fun loadTickersQuote(symbolList: List<YSSymbol>) {
        val quotes = mutableListOf<Quote>()
        symbolList.forEach {
            try {
                QuoteManager.service.getQuote(it)?.let {
                    quotes.add(it)
                }
            } catch (e: Exception) {
                // Ignore exception. Can't show this ticker for now.
            }
        }
        val tickers = mutableListOf<QspCoViewTickersListAdapter.Ticker>()
        quotes.forEach {
            tickers.add(
                QspCoViewTickersListAdapter.Ticker(
                    title = it.toQuoteBasic().name ?: "",
                    symbol = it.ysSymbol,
                    changePercentage = it.netChangePercentage,
                    containedInPortfolios = PortfolioManager.isInPortfolios(it.ysSymbol)
                )
            )
        }
        relatedTickers = if (tickers.isEmpty()) null else NewsContentListItem.Tickers(tickers)
        updateContentListItem()
    }

    internal fun updateContentListItem() {
        content ?: kotlin.run {
            _contentListItem.value = listOf()
            return
        }

        val relatedList: MutableList<NewsContentListItem> = relatedStream?.toMutableList() ?: mutableListOf()

        // Lists of at most two stories get no ads. Otherwise, 3 stories give ceil(2/2) = 1 ad and
        // 8 stories give ceil(7/2) = 4 ads, capped by how many ads are buffered.
        val relatedAdCount = if (relatedList.size <= RELATED_NEWS_COUNT_BEFORE_FIRST_AD) {
            0
        } else {
            ceil((relatedList.size - 1).toFloat() / RELATED_NEWS_COUNT_BETWEEN_AD).toInt()
        }

        // Each inserted ad shifts the following positions by one.
        relatedNewsAdList?.take(minOf(relatedAdCount, relatedNewsAdList?.size ?: 0))?.forEachIndexed { index, streamAd ->
            relatedList.add(
                if (index == 0) RELATED_NEWS_COUNT_BEFORE_FIRST_AD else RELATED_NEWS_COUNT_BEFORE_FIRST_AD + (RELATED_NEWS_COUNT_BETWEEN_AD + 1) * index,
                streamAd
            )
        }

        // The order here fixes the on-screen order, and listOfNotNull leaves out parts that are
        // not loaded yet.
        _contentListItem.value = listOfNotNull(
            header,
            adList?.getOrNull(0),
            body,
            adList?.getOrNull(1),
            relatedTickers,
            relatedNewsTitle
        ) + relatedList
    }

    fun loadContent() {
        viewModelScope.launch(errorHandler) {
            val ncpContent = ApiClient.getNcpContent(id)

            // Only the first content entry of the response is used; if there is none, the list is
            // published empty.
            content = ncpContent.data?.contents?.firstOrNull()?.content

            if (content == null) {
                updateContentListItem()
                return@launch
            }
            header = NewsContentListItem.Header(
                content?.title ?: "",
                content?.provider?.displayName ?: "",
                content?.pubDate?.formatRelativeTimeFromUtcString() ?: ""
            )
            body = NewsContentListItem.Body(
                content?.body?.markup ?: "",
                initFontScale
            )

            updateContentListItem()

            // Banner ads are requested only after the article itself has been published.
            ymadFetcher.checkAdsBuffer(RELATED_NEWS_COUNT_BEFORE_FIRST_AD)

            // This starts its own coroutine, so the ticker quotes below load alongside the related
            // news without waiting for them.
            loadRelatedNews()

            val symbolList = mutableListOf<YSSymbol>()
            // Only tickers whose symbol has a systexId are kept for quoting.
            content?.finance?.stockTickers?.forEach { ticker ->
                ticker.symbol?.let {
                    val symbol = YSSymbol.create(it)
                    if (symbol.systexId != null) symbolList.add(symbol)
                }
            }
            loadTickersQuote(symbolList)
        }
    }

    fun onFontScaleChanged(scale: Float) {
        // Does nothing to the body before the article loads, and a body built later starts again
        // from initFontScale.
        body = body?.copy(fontScale = scale)
        updateContentListItem()
    }

    /**
     * Checks portfolio membership again for every ticker and republishes; does nothing when there
     * are no tickers.
     */
    fun updateAllTicker() {
        viewModelScope.launch(errorHandler) {
            relatedTickers?.tickers?.let {
                relatedTickers = NewsContentListItem.Tickers(
                    it.map { ticker ->
                        ticker.copy(containedInPortfolios = PortfolioManager.isInPortfolios(ticker.symbol))
                    }
                )
                updateContentListItem()
            }
        }
    }

    /**
     * Changes only the first ticker with a matching symbol and does not republish when the symbol
     * is not shown.
     */
    fun updateTicker(ysSymbol: YSSymbol, isSelected: Boolean) {
        val tickers = relatedTickers?.tickers ?: return
        val targetIndex = tickers.indexOfFirst { it.symbol == ysSymbol }
        if (targetIndex < 0) return

        relatedTickers = NewsContentListItem.Tickers(
            tickers.mapIndexed { index, ticker ->
                if (index == targetIndex) ticker.copy(containedInPortfolios = isSelected) else ticker
            }
        )
        updateContentListItem()
    }

    companion object {
        internal val TAG: String = NewsContentViewModel::class.java.simpleName

        /**
         * With these values, stream ads go at positions 2, 5, 8 and 11, after the earlier
         * insertions, so two stories always sit between ads.
         */
        private const val RELATED_NEWS_COUNT_BEFORE_FIRST_AD = 2
        private const val RELATED_NEWS_COUNT_BETWEEN_AD = 2
        private const val TOTAL_RELATED_NEWS_AD_COUNT = 4
        private const val TOTAL_RELATED_NEWS_COUNT = 8
    }

    /**
     * Makes a separate fetcher for each ad space, one for the article's banner ads and one for the
     * related-news stream ads; modelClass is not checked.
     */
    class Factory(
        val id: String,
        private val initFontScale: Float,
        private val adSpace: String,
        private val relatedNewsAdSpace: String
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NewsContentViewModel(
                id,
                initFontScale,
                YmadFetcher(adSpace),
                YmadFetcher(relatedNewsAdSpace)
            ) as T
        }
    }
}
