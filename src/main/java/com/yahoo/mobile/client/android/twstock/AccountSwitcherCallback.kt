/*
 * Handles account-switcher callbacks: tapping an account makes AccountHelper update its account
 * event, and the other three callbacks do nothing.
 */
package com.yahoo.mobile.client.android.twstock

import com.quatador.mobile.platform.phoenix.core.AccountSwitcherListener
import com.yahoo.mobile.client.android.twstock.account.AccountHelper

internal class AccountSwitcherCallback : AccountSwitcherListener {
    override fun onTapAccount() {
        AccountHelper.updateAccountEvent()
    }

    override fun hideView() {
    }

    override fun onTapAccountInfo() {
    }

    override fun onTapAccountKey() {
    }
}
