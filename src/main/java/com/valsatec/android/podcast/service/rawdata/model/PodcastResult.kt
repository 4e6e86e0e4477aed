/*
 * Wraps the podcasts parsed from a JSON response's podcasts array.
 */
package com.valsatec.android.podcast.service.rawdata.model

import org.json.JSONObject

data class PodcastResult(val podcasts: List<Podcast>)  {
    constructor(jsonObject: JSONObject): this(
        parsePodcasts(jsonObject.getJSONArray("podcasts"))
    )
}
