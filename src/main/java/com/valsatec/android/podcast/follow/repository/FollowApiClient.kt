/*
 * Calls a follow service through saved GraphQL queries over HTTP and turns each JSON reply into
 * follow model types. Every request goes to the same path, with namespace, version and id query
 * parameters built by buildSavedQueryUri, and each reply is unwrapped from its "data" object.
 * Reads use GET. Create, update and delete first fetch a crumb with a separate GET and pass it as
 * a query parameter on the POST, so each write makes two requests. Create and delete treat a 409
 * or 404 as success when the error body repeats that status.
 */
package com.valsatec.android.podcast.follow.repository

import android.net.Uri
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.network.HttpError
import com.valsatec.android.podcast.core.network.JsonHttpClient
import com.valsatec.android.podcast.core.network.JsonHttpClientFactory
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItem
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.model.FollowedItemUpdateInput
import com.valsatec.android.podcast.follow.model.FollowingCount
import com.valsatec.android.podcast.follow.model.MyFollowing
import com.valsatec.android.podcast.follow.model.RecommendedFollowedItem
import com.valsatec.android.podcast.follow.model.toFollowedItemList
import com.valsatec.android.podcast.follow.model.toFollowingCount
import com.valsatec.android.podcast.follow.model.toMyFollowing
import com.valsatec.android.podcast.follow.model.toRecommendedFollowedItems
import com.valsatec.android.podcast.follow.model.toRequestBody
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state. The host and namespaces are read from PCTSdk.sConfig on every request, so a
 * change to the config applies to the next call.
 */
class FollowApiClient {
    suspend fun getFollowingCount(itemId: String): FollowingCount {
        val client = createClient()
        val uri = buildSavedQueryUri(apiId = "following-count")
                .appendQueryParameter("itemId", itemId)
                .build().toString()
        // If the reply is not a JSONObject, the cast throws ClassCastException. A missing "data"
        // or "followingCount" key throws JSONException.
        val coreResponse = client.suspendGet(uri) as JSONObject
        return coreResponse.getJSONObject("data")
            .getJSONObject("followingCount")
            .toFollowingCount()
    }

    suspend fun getMyFollowing(
        offset: Int,
        count: Int,
        site: String? = null,
        types: List<FollowType>? = null
    ): MyFollowing {
        val client = createClient()
        // Offset and count are sent as given, without checks. Results are ordered newest first by
        // created_at. The site parameter is added only when site is not null.
        val uri = buildSavedQueryUri(apiId = "my-following")
                .appendQueryParameter("offset", offset.toString())
                .appendQueryParameter("count", count.toString())
                .appendQueryParameter("region", PCTSdk.sConfig.region.name)
                .appendQueryParameter("orderBy", "created_at")
                .appendQueryParameter("order", "desc")
                .apply { if (site != null) appendQueryParameter("site", site) }
                .apply {
                    // A null or empty types list sends no types parameter. Two types are sent as
                    // their values joined by a comma, for example "a,b".
                    if (types?.isNotEmpty() == true) {
                        appendQueryParameter("types",
                            types.joinToString(",") { it.value }
                        )
                    }
                }
                .build().toString()

        val coreResponse = client.suspendGet(uri) as JSONObject
        return coreResponse.getJSONObject("data")
            .getJSONObject("myFollowing")
            .toMyFollowing()
    }

    suspend fun getFollowingConfirmation(itemIdList: List<String>): List<FollowedItem> {
        // The ids are sent as a JSON-style array string, so ids x and y become ["x","y"] and an
        // empty list becomes []. Uri.Builder percent-encodes the string.
        val path = buildSavedQueryUri(apiId = "following-confirmation")
                .appendQueryParameter("itemIds",
                    itemIdList.joinToString(",", prefix = "[", postfix = "]") {
                        "\"$it\""
                    })
                .build().toString()
        val client = createClient()

        val coreResponse = client.suspendGet(path) as JSONObject
        return coreResponse.getJSONObject("data")
            .getJSONObject("followingConfirmation")
            .getJSONArray("followedItems")
            .toFollowedItemList()
    }

    suspend fun getRecommendedFollowedItems(): Map<FollowType, List<RecommendedFollowedItem>?> {
        // Uses networkConfig.nameSpace instead of the followApiNameSpace default that the other
        // calls use.
        val uri = buildSavedQueryUri(
            apiId = "recommend-followed-items",
            namespace = PCTSdk.sConfig.networkConfig.nameSpace
        ).build().toString()
        val client = createClient()

        val coreResponse = client.suspendGet(uri) as JSONObject
        val recommendedFollowedItems = coreResponse.getJSONObject("data")
        // The map always holds these three keys. If any of the three objects or their "items"
        // arrays is missing, JSONException is thrown and no map is returned.
        return mapOf(
            FollowType.CONTENT_PROVIDER to recommendedFollowedItems
                .getJSONObject("recommendProviders")
                .getJSONArray("items")
                .toRecommendedFollowedItems(),
            FollowType.TV_CHANNEL to recommendedFollowedItems
                .getJSONObject("recommendTvChannels")
                .getJSONArray("items")
                .toRecommendedFollowedItems(),
            FollowType.CAP_TERM to recommendedFollowedItems
                .getJSONObject("recommendTerms")
                .getJSONArray("items")
                .toRecommendedFollowedItems()
        )
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        HttpError::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    suspend fun createFollowedItem(
        followedInputItem: FollowedItemInput
    ): Boolean {
        // The crumb is fetched before anything else, so a failure there stops the call before any
        // POST is sent.
        val crumb = getCrumb()
        val uri = buildSavedQueryUri(apiId = "create-followed-item")
                .appendQueryParameter("crumb", crumb)
                .build().toString()
        val requestBody = followedInputItem.toRequestBody()

        try {
            val client = createClient()
            val coreResponse = client.suspendPost(uri, requestBody) as JSONObject
            // Returns true only when the server echoes back an id equal to the input's id.
            return coreResponse.getJSONObject("data")
                .getJSONObject("result")
                .getString("id") == followedInputItem.id
        } catch (error: HttpError) {
            // A 409 confirmed by the response body counts as success
            if (!error.isStatusError(409)) {
                throw error
            }
            // Reached only when both the status code and errors[0].extensions.status in the body
            // are 409. If that body cannot be parsed, the JSONException escapes from this catch
            // block.
            return true
        }
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        HttpError::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Unlike create and delete, this call does not catch HttpError, so every HTTP failure reaches
     * the caller.
     */
    suspend fun updateFollowedItem(followedItemUpdateInput: FollowedItemUpdateInput): Boolean {
        val crumb = getCrumb()
        val uri = buildSavedQueryUri(apiId = "update-followed-item")
                .appendQueryParameter("crumb", crumb)
                .build().toString()
        val requestBody = followedItemUpdateInput.toRequestBody()
        val client = createClient()
        val coreResponse = client.suspendPost(
            uri,
            requestBody
        ) as JSONObject
        return coreResponse.getJSONObject("data")
            .getJSONObject("result")
            .getString("id") == followedItemUpdateInput.id
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        HttpError::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    suspend fun deleteFollowedItem(itemId: String): Boolean {
        val crumb = getCrumb()
        val uri = buildSavedQueryUri(apiId = "delete-followed-item")
                .appendQueryParameter("crumb", crumb)
                .appendQueryParameter("itemId", itemId)
                .build().toString()

        try {
            val client = createClient()
            // The id travels in the query string, so the POST has no body.
            val coreResponse = client.suspendPost(uri, null) as JSONObject
            return coreResponse.getJSONObject("data")
                .getJSONObject("result")
                .getString("id") == itemId
        } catch (error: HttpError) {
            // A 404 confirmed by the response body counts as success
            if (!error.isStatusError(404)) {
                throw error
            }
            // Reached only when the status code and the status in the error body are both 404.
            return true
        }
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        HttpError::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        JSONException::class
    )
    /**
     * Reads data.crumb from the reply. The local named uri holds the HTTP client, not a URI.
     */
    private suspend fun getCrumb(): String {
        val uri = createClient()
        val crumbUrl = buildSavedQueryUri(apiId = "myfollow-crumb")
                .build().toString()
        val coreResponse = uri.suspendGet(crumbUrl) as JSONObject
        return coreResponse.getJSONObject("data")
            .getString("crumb")
    }

    /**
     * Computed on each access, not cached.
     */
    private val host: String
        get() = PCTSdk.sConfig.networkConfig.host

    private fun createClient(): JsonHttpClient {
        return JsonHttpClientFactory.createClient(host, true)
    }

    /**
     * Sets only a path, with no scheme or authority, because the client is given the host
     * separately. It returns a Builder so callers can add parameters. For example, apiId
     * "my-following" with namespace "ns" builds
     * "/api/v1/gql/saved_query?namespace=ns&version=v1&id=my-following".
     */
    private fun buildSavedQueryUri(apiId: String, namespace: String = PCTSdk.sConfig.networkConfig.followApiNameSpace): Uri.Builder {
        return Uri.Builder()
            .path("/api/v1/gql/saved_query")
            .appendQueryParameter("namespace", namespace)
            .appendQueryParameter("version", "v1")
            .appendQueryParameter("id", apiId)
    }

    /**
     * Returns true only when statusCode equals match and the body's first error also reports match
     * in extensions.status. A null response, or a different status code, gives false. A body
     * without an "errors" array, or with an empty one, throws JSONException.
     */
    private fun HttpError.isStatusError(match: Int): Boolean {
        return when (statusCode) {
            match -> {
                // With status 409 but a body whose extensions.status is 500, the result is false
                // and the caller rethrows.
                response?.let {
                    JSONObject(it)
                        .getJSONArray("errors")
                        .getJSONObject(0)
                        .getJSONObject("extensions")
                        .getInt("status") == match
                } ?: false
            }
            else -> false
        }
    }

    companion object
}
