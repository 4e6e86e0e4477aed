/*
 * Wraps one nullable Portfolio, so a missing portfolio stays null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PortfolioData(
    val portfolio: Portfolio?
)
