package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

/**
 * A call to the video API that the media item delegate builds and starts.
 */
public abstract class SapiMediaItemRequest implements MediaItemRequest {

    public abstract void start();
}
