package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The service's answer to the first sign-on step: code A for the host's server, and the user when
 * the sign-on completed at once.
 */
data class StartSSORemote(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("code_a")
    val codeA: String? = null,
    @SerializedName("user")
    val user: UserRemote? = null
)

/**
 * The service's answer to the last sign-on step: the signed-in user.
 */
data class CompleteSSORemote(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("user")
    val user: UserRemote
)
