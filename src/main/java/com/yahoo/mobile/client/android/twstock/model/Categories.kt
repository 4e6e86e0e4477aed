/*
 * Wraps a nullable list of categories, each holding a nullable label and name.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Categories(
    val categories: List<Category>?
) {
    data class Category(
        val label: String?,
        val name: String?
    )
}
