package landaZo.core.data.source.ads

/**
 * What the device keeps about ads: the conversations whose interstitial was already shown.
 */
interface AdsLocalDataSource {
    fun wasInterstitialShownForConversation(postId: String): Boolean

    fun markInterstitialShownForConversation(postId: String)
}
