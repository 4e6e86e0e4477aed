package landaZo.core.domain.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import landaZo.core.R

/**
 * A network the login screen offers for signing in to comments, as the spot's configuration lists it.
 * value is the network's name in the configuration and in the network's login address.
 */
enum class LandaZoConnect(
    val value: String,
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int
) {
    @SerializedName("google")
    GOOGLE("google", R.drawable.landazo_core_ic_login_google, R.string.landazo_core_login_google),

    @SerializedName("facebook")
    FACEBOOK("facebook", R.drawable.landazo_core_ic_login_facebook, R.string.landazo_core_login_facebook),

    @SerializedName("twitter")
    TWITTER("twitter", R.drawable.landazo_core_ic_login_twitter, R.string.landazo_core_login_twitter);

    companion object {
        /** The network with this name in any case; null for one the SDK does not offer. */
        fun fromValue(value: String): LandaZoConnect? =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
