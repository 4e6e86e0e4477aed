package com.quatador.mobile.platform.phoenix.core

/**
 * Reports a change of the current account.
 */
internal object CurrentAccountTracker {

    fun notifyAccountChanged(userInfo: CurrentAccountUpdatedUserInfo) {
        GlobalUtils.Log.d("CurrentAccount", "Current account changed from '${userInfo.oldCurrentAccount}' to '${userInfo.newCurrentAccount}'")
    }
}
