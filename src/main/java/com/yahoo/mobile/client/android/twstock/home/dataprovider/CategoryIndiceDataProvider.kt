/*
 * Supplies the home screen's three category index quotes as LiveData, keyed by their display
 * titles. Quote updates for the OTC, electronics and finance symbols flow from QuoteManager into
 * indexMediator, which keeps the latest quote for each symbol. Its observer then rebuilds
 * _indiceData, and moduleData wraps that map in HomeListItem.Indices. The chain only runs between
 * startObserving and stopObserving, because the mediator listens to its sources only while it is
 * observed.
 */
package com.yahoo.mobile.client.android.twstock.home.dataprovider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.home.adapter.HomeListItem
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import kotlinx.coroutines.CoroutineScope

class CategoryIndiceDataProvider(viewModelScope: CoroutineScope) : DataProvider<HomeListItem.Indices>(viewModelScope) {
    companion object {
        private val TAG = CategoryIndiceDataProvider::class.java.simpleName
    }

    private val _indiceData: MutableLiveData<Map<String, Quote?>> = MutableLiveData<Map<String, Quote?>>()

    override val moduleData: LiveData<HomeListItem.Indices> = _indiceData.map { HomeListItem.Indices(it) }

    /**
     * Starts as an empty map so the first source update has a map to extend; with a null value,
     * the plus call would leave it null.
     */
    private val indexMediator: MediatorLiveData<Map<YSSymbol, Quote>> = MediatorLiveData<Map<YSSymbol, Quote>>().apply {
        this.value = emptyMap()
        addSource(this, QuoteManager.YSSYMBOL_OTC_INDEX)
        addSource(this, QuoteManager.YSSYMBOL_ELEC_INDEX)
        addSource(this, QuoteManager.YSSYMBOL_FIN_INDEX)
    }

    private fun addSource(mediator: MediatorLiveData<Map<YSSymbol, Quote>>, ysSymbol: YSSymbol) {
        val quoteLiveData = QuoteManager.service.getQuoteLiveData(ysSymbol)
        // Each emission replaces that symbol's entry. This writes through indexMediator rather
        // than mediator, which works because sources only fire once observation starts, after
        // construction.
        mediator.addSource(quoteLiveData) {
            indexMediator.value = indexMediator.value?.plus(Pair(ysSymbol, it))
        }
    }

    private val indexMediatorObserver = Observer<Map<YSSymbol, Quote>> {
        // Entries stay in fixed order: OTC, electronics, finance. A symbol with no quote yet maps
        // its title to null.
        _indiceData.value = linkedMapOf<String, Quote?>(
            string(R.string.home_index_otc_title) to indexMediator.value?.get(QuoteManager.YSSYMBOL_OTC_INDEX),
            string(R.string.home_index_elec_title) to indexMediator.value?.get(QuoteManager.YSSYMBOL_ELEC_INDEX),
            string(R.string.home_index_fin_title) to indexMediator.value?.get(QuoteManager.YSSYMBOL_FIN_INDEX)
        )
    }

    override fun startObserving(observer: Observer<in HomeListItem.Indices>) {
        super.startObserving(observer)
        indexMediator.observeForever(indexMediatorObserver)
    }

    override fun stopObserving(observer: Observer<in HomeListItem.Indices>) {
        super.stopObserving(observer)
        indexMediator.removeObserver(indexMediatorObserver)
    }
}
