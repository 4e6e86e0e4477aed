package landaZo.core.presentation.flow.preconversation

import androidx.lifecycle.Observer
import landaZo.core.domain.appenum.AdProviderType

/**
 * Runs once a loaded interstitial has been shown and dismissed: hands the provider back to the
 * observer that loads interstitials, so the next one is loaded.
 */
internal class AdProviderLoadCallback(
    private val observer: Observer<AdProviderType>,
    private val provider: AdProviderType,
) : () -> Unit {
    override fun invoke() {
        observer.onChanged(provider)
    }
}
