/*
 * Fetches podcast data with suspending GETs to one saved-query endpoint, where the "id" parameter
 * picks the query. Each call builds its URL through buildUrl, opens a client for the configured
 * host, and passes the nested JSON object under "data" to a model constructor. Missing keys or a
 * reply that is not an object throw to the caller.
 */
package com.valsatec.android.podcast.service.rawdata

import android.net.Uri
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.network.JsonHttpClientFactory
import com.valsatec.android.podcast.core.network.PodcastBasicUriBuilder
import com.valsatec.android.podcast.service.rawdata.model.DiscoveryModule
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.rawdata.model.Podcast
import com.valsatec.android.podcast.service.rawdata.model.SearchResult
import org.json.JSONObject

object PodcastAPIClient {

    /**
     * Adds each map entry as a query parameter, and a null map adds nothing; HashMap callers get
     * no fixed parameter order.
     */
    private fun appendQueryParams(builder: Uri.Builder, params: Map<String, String?>?) = builder.apply {
        params?.forEach {
            appendQueryParameter(it.key, it.value)
        }
    }

    /**
     * Read once, when the object is first used, so the SDK config must be set before any call
     * here.
     */
    private val host: String = PCTSdk.sConfig.networkConfig.host

    /**
     * Starts from the shared base builder, sets the path and appends the params, then returns the
     * builder's string form as the request URL.
     */
    private fun buildUrl(endPoint: String, params: Map<String, String>) =
        PodcastBasicUriBuilder.create().apply {
            path(endPoint)
        }.run {
            appendQueryParams(this, params)
        }.toString()

    suspend fun getDiscovery(showModule: Int = 0): List<DiscoveryModule> {
        val params = HashMap<String, String>().apply {
            put("id", "podcastDiscover")
            // A zero or negative value leaves showModule out of the request.
            if (showModule > 0){
                put("showModule", showModule.toString())
            }
        }
        val jsonResult =
            JsonHttpClientFactory.createClient(host = host).suspendGet(buildUrl("/api/v1/gql/saved_query", params)) as JSONObject
        val json = jsonResult.getJSONObject("data").getJSONObject("result").getJSONArray("modules")
        return ArrayList<DiscoveryModule>().apply {
            json?.let { nonnullJson ->
                (0 until nonnullJson.length()).forEach {
                    try {
                        val obj = nonnullJson.getJSONObject(it)
                        // Indices are one-based and keep the array position, so if the second
                        // module fails to parse, the list holds indices 1 and 3.
                        val module = DiscoveryModule(it + 1, obj)
                        add(module)
                    } catch (e: Exception) {
                        // modules that fail to parse are skipped
                    }
                }
            }
        }
    }

    suspend fun getEpisodeDetail(podcastId: String, episodeId: String): Episode {
        val params = HashMap<String, String>().apply {
            put("id", "episode")
            put("podcastId", podcastId)
            put("episodeId", episodeId)
        }
        val jsonResult =
            JsonHttpClientFactory.createClient(host = host).suspendGet(buildUrl("/api/v1/gql/saved_query", params)) as JSONObject
        val json = jsonResult.getJSONObject("data").getJSONObject("result")
        return Episode(json)

    }

    suspend fun getPodcast(podcastId: String, nextOffSet: String? = null, includeFields: String? = "episodes"): Podcast {
        val params = HashMap<String, String>().apply {
            put("id", "podcasts")
            put("podcastId", podcastId)
            // Every request sends limit=50, whatever page is asked for.
            put("limit", DEFAULT_PODCAST_EPISODE_PAGE_SIZE.toString())
            /**
             * default we will fetch all(include episodes)
             *
             * eg:
             * "id":podcasts
             * "podcastId":id1
             */

            if (includeFields != null) {
                // Passing null leaves includedFields out of the request entirely.
                put("includedFields", includeFields)
            }

            nextOffSet?.let {
                // The offset string is sent unchanged; leaving it null requests the first page.
                put("offset", "$it")
            }

        }
        val jsonResult =
            JsonHttpClientFactory.createClient(host = host).suspendGet(buildUrl("/api/v1/gql/saved_query", params)) as JSONObject
        // Unlike the other calls, the podcast is read from data.podcast, not data.result.
        val json = jsonResult.getJSONObject("data").getJSONObject("podcast")
        return Podcast(json)
    }

    suspend fun getSearchResult(keyword: String, offset: Int): SearchResult {
        val jsonResult =
            JsonHttpClientFactory.createClient(host = host).suspendGet(buildUrl("/api/v1/gql/saved_query", mapOf("id" to "podcastSearch", "q" to keyword, "offset" to offset.toString()))) as JSONObject
        val json = jsonResult.getJSONObject("data").getJSONObject("result")
        return SearchResult(json)
    }

    const val DEFAULT_PODCAST_EPISODE_PAGE_SIZE = 50
}
