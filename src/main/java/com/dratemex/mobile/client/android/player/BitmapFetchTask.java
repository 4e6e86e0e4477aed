package com.dratemex.mobile.client.android.player;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Fetching a bitmap of the frame that the player shows.
 */
public final class BitmapFetchTask {

    private BitmapFetchTask() {
    }

    /**
     * Receives the bitmap, or null when there is no frame to capture.
     */
    public interface Listener {
        void onBitmapAvailable(@Nullable Bitmap bitmap);
    }
}
