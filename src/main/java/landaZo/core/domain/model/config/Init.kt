package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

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
    val policyAllowGuestsToLike: Boolean = true
)
