/*
 * Remembers, for this object's lifetime only, which post ids have had an interstitial. Nothing is
 * written to storage, so a new instance starts empty.
 */
package landaZo.core.data.cache.datasource

import javax.inject.Inject
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.preferences.SharedPreferencesProvider

internal class AdsLocalDataSourceImpl @Inject constructor(
    private val sharedPreferences: SharedPreferencesProvider
) : AdsLocalDataSource {

    /**
     * A set, so marking the same id twice keeps one entry.
     */
    private val interstitialShownConversations = mutableSetOf<String>()

    override fun wasInterstitialShownForConversation(postId: String): Boolean =
        interstitialShownConversations.contains(postId)

    override fun markInterstitialShownForConversation(postId: String) {
        interstitialShownConversations.add(postId)
    }
}
