package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import java.util.Map;

/**
 * Fetches the items recommended for a media item; their ids drive the second request.
 */
public class RecommendedMediaItemsFetchRequest extends SapiMediaItemsFetchRequest {

    public RecommendedMediaItemsFetchRequest(SapiService sapiService, String url,
                                             RecommendedMediaItemsCallbackListener callbackListener,
                                             Map<String, String> headers) {
        super(sapiService, url, callbackListener, headers);
    }
}
