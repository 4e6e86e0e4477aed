package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Told of each beacon (its type and data) of the ads that a media item's breaks play.
 */
public interface AdBreakEventListener {

    void onBeacon(@NonNull String type, @NonNull Map<String, Object> data);
}
