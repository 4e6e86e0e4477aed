/*
 * Feeds the home screen's ranking module by fetching the top quotes for three sort categories and
 * merging them into one list of titled pages, exposed as a single Ranking item. Each category
 * keeps its list in its own MediatorLiveData. The live quote stream of every ranked symbol is
 * added as a source of that mediator, so new prices replace entries in place. startObserving marks
 * every category for reload and attaches the page-rebuild observer to each mediator, and
 * stopObserving detaches it.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.home.QuotePageData
import com.yahoo.mobile.client.android.twstock.home.RankingQuoteRepository
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.RankingSortBy
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RankingsDataProvider(viewModelScope: CoroutineScope, private val repository: RankingQuoteRepository = RankingQuoteRepository()) :
    DataProvider<HomeListItem.Ranking>(viewModelScope) {
    private val _rankingData = MutableLiveData<List<QuotePageData>>(emptyList())

    override val moduleData: LiveData<HomeListItem.Ranking> = _rankingData.map { HomeListItem.Ranking(it) }

    private val mapOfRankingMediators: MutableMap<RankingSortBy, MediatorLiveData<List<QuoteBasic>>> = mutableMapOf()
    /**
     * True means loadRankingList should fetch this category; it becomes false only after a
     * successful load and returns to true on failure or on startObserving.
     */
    private val mapOfNeedToRefresh: MutableMap<RankingSortBy, Boolean> = mutableMapOf()

    /** update price if new data comes */
    private val rankingQuoteObserver = Observer<Quote> { data ->
        if (data == null || data.lastPrice == null) return@Observer
        mapOfRankingMediators.forEach {
            // A mediator whose value is null falls back to -1, so nothing is replaced.
            val index = it.value.value?.indexOfFirst { item -> item.symbol == data.ysSymbol } ?: -1
            if (index >= 0) {
                // Assigning a new copied list, rather than editing the old one, is what notifies
                // mediatorObserver; for example, a quote matching index 2 swaps only that item.
                it.value.value = it.value.value?.toMutableList()?.apply {
                    set(index, data.toQuoteBasic())
                }
            }
        }
    }

    /** rebuild the page data whenever any category data changes. */
    private val mediatorObserver = Observer<List<QuoteBasic>> { _ ->
        val result = mapOfRankingMediators.map { it ->
            QuotePageData(pageTitle = pageTitles[categories.indexOf(it.key)], quoteDataList = it.value.value ?: emptyList())
        }
        // Pages follow the map's insertion order, which init sets from categories, and each title
        // is taken by the category's index in categories, so pageTitles must stay aligned with
        // categories.
        _rankingData.value = result
    }

    override fun startObserving(observer: Observer<in HomeListItem.Ranking>) {
        super.startObserving(observer)
        // reset needToRefresh and observe the LiveData again
        mapOfNeedToRefresh.entries.forEach { it.setValue(true) }
        // set mediator watcher
        mapOfRankingMediators.forEach { it.value.observeForever(mediatorObserver) }
    }

    override fun stopObserving(observer: Observer<in HomeListItem.Ranking>) {
        super.stopObserving(observer)
        // remove mediator watcher
        mapOfRankingMediators.forEach { it.value.removeObserver(mediatorObserver) }
    }

    fun loadRankingList(category: RankingSortBy) {
        // A category with no flag yields null and passes this check, but the launch then stops
        // because it has no mediator either.
        if (mapOfNeedToRefresh[category] == false) return

        // Resets the flag so a later call retries after an uncaught failure.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            mapOfNeedToRefresh[category] = true
            Log.e(TAG, exception)
        }
        coroutineScope.launch(exceptionHandler) {
            val dataSrc = mapOfRankingMediators[category] ?: return@launch

            // A thrown exception or a null rank ends the launch, leaving the previous list shown.
            var rankingResponse = try {
                repository.getRanking(category, RANKING_QUOTE_LIST_SIZE).rank
            } catch (ex: Exception) {
                mapOfNeedToRefresh[category] = true
                null
            } ?: return@launch

            val listOfBasicList: List<QuoteBasic> = rankingResponse.mapNotNull { RankingQuote ->
                RankingQuote.toQuote()?.toQuoteBasic()
            }

            // At most RANKING_QUOTE_LIST_SIZE symbols are subscribed, even if the ranking returns
            // more.
            val ysSymList = rankingResponse.mapNotNull { RankingQuote ->
                RankingQuote.symbol?.let { YSSymbol.create(it) }
            }.take(RANKING_QUOTE_LIST_SIZE)

            // Each symbol prefers a cached live quote that has a price; otherwise it uses the
            // ranking's own entry. A symbol with neither becomes null and is dropped below.
            val deferreds = ysSymList.map {
                // subscribe quote data
                val liveData = QuoteManager.service.getQuoteLiveData(it).apply {
                    // MediatorLiveData ignores re-adding the same source with the same observer,
                    // so reloading a category does not double-subscribe.
                    dataSrc.addSource(this, rankingQuoteObserver)
                }
                // if there is cached quote data, use it. Otherwise, get basic info from ranking result.
                liveData.value?.let { quote -> if (quote.lastPrice != null) quote.toQuoteBasic() else null }
                    // if there is no cached quote data, use basic info from ranking result.
                    ?: listOfBasicList.firstOrNull { item -> it == item.symbol }
            }

            // filter out null, if any
            dataSrc.value = deferreds.filterNotNull()
            // data is properly loaded ~
            mapOfNeedToRefresh[category] = false
        }
    }

    companion object {
        private val TAG = RankingsDataProvider::class.java.simpleName

        /**
         * Used both as the request size and as the cap on subscribed symbols.
         */
        const val RANKING_QUOTE_LIST_SIZE = 5

        /**
         * This order sets the page order and the index into pageTitles.
         */
        val categories = listOf(RankingSortBy.Volume, RankingSortBy.ChangePercent, RankingSortBy.ChangePercentRev)

        val pageTitles = listOf(
            string(R.string.home_ranking_page_title_volumn),
            string(R.string.home_ranking_page_title_up_pct),
            string(R.string.home_ranking_page_title_down_pct),
        )
    }

    /**
     * Every category starts with an empty list, so the first rebuild yields three empty titled
     * pages before any load finishes.
     */
    init {
        categories.forEach { category ->
            mapOfRankingMediators[category] = MediatorLiveData<List<QuoteBasic>>().apply {
                value = emptyList()
            }
        }
        categories.forEach { category ->
            mapOfNeedToRefresh[category] = true
        }
    }
}
