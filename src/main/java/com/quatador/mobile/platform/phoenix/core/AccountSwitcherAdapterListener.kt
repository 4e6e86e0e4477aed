package com.quatador.mobile.platform.phoenix.core

/**
 * Taps on the rows of the account switcher lists, handed to the screen that shows the list.
 */
interface AccountSwitcherAdapterListener {
    fun onTapAccount(account: IAccount)

    fun onTapAccountInfo(account: IAccount)

    fun onTapAccountKey(account: IAccount)

    fun onTapInvalidAccount(username: String)

    fun onTapManageAccount()

    fun onTapSignIn()

    fun showProgressDialog()

    fun dismissProgressDialog()
}
