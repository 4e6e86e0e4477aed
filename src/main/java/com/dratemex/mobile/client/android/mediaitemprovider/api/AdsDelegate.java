package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * Handles the ads of a media item: the ad events and errors of the ad loader.
 */
@SuppressWarnings("rawtypes")
public interface AdsDelegate<T extends MediaItem> {

    void handleAdBreak(T mediaItem, AdEvent adEvent);

    void handleImaVastTimeOut(T mediaItem, AdErrorEvent adErrorEvent);
}
