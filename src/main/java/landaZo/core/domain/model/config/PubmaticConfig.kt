/*
 * Holds the Gson-mapped pub_id, ad_unit_id and profile_id settings as one immutable value.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

internal data class PubmaticConfig(
    @SerializedName("pub_id")
    val pubId: String,
    @SerializedName("ad_unit_id")
    val adUnitId: String,
    @SerializedName("profile_id")
    val profileId: Int
)
