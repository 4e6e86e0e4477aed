/*
 * Observes the chosen ad provider type and asks the fragment's advertisement manager to load an
 * interstitial for the current post.
 */
package landaZo.core.presentation.flow.preconversation

import androidx.lifecycle.Observer
import landaZo.core.domain.appenum.AdProviderType

internal class InterstitialLoadObserver(
    private val fragment: PreConversationFragment,
) : Observer<AdProviderType> {
    override fun onChanged(type: AdProviderType) {
        try {
            fragment.activity?.let {
                // Nothing loads while the fragment has no activity. The post id is the "post id"
                // argument, or "default" when there are no arguments or that key is absent.
                fragment.advertisementManager.loadInterstitialAdIfNeed(
                    activityContext = it,
                    postId = fragment.arguments?.getString("post id") ?: "default",
                    provider = type,
                    actionAfterShowingAd = AdProviderLoadCallback(
                        this,
                        type,
                    ),
                )
            }
        } catch (e: NoClassDefFoundError) {
            // Thrown when the ads provider classes are not on the classpath
            fragment.retryAdLoad()
        }
    }
}
