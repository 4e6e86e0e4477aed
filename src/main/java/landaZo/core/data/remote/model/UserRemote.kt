package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.SsoData

/**
 * A comments user as the comments service sends it.
 */
data class UserRemote(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("user_name")
    val userName: String? = null,
    @SerializedName("image_id")
    val imageId: String? = null,
    @SerializedName("registered")
    val registered: Boolean = false,
    @SerializedName("is_staff")
    val isStaff: Boolean = false,
    @SerializedName("sso_primary_key")
    val ssoPrimaryKey: String? = null,
    @SerializedName("sso_data")
    val ssoData: SsoData? = null
)
