/*
 * Immutable portfolio row with id and title; isDefault is false unless given.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class PortfolioListItem(
    val id: Int,
    val title: String,
    val isDefault: Boolean = false,
)
