package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.log.TinyLoggerListener
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerConfig
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerListener
import com.dratemex.mobile.client.android.log.crashmanager.CrashManagerAdapterFactory

/**
 * Chooses the crash manager adapter and passes what the SDK's logger logs on to it, rate limited
 * by the config and only while isCrashManagerEnabled holds. Each error reaches the crash manager
 * as a [UnifiedPlayerSDKTopLevelException] naming its tag and message.
 */
internal fun initTopLevelCrashManagerAdapterExceptionHandling(
    tinyLoggerBase: TinyLoggerBase,
    config: TinyRateLimitingLoggerConfig,
    useCrashManager: Boolean,
    isCrashManagerEnabled: () -> Boolean
) {
    CrashManagerAdapterFactory.initCrashManagerAdapter(useCrashManager)
    tinyLoggerBase.addListener(TinyRateLimitingLoggerListener(config, object : TinyLoggerListener {
        override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
            if (isCrashManagerEnabled()) {
                CrashManagerAdapterFactory.CRASHMANAGERADAPTER.logBreadcrumbWithTag(breadcrumbWithTag)
            }
        }

        override fun logE(tag: String, msg: String, e: Throwable) {
            if (isCrashManagerEnabled()) {
                CrashManagerAdapterFactory.CRASHMANAGERADAPTER.logE(tag, msg, UnifiedPlayerSDKTopLevelException(tag, msg, e))
            }
        }
    }))
}
