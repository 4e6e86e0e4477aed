/*
 * Ad work for a conversation is keyed by post id. The config comes back through a callback, and
 * the track methods report the engine's steps.
 */
package landaZo.core.inerfaces

import android.util.Size
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.AdType
import landaZo.core.domain.appenum.AdVendorName
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.model.config.AdsWebViewConfig
import landaZo.core.domain.model.config.PubmaticConfig

/**
 * Loads the ad configuration of a conversation and reports what the ad engine does.
 */
internal interface SpotAdsManager {
    /**
     * Returns nothing; the result, plus three nullable extras, arrives through onConfigReceived.
     */
    fun getAdsConfig(
        postId: String,
        pageUrl: String,
        onConfigReceived: (LandaZoResponse<AdConfig>, Boolean?, AdsWebViewConfig?, PubmaticConfig?) -> Unit,
    )

    fun markAsShownInterstitialForConversation(postId: String)

    fun trackEngineInitializeError(postId: String, adsErrorCode: Int)

    fun trackEngineInitializeError(postId: String, adsErrorMessage: String?)

    /**
     * size defaults to null, so Kotlin callers may omit it by naming the arguments after it.
     */
    fun trackEngineInitialized(postId: String, size: Size? = null, adType: AdType, adVendorName: AdVendorName)

    fun trackEngineMonetizationLoaded(postId: String)

    fun trackEngineWillInitialize(postId: String)
}
