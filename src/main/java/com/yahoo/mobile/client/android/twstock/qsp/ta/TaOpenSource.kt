/*
 * Three fixed values that callers can compare against to tell how the screen was reached.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta

/**
 * Enum class representing the source from which the user has opened the TA screen.
 */
internal enum class TaOpenSource {

    BY_CHART,

    BY_ANALYSIS_BUTTON,

    BY_DEEPLINK
}
