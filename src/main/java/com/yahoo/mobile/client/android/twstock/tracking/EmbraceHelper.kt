/*
 * Routes crash-manager breadcrumbs, exceptions and tags, plus app error events and the user
 * profile, to the Embrace SDK. Every method fetches the SDK through getEmbrace. When the Embrace
 * feature is not opted in, each call quietly does nothing. start hands the Context to the SDK.
 */
package com.yahoo.mobile.client.android.twstock.tracking

import android.content.Context
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.twstock.util.Feature
import com.yahoo.mobile.client.share.crashmanager.YCrashManagerDelegate
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.Severity

/**
 * Wrapper of Embrace to support [YCrashManagerDelegate].
 */
object EmbraceHelper : YCrashManagerDelegate {
    /**
     * Checks the opt-in flag on each call, so toggling the feature affects later calls.
     */
    private fun getEmbrace(): Embrace? {
        return if (Feature.Embrace.isOptIn()) {
            Embrace.getInstance()
        } else {
            null
        }
    }

    /**
     * Read once when the object is first initialized, so it stays "N/A" if Embrace was not opted
     * in at that moment.
     */
    val deviceId = getEmbrace()?.deviceId ?: "N/A"

    override fun logBreadcrumb(breadcrumb: String) {
        getEmbrace()?.addBreadcrumb(breadcrumb)
    }

    fun logError(errorEvent: ErrorEvent) {
        getEmbrace()?.logMessage(
            errorEvent.message,
            Severity.ERROR,
            mapOf(
                "function" to errorEvent.function,
                "service" to errorEvent.service,
                "action" to errorEvent.action,
                "errorCode" to errorEvent.errorCode
            )
        )
    }

    override fun logException(throwable: Throwable, severity: YCrashSeverity) {
        getEmbrace()?.logException(
            throwable,
            when (severity) {
                // FATAL shares ERROR and DEBUG shares INFO, so five crash levels collapse to
                // three.
                YCrashSeverity.FATAL -> Severity.ERROR
                YCrashSeverity.ERROR -> Severity.ERROR
                YCrashSeverity.WARNING -> Severity.WARNING
                YCrashSeverity.INFO -> Severity.INFO
                YCrashSeverity.DEBUG -> Severity.INFO
            }
        )
    }

    override fun setTag(key: String, value: String) {
        getEmbrace()?.addSessionProperty(key, value, false)
    }

    /**
     * A null account, or a null guid or name, is recorded as "N/A".
     */
    fun setUserProfile(account: IAccount?) {
        getEmbrace()?.setUserIdentifier(account?.guid ?: "N/A")
        getEmbrace()?.setUsername(account?.userName ?: "N/A")
    }

    fun start(context: Context) {
        getEmbrace()?.start(context)
    }
}
