package landaZo.core.data.ads

import landaZo.common.ads.SPAdSize
import landaZo.core.domain.appenum.AdProviderType

/**
 * A banner to show: which ad provider serves it, the sizes it may take, and what to do once it loads.
 */
class ShowBannerModel(
    val adProviderType: AdProviderType,
    val adSizes: Array<SPAdSize>,
    val onLoaded: () -> Unit
)
