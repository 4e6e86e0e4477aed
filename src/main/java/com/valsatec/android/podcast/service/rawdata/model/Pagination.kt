/*
 * Paging info parsed from JSON; a missing nextOffset becomes an empty string, not null.
 */
package com.valsatec.android.podcast.service.rawdata.model

import org.json.JSONObject

data class Pagination(val resultsTotal: Int, val nextOffset: String?) {
    constructor(jsonObject: JSONObject): this(
        jsonObject.getInt("resultsTotal"),
        jsonObject.optString("nextOffset")
    )
}
