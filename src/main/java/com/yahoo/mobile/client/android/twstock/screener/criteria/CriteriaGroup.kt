/*
 * Holds screener criteria as a nested tree of immutable data classes: a group lists titled
 * categories, each category lists criteria, and each criterion carries id-and-title matrices.
 */
package com.yahoo.mobile.client.android.twstock.screener.criteria

data class CriteriaGroup(val title: String, val categories: List<Category>) {

    data class Category(val title: String, val criteriaList: List<Criteria>) {

        data class Criteria(
            val id: String,
            val title: String,
            val isSubscribed: Boolean,
            val currentMatrices: List<Matrix>,
            val matrices: List<List<Matrix>>
        ) {
            data class Matrix(val id: String, val title: String)
        }
    }
}
