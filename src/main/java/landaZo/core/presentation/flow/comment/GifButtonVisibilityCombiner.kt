/*
 * Enables the GIF button only when a Giphy provider and the config's mobile SDK section both
 * exist, then follows isPostGifEnabled; any missing piece gives false, never null.
 */
package landaZo.core.presentation.flow.comment

import landaZo.common.gif.SpotGiphyProvider
import landaZo.core.domain.model.config.Config

internal object GifButtonVisibilityCombiner : Function2<SpotGiphyProvider?, Config?, Boolean?> {
    override fun invoke(provider: SpotGiphyProvider?, config: Config?): Boolean? {
        val mobileSdk = config?.mobileSdk
        return if (mobileSdk != null && provider != null) {
            mobileSdk.isPostGifEnabled
        } else {
            false
        }
    }
}
