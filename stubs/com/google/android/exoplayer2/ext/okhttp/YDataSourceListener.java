// Stand-in for the maker's listener class placed in ExoPlayer's OkHttp extension package, which no
// registry serves; written from its callers (the player's listener adapters).
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

public interface YDataSourceListener {
    /** A request to uri that started at requestStartTimeMs answered after responseLatencyMs. */
    void onNetworkRequestCompleted(Uri uri, long requestStartTimeMs, long responseLatencyMs);

    void onAtlasMarkersChanged(String markers);
}
