/*
 * Holds three nullable trends, and each nested Trend pairs an optional integer with optional
 * display text.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Trends(
        val ma5Trend: Trend?,
        val ma20Trend: Trend?,
        val ma60Trend: Trend?

) {
     data class Trend(
            val value: Int?,
            val displayText: String?

    )
}
