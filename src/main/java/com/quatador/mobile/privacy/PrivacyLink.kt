package com.quatador.mobile.privacy

import android.content.Context

/** The entry to the privacy settings screen from an app's own settings. */
object PrivacyLink {

    /** The title of the privacy settings entry: the remotely configured one, else the default. */
    @JvmStatic
    fun getPrivacySettingsText(context: Context): String =
        PrivacyRemoteConfigManager.getPrivacyDashboardLinkText(context).ifEmpty { context.getString(R.string.privacy_dashboard) }

    /** Collects the account whose privacy settings are shown. */
    class PrivacySettingsViewBuilder {
        private var privacyAccount: IPrivacyAccount? = null
        private var loginHint: String? = null
        private var brand: String? = null

        fun privacyAccount(privacyAccount: IPrivacyAccount?): PrivacySettingsViewBuilder = apply { this.privacyAccount = privacyAccount }

        fun loginHint(loginHint: String?): PrivacySettingsViewBuilder = apply { this.loginHint = loginHint }

        fun brand(brand: String?): PrivacySettingsViewBuilder = apply { this.brand = brand }
    }
}
