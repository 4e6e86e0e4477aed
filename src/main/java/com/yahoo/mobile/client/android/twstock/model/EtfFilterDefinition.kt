/*
 * Groups filter definitions for five ETF dimensions, each a named list of name/value options, with
 * every level nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class EtfFilterDefinition(
    val category: FilterDefinition?,
    val invArea: FilterDefinition?,
    val divCashFreq: FilterDefinition?,
    val issuer: FilterDefinition?,
    val theme: FilterDefinition?
) {
    /**
     * A null options list is distinct from an empty one, so callers must check both.
     */
    @StabilityInferred(parameters = 0)
    data class FilterDefinition(
        val name: String?,
        val options: List<Option>?
    ) {
        /**
         * Pairs a name with a value; either may be null.
         */
        @StabilityInferred(parameters = 1)
        data class Option(
            val name: String?,
            val value: String?
        )
    }
}
