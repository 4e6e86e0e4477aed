/*
 * Builds the search screen-view event. The public constructor accepts any parameter map, while
 * create fills only p_sec from a PSec value. paramMap places those entries after the fixed _sn and
 * pt keys, so they win when a key clashes.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView

class SearchScreenView(
    val params: Map<String, String>
) : Yi13nScreenView() {
    override val spaceId: Long get() = 964309676L

    override val name: String get() = "search_screen"

    override val paramMap: Map<String, String>
        get() {
            return mapOf(
                "_sn" to name,
                "pt" to "utility"
            ) + params
        }

    enum class PSec(val string: String) {
        Search("search"),
        SearchResults("search_results"),
        PkSearch("pk_search"),
        PkSearchResult("pk_search_result")
    }

    companion object {
        fun create(pSec: PSec) = SearchScreenView(mapOf("p_sec" to pSec.string))
    }
}
