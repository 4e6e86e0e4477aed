/*
 * Holds survey settings that cannot change once built: a survey URI and two waits in milliseconds.
 * The nested builder takes the waits in seconds and converts them, and build() refuses a missing
 * or blank URI.
 */
package com.quatador.mobile.analytics.nps

import android.net.Uri

class OASurveyConfig private constructor(
    @JvmField val surveyUri: Uri,
    @JvmField val minDelayTime: Long,
    @JvmField val minInstallTime: Long
) {
    class Builder {
        private var surveyUri: Uri? = null
        /**
         * Both waits stay 0 if their setters are never called.
         */
        private var minDelayTime = 0L
        private var minInstallTime = 0L

        fun setSurveyUri(uri: Uri) =
            apply { this.surveyUri = uri }

        /**
         * Stored in milliseconds, so 30 seconds becomes 30000.
         */
        fun setMinDelayTime(minDelayTimeInSecs: Long) =
            apply { this.minDelayTime = minDelayTimeInSecs * 1000 }

        fun setMinInstallTime(minInstallTimeInSecs: Long) =
            apply { this.minInstallTime = minInstallTimeInSecs * 1000 }

        fun build() = surveyUri.let {
            // An unset or blank URI throws IllegalStateException instead of building.
            if (it == null || it.toString().isBlank()) {
                throw IllegalStateException("Survey URL cannot be empty")
            }
            OASurveyConfig(
                it,
                minDelayTime,
                minInstallTime
            )
        }
    }
}
