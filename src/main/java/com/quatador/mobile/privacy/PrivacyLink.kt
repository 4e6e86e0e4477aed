package com.quatador.mobile.privacy

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

/** The entry to the privacy settings screen from an app's own settings. */
object PrivacyLink {

    /** The title of the privacy settings entry: the remotely configured one, else the default. */
    @JvmStatic
    fun getPrivacySettingsText(context: Context): String =
        PrivacyRemoteConfigManager.getPrivacyDashboardLinkText(context).ifEmpty { context.getString(R.string.privacy_dashboard) }

    /** Collects the account whose privacy settings are shown, and shows them. */
    class PrivacySettingsViewBuilder {
        private var privacyAccount: IPrivacyAccount? = null
        private var loginHint: String? = null
        private var brand: String? = null

        fun privacyAccount(privacyAccount: IPrivacyAccount?): PrivacySettingsViewBuilder = apply { this.privacyAccount = privacyAccount }

        fun loginHint(loginHint: String?): PrivacySettingsViewBuilder = apply { this.loginHint = loginHint }

        fun brand(brand: String?): PrivacySettingsViewBuilder = apply { this.brand = brand }

        /** Opens the privacy settings of the account over the activity. */
        fun show(activity: FragmentActivity) {
            val fragment = PrivacySettingsFragment()
            fragment.arguments = bundleOf(
                "com.quatador.mobile.privacy.loginHint" to loginHint,
                "com.quatador.mobile.privacy.guid" to privacyAccount?.GUID,
                "com.quatador.mobile.privacy.brand" to brand,
                "com.quatador.mobile.privacy.authenticationHeader" to privacyAccount?.getAuthorizationHeaders()?.let { HashMap(it) }
            )
            fragment.show(activity.supportFragmentManager, "privacy_settings")
        }
    }
}
