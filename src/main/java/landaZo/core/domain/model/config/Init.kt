package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

internal data class Init(
    @SerializedName("monetized")
    val monetized: Boolean? = null,
    @SerializedName("website_url")
    val websiteUrl: String? = null
)
