/*
 * Nests screening criteria three levels deep, with groups holding categories and categories
 * holding criteria, mapped by Gson, whose serialized names differ from some property names.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class CriteriaGroup(
    val groupId: String,
    val name: String,
    @SerializedName("category")
    val categoryList: List<Category>
) {
    data class Category(
        val id: String,
        val name: String,
        @SerializedName("criteria")
        val criteriaList: List<Criteria>
    ) {
        /**
         * Each criterion lists its value types and a matrix of choices, kept as a list of rows.
         */
        data class Criteria(
            val id: String,
            val title: String,
            val isSubscribed: Boolean,
            val showField: Boolean,
            val types: List<Type>,
            val matrix: List<List<Matrix>>
        ) {
            /**
             * Gson maps the upper-case JSON strings to these constants; a string not listed here
             * yields null.
             */
            enum class Type {
                @SerializedName("OPTION")
                Option,
                @SerializedName("BOOLEAN")
                Boolean,
                @SerializedName("NUMBER")
                Number,
                @SerializedName("STRING")
                String
            }
            data class Matrix(
                val id: String,
                val name: String,
                val isDefault: Boolean
            )
        }
    }
}
