/*
 * Loads one symbol's fundamentals for a screen and exposes them as titled rows, an update-time
 * string and an error state, along with pencil ad units from an ad fetcher. updateData resolves
 * the Yahoo id, fetches through the repository and publishes the results. Any failure goes to the
 * error LiveData through a coroutine exception handler. The ad fetcher lives exactly as long as
 * this view model and is destroyed in onCleared.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class QspFundamentalViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: QspFundamentalRepository = QspFundamentalRepository()
) : ViewModel() {

    companion object {
        private val TAG = QspFundamentalViewModel::class.java.simpleName
    }

    private val ymadFetcher = YmadFetcher("twstockandroid-v2pencil-adunit")

    /**
     * The mutable holder stays private and the public getter returns it as read-only LiveData, so
     * only this class sets rows.
     */
    private val _fundamentalLiveData = MutableLiveData<List<FundamentalListItem>>()
    val fundamentalLiveData: LiveData<List<FundamentalListItem>>
        get() = _fundamentalLiveData

    /**
     * Set to an empty string when the response has no update date.
     */
    private val _updateTimeLiveData = MutableLiveData<String>()
    val updateTimeLiveData: LiveData<String>
        get() = _updateTimeLiveData

    /**
     * Set only by the exception handler in updateData.
     */
    private val _error = MutableLiveData<Error>()
    val error: LiveData<Error>
        get() = _error

    /**
     * Passes the fetcher's own LiveData through, so observers see whatever refreshPencilAd loads.
     */
    val pencilAdUnit: LiveData<List<YahooNativeAdUnit>>
        get() = ymadFetcher.adUnitList

    /**
     * A factory is needed because the view model takes a symbol argument. create ignores
     * modelClass and always builds a QspFundamentalViewModel with the default repository.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QspFundamentalViewModel(ysSymbol) as T
        }
    }

    /**
     * Always returns the same 23 rows in a fixed order, even when values are null, so the list's
     * length and order never vary between symbols. Titles come from string resources, and they
     * also act as the adapter's diff keys.
     */
    private fun toListItem(fundamental: Fundamental): List<FundamentalListItem> {
        // Resolved once and shared by every row.
        val dataEmpty = string(R.string.data_empty)
        return listOf(
            createListItem(
                dataEmpty,
                R.string.fundamental_name,
                fundamental.name
            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_name_us,
                fundamental.nameUs
            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_sector_name,
                fundamental.sectorName
            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_exchange_name,
                fundamental.exchangeName

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_president,
                fundamental.president

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_director,
                fundamental.director

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_capital,
                fundamental.displayCapital

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_shares,
                fundamental.displayShares

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_market_value,
                fundamental.displayMarketValue

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_dir_sup_shrt,
                fundamental.dirSupSHRt

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_founded_date,
                fundamental.displayFoundedDate

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_listing_date,
                fundamental.displayListingDate

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_group_name,
                fundamental.groupName

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_spokesperson,
                fundamental.spokesperson

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_spokesperson2,
                fundamental.spokesperson2

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_phone,
                fundamental.phone

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_fax,
                fundamental.fax

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_url,
                fundamental.url

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_email,
                fundamental.email

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_address,
                fundamental.address

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_serve_agent,
                fundamental.serveAgent

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_cpa,
                fundamental.cpa

            ),
            createListItem(
                dataEmpty,
                R.string.fundamental_business,
                fundamental.displayBusiness

            )
        )
    }

    /**
     * A null value becomes the fallback text, while an empty string is shown as it is.
     */
    private fun createListItem(
        fallback: String,
        @StringRes titleRes: Int,
        value: String?
    ): FundamentalListItem = FundamentalListItem(
        title = string(titleRes),
        value = value ?: fallback
    )

    override fun onCleared() {
        // The fetcher belongs to this view model, so its ads are released before the base class
        // finishes clearing.
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    fun updateData() {
        // A new handler is built on each call. It logs the failure, then maps a missing connection
        // to NetworkUnavailable and every other throwable to Default.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _error.value = when (throwable) {
                is NoConnectivityException -> Error.NetworkUnavailable
                else -> Error.Default
            }
        }

        // Each call launches a separate coroutine without cancelling earlier ones. If calls
        // overlap, the one that finishes last leaves its values in place.
        viewModelScope.launch(coroutineExceptionHandler) {
            // Fall back to resolving the Yahoo id from the Systex id; give up if neither is known
            val id = ysSymbol.yahooId
                ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
                ?: return@launch
            // If this throws, both assignments below are skipped and the handler runs, so the
            // previously shown rows stay.
            val fundamental = repository.getFundamental(id)
            // viewModelScope resumes on the main thread after the suspending call, so value can be
            // set directly.
            _fundamentalLiveData.value = toListItem(fundamental)
            // Set after the rows, so an observer of the update time finds the list already
            // updated.
            _updateTimeLiveData.value = fundamental.updateDate ?: ""
        }
    }
}
