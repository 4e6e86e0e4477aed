/*
 * Metadata sent with each comment request: shown name, optional reply target and app id.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

data class MetaData(
    @SerializedName("display_name")
    val displayName: String?,
    @SerializedName("reply_to")
    val reply: Reply?,
    @SerializedName("app_id")
    val appId: String
)
