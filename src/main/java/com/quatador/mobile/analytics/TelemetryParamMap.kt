/*
 * Collects network telemetry values in a typed map through chained setters. Each setter writes one
 * Config.TelemetryParam key and returns the same instance. The constructor is private, so
 * instances come from withDefaults, which seeds most keys before callers overwrite the ones they
 * measured. Values live in a string-keyed HashMap, so calling a setter twice keeps only the last
 * value.
 */
package com.quatador.mobile.analytics

import androidx.annotation.IntRange

class TelemetryParamMap private constructor() : TypeSafeMap() {

    /**
     * IntRange is only a lint check; a negative count is stored unchanged at runtime.
     */
    fun bytesReceived(@IntRange(from = 0) bytesReceived: Long): TelemetryParamMap {
        put(Config.TelemetryParam.BYTES_RECEIVED, bytesReceived)
        return this
    }

    fun connectTime(@IntRange(from = 0) connectInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.CONNECT, connectInMillis)
        return this
    }

    /**
     * A null map is stored under the key rather than removing it, so contains still returns true
     * for CUSTOM_PARAMS.
     */
    fun customParams(customParams: Map<String, String>?): TelemetryParamMap {
        put(Config.TelemetryParam.CUSTOM_PARAMS, customParams)
        return this
    }

    fun dnsResolutionTime(@IntRange(from = 0) dnsResolutionInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.DNS_RESOLUTION, dnsResolutionInMillis)
        return this
    }

    fun ignoreSampling(ignoreSampling: Boolean): TelemetryParamMap {
        put(Config.TelemetryParam.IGNORE_SAMPLING, ignoreSampling)
        return this
    }

    /**
     * Stored as a Boolean under APP_STATE, where true means the app is in the foreground.
     */
    fun isAppForeground(foreground: Boolean): TelemetryParamMap {
        put(Config.TelemetryParam.APP_STATE, foreground)
        return this
    }

    fun networkType(networkType: String): TelemetryParamMap {
        put(Config.TelemetryParam.NETWORK_TYPE, networkType)
        return this
    }

    /**
     * The 0 to 10 bound is only enforced by lint, so 11 or -1 is stored unchanged.
     */
    fun numberOfRetries(@IntRange(from = 0, to = 10) numberOfRetries: Int): TelemetryParamMap {
        put(Config.TelemetryParam.NUMBER_OF_RETRIES, numberOfRetries)
        return this
    }

    fun requestId(requestId: String?): TelemetryParamMap {
        put(Config.TelemetryParam.REQUEST_ID, requestId)
        return this
    }

    fun serverip(serverip: String?): TelemetryParamMap {
        put(Config.TelemetryParam.SERVER_IP, serverip)
        return this
    }

    fun sessionId(sessionId: String?): TelemetryParamMap {
        put(Config.TelemetryParam.SESSION_ID, sessionId)
        return this
    }

    fun sslTime(@IntRange(from = 0) sslTime: Long): TelemetryParamMap {
        put(Config.TelemetryParam.SSL_TIME, sslTime)
        return this
    }

    fun startTime(@IntRange(from = 0) startTimeInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.START_TIME_IN_MILLIS, startTimeInMillis)
        return this
    }

    fun uploadTime(@IntRange(from = 0) uploadInMillis: Long): TelemetryParamMap {
        put(Config.TelemetryParam.UPLOAD, uploadInMillis)
        return this
    }

    companion object {
        @JvmStatic
        fun withDefaults(): TelemetryParamMap {
            // Zero goes into every timing and byte or retry count, false into ignoreSampling and
            // "unknown" into the four string fields. CUSTOM_PARAMS and APP_STATE are left unset,
            // so contains returns false for them until a caller sets them.
            return TelemetryParamMap()
                .ignoreSampling(false)
                .bytesReceived(0L)
                .connectTime(0L)
                .dnsResolutionTime(0L)
                .numberOfRetries(0)
                .sslTime(0L)
                .startTime(0L)
                .uploadTime(0L)
                .networkType("unknown")
                .requestId("unknown")
                .serverip("unknown")
                .sessionId("unknown")
        }
    }
}
