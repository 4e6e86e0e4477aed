package com.quatador.mobile.platform.phoenix.core

/**
 * Told which account was picked in the account list opened from a QR code scan, and when that
 * list closes.
 */
interface AccountSelectorFromScanListener {
    fun onTapAccount(account: IAccount)

    fun onDismiss()
}
