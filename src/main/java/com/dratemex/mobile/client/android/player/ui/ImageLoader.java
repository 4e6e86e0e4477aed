package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Loads an image from a URL as a bitmap, for the player's notification poster.
 */
public interface ImageLoader {

    /**
     * Starts loading the image; the callback gets the bitmap or the failure.
     *
     * @return the request, which cancels the load
     */
    ImageRequest loadBitmap(String imageUrl, Callback callback);

    interface Callback {
        void onLoadingComplete(@Nullable String imageUri, @Nullable Bitmap loadedImage);

        void onLoadFailed(@Nullable Exception error);
    }

    interface ImageRequest {
        void cancel();
    }
}
