/*
 * Collects account events for as long as the caller's coroutine runs. Each event runs the
 * activity's login or logout handler, then offers an account trap.
 */
package com.yahoo.mobile.client.android.twstock

import com.yahoo.mobile.client.android.twstock.account.AccountHelper

suspend fun MainActivityV2.observeAccountEvents() {
    AccountHelper.accountEventStateFlow.collect { accountEvent ->
        when (accountEvent) {
            is AccountHelper.AccountEvent.Login -> onUserLogin()
            is AccountHelper.AccountEvent.Logout -> onUserLogout()
        }
        accountTrapsHandler.showTrapIfAvailable()
    }
}
