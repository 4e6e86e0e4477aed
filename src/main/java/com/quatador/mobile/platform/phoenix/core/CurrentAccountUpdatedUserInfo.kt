/*
 * Old and new current account names sent to CurrentAccountTracker; the new one is empty after a
 * clear.
 */
package com.quatador.mobile.platform.phoenix.core

data class CurrentAccountUpdatedUserInfo(
        val oldCurrentAccount: String,
        val newCurrentAccount: String)
