/*
 * Builds the NCP request for recommended media items. The provider turns the item, image width,
 * start offset and count into a full URL. That URL, together with the item's network headers, is
 * all the fetch request receives, and the callback listener also gets the URL.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.NcpRecommendedMediaItemsCallbackListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.NcpRecommendedMediaItemsFetchRequest
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp

@InternalApi
class NcpRecommendedMediaItemsRequestFactory : RecommendedMediaItemsRequestFactory {

    override fun createRequest(mediaItem: SapiMediaItem,
                               imagesWidth: Int,
                               start: Int,
                               count: Int,
                               telemetryListener: VideoAPITelemetryListener<*>?,
                               responseListener: MediaItemResponseListener<*>): SapiMediaItemRequest {

        // start, count and imagesWidth reach the request only through the URL from buildNcpUrl,
        // and no request body is built.
        val url = mediaItemProvider.buildNcpUrl(mediaItem, imagesWidth, start, count)
        val callback = NcpRecommendedMediaItemsCallbackListener(
                mediaItem, telemetryListener, responseListener, url)
        // The item's headers are passed unchanged, with no extra headers added.
        return NcpRecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                url, callback, mediaItem.networkHeaders)
    }
}
