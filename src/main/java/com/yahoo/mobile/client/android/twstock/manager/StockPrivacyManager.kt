/*
 * Supplies the privacy settings title text and a PrivacyLink settings view builder prefilled from
 * the signed-in account. When an account exists, its user name becomes the login hint and its
 * brand is set, each only if non-null; with no account the builder is returned bare for the caller
 * to finish.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.quatador.mobile.privacy.PrivacyLink
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper

object StockPrivacyManager {
    private val TAG = StockPrivacyManager::class.java.simpleName

    fun getPrivacySettingsViewTitle(): String {
        return PrivacyLink.getPrivacySettingsText(ContextRegistry.getApplicationContext())
    }

    fun prepareSettingsViewBuilder(): PrivacyLink.PrivacySettingsViewBuilder {
        val builder = PrivacyLink.PrivacySettingsViewBuilder()

        val account = AccountHelper.account

        if (account != null) {
            builder.privacyAccount(account)
            account.getUserName()?.let { builder.loginHint(it) }
            account.brand?.let { builder.brand(it) }
        }

        return builder
    }
}
