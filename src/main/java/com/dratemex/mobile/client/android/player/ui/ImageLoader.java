package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;

/**
 * Loads the bitmap at a URL, such as a poster, and tells its callback.
 */
public interface ImageLoader {

    ImageRequest loadBitmap(String imageUrl, Callback callback);

    interface Callback {
        void onLoadingComplete(String imageUri, Bitmap loadedImage);

        void onLoadFailed(Exception error);
    }

    /**
     * A load under way; cancelling it stops the load.
     */
    interface ImageRequest {
        void cancel();
    }
}
