/*
 * Forwards account login and logout events to the news list fragment's view model as a user name
 * that may be null.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import kotlinx.coroutines.flow.FlowCollector

class AccountEventCollector(private val fragment: NewsListFragment) : FlowCollector<AccountHelper.AccountEvent> {
    override suspend fun emit(value: AccountHelper.AccountEvent) {
        // A login passes its user name and a logout maps to null, so the view model sees no
        // signed-in user.
        val user = when (value) {
            is AccountHelper.AccountEvent.Login -> value.userName
            is AccountHelper.AccountEvent.Logout -> null
        }
        fragment.viewModel.onAccountChanged(user)
    }
}
