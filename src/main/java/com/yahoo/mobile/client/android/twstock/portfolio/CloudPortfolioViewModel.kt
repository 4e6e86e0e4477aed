/*
 * Drives the cloud portfolio screen through two state flows: one carries the loading, success or
 * error state of the user's portfolios, the other a short onboarding list of quotes. Portfolios
 * come from PortfolioManager, either fetched over the network or read from its in-memory list, and
 * login is checked first on both paths. A path that finds no portfolios also starts the onboarding
 * fetch. Failures inside launched coroutines go to the exception handlers, two of which write back
 * into these same flows.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.toQuote
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.rankings.RankingListRepository
import com.yahoo.mobile.client.android.twstock.rankings.RankingsFragment
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * ViewModel of CloudPortfolioFragment to store and manage UI-related data of portfolios.
 */
class CloudPortfolioViewModel : ViewModel() {

    companion object {
        internal val TAG: String = CloudPortfolioViewModel::class.java.simpleName
    }

    private val rankingRepository = RankingListRepository()

    /**
     * Starts as Loading; internal rather than private so PortfoliosExceptionHandler can publish
     * errors into it.
     */
    internal val _portfoliosResult = MutableStateFlow<State<List<Portfolio>>>(State.Loading)
    val portfoliosResult: StateFlow<State<List<Portfolio>>> = _portfoliosResult

    /**
     * Null means the onboarding list has not been loaded yet; an empty list means loading finished
     * with nothing or failed.
     */
    internal val _onboardingQuoteList = MutableStateFlow<List<QuoteBasic>?>(null)
    val onboardingQuoteList: StateFlow<List<QuoteBasic>?> = _onboardingQuoteList

    /**
     * Shared by both portfolio paths: reports NoPortfolio and at once starts fetching quotes to
     * show instead.
     */
    private fun emitNoPortfolioResult() {
        _portfoliosResult.value = State.Error(CloudPortfolioFragment.NoPortfolio)
        getOnboardingQuoteList()
    }

    fun getPortfolios() {
        viewModelScope.launch(PortfoliosExceptionHandler(this)) {
            if (!AccountHelper.isUserLoggedIn()) {
                _portfoliosResult.value = State.Error(CloudPortfolioFragment.NoLogin)
                return@launch
            }

            // A 404 counts as the user having no portfolios rather than a failure; every other
            // error is rethrown so PortfoliosExceptionHandler maps it to an error state.
            val portfolioList = try {
                PortfolioManager.tryGetPortfolios()
                PortfolioManager.portfolioList
            } catch (throwable: Throwable) {
                if (throwable is HttpException && throwable.code() == 404) {
                    emitNoPortfolioResult()
                    return@launch
                } else {
                    throw throwable
                }
            }

            if (portfolioList.isEmpty()) {
                emitNoPortfolioResult()
            } else {
                _portfoliosResult.value = State.Success(portfolioList)
            }
        }
    }

    /**
     * Synchronous, network-free counterpart of getPortfolios that reports whatever
     * PortfolioManager already holds.
     */
    fun getPortfoliosFromMemory() {
        if (AccountHelper.isUserLoggedIn()) {
            val portfolioList = PortfolioManager.portfolioList

            if (portfolioList.isEmpty()) {
                emitNoPortfolioResult()
            } else {
                _portfoliosResult.value = State.Success(portfolioList)
            }
        } else {
            _portfoliosResult.value = State.Error(CloudPortfolioFragment.NoLogin)
        }
    }

    /**
     * Logged-out users get custom views cleared at once without a coroutine; otherwise the
     * subscription check picks refresh or clear, and failures are only logged.
     */
    fun refreshCustomViews() {
        if (!AccountHelper.isUserLoggedIn()) {
            PortfolioManager.clearCustomViews()
            return
        }

        viewModelScope.launch(RefreshCustomViewsExceptionHandler()) {
            if (SubscriptionManager.isSubscribed()) {
                PortfolioManager.refreshCustomViews()
            } else {
                PortfolioManager.clearCustomViews()
            }
        }
    }

    fun getOnboardingQuoteList() {
        viewModelScope.launch(OnboardingQuoteListExceptionHandler(this)) {
            // Example: if the ranking has 20 entries and 3 fail to convert, the other 17 are cut
            // to the first 12; a null rank gives an empty list.
            _onboardingQuoteList.value =
                rankingRepository.getRanking(RankingsFragment.RankingType.TaiVolume).rank
                    ?.mapNotNull { it.toQuote()?.toQuoteBasic() }
                    ?.take(12)
                    ?: emptyList()
        }
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a CloudPortfolioViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CloudPortfolioViewModel() as T
        }
    }
}
