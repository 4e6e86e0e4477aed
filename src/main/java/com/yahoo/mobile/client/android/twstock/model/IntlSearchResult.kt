/*
 * Models a search response read with Gson, where serialized names bind the capitalized ResultSet,
 * Query and Result keys and map the name and type keys to _name and typeId. Every field is
 * nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class IntlSearchResult(
    @SerializedName("ResultSet")
    val result: Result?
) {
    data class Result(
        @SerializedName("Query")
        val query: String?,
        @SerializedName("Result")
        val itemList: List<Item>?
    ) {
        data class Item(
            val symbol: String?,
            @SerializedName("name")
            val _name: String?, // name
            val exch: String?,
            @SerializedName("type")
            val typeId: String?,
            val exchDisp: String?,
            val typeDisp: String?
        )
    }
}
