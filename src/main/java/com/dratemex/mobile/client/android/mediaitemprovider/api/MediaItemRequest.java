package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * A media item request that a {@link MediaItemDelegate} started; cancelling it means its response
 * listener is not called.
 */
public interface MediaItemRequest {

    void cancel();
}
