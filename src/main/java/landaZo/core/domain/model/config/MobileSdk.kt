/*
 * Mirrors the mobile SDK section of the configuration JSON, mapping snake_case keys to properties:
 * feature flags plus nested ad settings. GetAdProviderTypeUseCase chooses web-view ads when
 * adsWebViewConfig here is non-null.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor and Gson
 * builds through it; a key absent from the JSON leaves its field false or null.
 */
internal data class MobileSdk(
    @SerializedName("enabled")
    val isEnabled: Boolean = false,
    @SerializedName("profile_enabled")
    val isProfileEnabled: Boolean = false,
    @SerializedName("notifications_enabled")
    val isNotificationsEnabled: Boolean = false,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("post_gif_enabled")
    val isPostGifEnabled: Boolean = false,
    @SerializedName("show_comment_counter")
    val shouldShowCommentCounter: Boolean = false,
    @SerializedName("comment_counter_characters_limit")
    val commentCounterCharactersLimit: Int? = null,
    @SerializedName("disable_ads_for_subscribers")
    val disableAdsForSubscribers: Boolean = false,
    @SerializedName("interstitial_enabled")
    val isInterstitialEnabled: Boolean = false,
    @SerializedName("disable_interstitial_on_login")
    val disableInterstitialOnLogin: Boolean = false,
    @SerializedName("ads_webview_config")
    val adsWebViewConfig: AdsWebViewConfig? = null,
    @SerializedName("pubmatic_config")
    val pubmaticConfig: PubmaticConfig? = null
)
