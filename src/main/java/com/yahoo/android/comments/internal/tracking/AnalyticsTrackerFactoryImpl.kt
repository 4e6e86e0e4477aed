/*
 * Builds the analytics event delegate for one launch, creating a new AnalyticsTracker on every
 * build call. The injected AuthStateManager and Logger are shared by all trackers built here,
 * while the conversation id, tracking section and sub-section come from that call's LaunchConfig.
 */
package com.yahoo.android.comments.internal.tracking

import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.internal.manager.AuthStateManager
import landaZo.common.analytics.AnalyticsEventDelegate

internal class AnalyticsTrackerFactoryImpl(
    private val authStateManager: AuthStateManager,
    private val logger: Logger
) : AnalyticsTrackerFactory {

    override fun build(launchConfig: LaunchConfig): AnalyticsEventDelegate =
        AnalyticsTracker(
            authStateManager,
            logger,
            SDK_VERSION,
            launchConfig.conversationId,
            launchConfig.trackingConfig.section,
            launchConfig.trackingConfig.subSection
        )

    companion object {
        // Passed unchanged to every tracker built by this factory as its version value.
        const val SDK_VERSION = "1.0.0"
    }
}
