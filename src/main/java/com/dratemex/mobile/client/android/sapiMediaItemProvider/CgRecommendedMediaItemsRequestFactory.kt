/*
 * Builds a content-gateway request for items related to a given media item. createRequest reads
 * the provider config, takes the endpoint URL from its feature manager, and builds a JSON body
 * from two parts: query variables describing the item, site and device, and a persisted-query
 * descriptor of version and hash. Headers start from the item's own network headers. The same URL
 * goes to both the callback listener and the fetch request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider

import android.text.TextUtils

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RequestBody
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.CGRecommendedMediaItemsCallbackListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.CGRecommendedMediaItemsFetchRequest
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp

@InternalApi
class CgRecommendedMediaItemsRequestFactory : RecommendedMediaItemsRequestFactory {

    /**
     * This builds the request without running it, and telemetryListener and responseListener are
     * only handed on to the callback listener here.
     */
    override fun createRequest(mediaItem: SapiMediaItem,
                               imagesWidth: Int,
                               start: Int,
                               count: Int,
                               telemetryListener: VideoAPITelemetryListener<*>?,
                               responseListener: MediaItemResponseListener<*>): SapiMediaItemRequest {

        val mediaItemConfig = mediaItemProvider.config
        val url = mediaItemConfig.featureManager.contentGatewayRelatedVideoApiBaseUrl
        val callback = CGRecommendedMediaItemsCallbackListener(
                mediaItem, telemetryListener, responseListener, url)
        val queryParams = buildQueryParams(mediaItem, start, count)
        val persistedQuery = buildPersistedQuery(mediaItemConfig)
        val headers = buildHeaders(mediaItem, mediaItemConfig)
        val requestBody = RequestBody(queryParams, persistedQuery)
        return CGRecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(), url,
                callback, headers, requestBody)
    }

    companion object {
        /**
         * This yields {"persistedQuery": {"version": v, "sha256Hash": h}}, with both values taken
         * from the feature manager, so the body names a stored query instead of carrying query
         * text.
         */
        private fun buildPersistedQuery(mediaItemProviderConfig: SapiMediaItemProviderConfig): Map<String, Any> {
            return mapOf(
                    "persistedQuery" to mapOf(
                    "version" to mediaItemProviderConfig.featureManager.contentGatewayVideoRequestVersion,
                    "sha256Hash" to mediaItemProviderConfig.featureManager.contentGatewayVideoRequestQuery))
        }


        private fun buildHeaders(mediaItem: SapiMediaItem,
                                 mediaItemProviderConfig: SapiMediaItemProviderConfig): Map<String, String> {

            // toMutableMap copies the item's headers, so the two entries added below leave
            // mediaItem.networkHeaders untouched. The added entries replace any existing entries
            // under exactly the same keys.
            val headers = mediaItem.networkHeaders.toMutableMap()
            headers["x-yahoo-cg-client-name"] = mediaItemProviderConfig.contentGatewayConfig.clientHeader
            headers["content-type"] = "application/json"

            return headers
        }

        /**
         * These are the query variables for the related-item lookup. start and count are passed
         * through from the caller, and the image size comes from the item's container height and
         * width.
         */
        private fun buildQueryParams(mediaItem: SapiMediaItem, start: Int, count: Int): Map<String, Any> {
            val mediaItemProviderConfig = mediaItemProvider.config
            // This describes one image transform that resizes to fill the container. The
            // configured operation order is wrapped in a single-element list, and the whole
            // transform is later wrapped in a list as transformInputs.
            val transform = mapOf(
                    "match" to "NEAREST",
                    "resizeFillH" to mediaItem.containerHeight,
                    "resizeFillW" to mediaItem.containerWidth,
                    "operationOrder" to  listOf(mediaItemProviderConfig.featureManager.contentGatewayImageTransformOperationOrder))

            // A null or empty item id becomes "", so the uuid key is always present in the
            // variables.
            return mapOf(
                    "uuid" to if (!TextUtils.isEmpty(mediaItem.mediaItemIdentifier.id)) mediaItem.mediaItemIdentifier.id else "",
                    "site" to mediaItemProviderConfig.site,
                    "lang" to mediaItemProvider.language,
                    "region" to mediaItemProviderConfig.region,
                    "polarisInstance" to mediaItemProviderConfig.contentGatewayConfig.polarisInstance,
                    "start" to start,
                    "count" to count,
                    "skipLicenseChecks" to mediaItemProviderConfig.featureManager.contentGatewaySkipLicenceCheck,
                    "transformInputs" to listOf(transform),
                    "device" to mediaItemProviderConfig.devType)
        }
    }
}
