package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * A failure reported to the comments service's error log: a native one or a network one.
 */
data class ErrorEvent(
    @SerializedName("type")
    val type: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("page_view_id")
    val pageViewId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null
)
