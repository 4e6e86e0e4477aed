package com.yahoo.android.comments.internal.tracking

import com.yahoo.android.comments.api.config.LaunchConfig
import landaZo.common.analytics.AnalyticsEventDelegate

/**
 * Makes the analytics delegate for one conversation launch.
 */
internal interface AnalyticsTrackerFactory {
    fun build(launchConfig: LaunchConfig): AnalyticsEventDelegate
}
