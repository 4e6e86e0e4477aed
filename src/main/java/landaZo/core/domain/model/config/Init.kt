/*
 * Spot initialization settings read by Gson from snake_case JSON keys. By default guests may like,
 * registration is not forced and SSO is off. Monetization, website, brand colour, connect networks
 * and the terms and privacy policy links default to null.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.LandaZoConnect

internal data class Init(
    @SerializedName("monetized")
    val monetized: Boolean? = null,
    @SerializedName("website_url")
    val websiteUrl: String? = null,
    @SerializedName("brand_color")
    val brandColor: String? = null,
    @SerializedName("sso_enabled")
    val ssoEnabled: Boolean = false,
    @SerializedName("policy_force_register")
    val policyForceRegister: Boolean = false,
    @SerializedName("policy_allow_guests_to_like")
    val policyAllowGuestsToLike: Boolean = true,
    /** The networks the login screen offers; a name the SDK does not offer reads as null. */
    @SerializedName("connect_networks")
    val connectNetworks: List<LandaZoConnect?>? = null,
    @SerializedName("terms_url")
    val termsUrl: String? = null,
    @SerializedName("privacy_policy_url")
    val privacyPolicyUrl: String? = null
)
