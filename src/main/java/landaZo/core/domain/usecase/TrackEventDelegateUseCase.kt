package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.LandaZoSdkManager

/**
 * Hands each analytics event to the host's delegate, if the host set one.
 */
class TrackEventDelegateUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    fun trackEvent(type: AnalyticsEventType, event: Event) {
        sdkManager.trackEvent(type, event)
    }
}
