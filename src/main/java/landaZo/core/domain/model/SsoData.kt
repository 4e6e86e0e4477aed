package landaZo.core.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What the host's sign-on tells the comments service about the user, e.g. a paying subscriber.
 */
data class SsoData(
    @SerializedName("is_subscriber")
    val isSubscriber: Boolean = false
) : Serializable
