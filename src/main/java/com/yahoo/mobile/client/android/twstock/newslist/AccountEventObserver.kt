/*
 * Suspends while it collects the account event flow, handing each event to a new
 * AccountEventCollector for this fragment.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import com.yahoo.mobile.client.android.twstock.account.AccountHelper

class AccountEventObserver(private val fragment: NewsListFragment) {
    suspend fun observe() {
        AccountHelper.accountEventStateFlow.collect(AccountEventCollector(fragment))
    }
}
