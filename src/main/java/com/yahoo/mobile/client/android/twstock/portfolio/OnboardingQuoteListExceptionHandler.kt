/*
 * Catches failures of the onboarding quote fetch, logs them and publishes an empty list so the
 * screen is not left on the null initial value.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class OnboardingQuoteListExceptionHandler(private val viewModel: CloudPortfolioViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(CloudPortfolioViewModel.TAG, exception)
        viewModel._onboardingQuoteList.value = emptyList()
    }
}
