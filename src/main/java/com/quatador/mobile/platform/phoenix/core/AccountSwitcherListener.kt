package com.quatador.mobile.platform.phoenix.core

/**
 * Told of the user's actions in the account switcher, so the app can follow the switch and close
 * its own view. Every callback does nothing unless the app overrides it.
 */
interface AccountSwitcherListener {
    fun onTapAccount() {}

    fun hideView() {}

    fun onTapAccountInfo() {}

    fun onTapAccountKey() {}

    fun onAccountChanged() {}
}
