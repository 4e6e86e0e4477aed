package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.Nullable;

/**
 * Receives the answer of a ping to the video service, or null without one.
 */
public interface PingResponseListener {

    void onPing(@Nullable Object pingResponse);
}
