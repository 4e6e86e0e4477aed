/*
 * Holds nested, all-nullable view groups, each listing fields with a display label and a sortable
 * flag.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PortfolioViewFields(
    val groups: List<PortfolioViewGroup>?
){
    data class PortfolioViewGroup(
        val name: String?,
        val fields: List<Field>?
    ) {
        data class Field(
            val name: String?,
            val displayName: String?,
            val sortable: Boolean?
        )
    }
}
