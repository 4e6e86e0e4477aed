/*
 * Fetches an image on SafeAsyncTask's background thread and decodes it. Data that will not decode
 * is raised as an IOException, so the callback gets onError rather than a null result.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and decodes it into a bitmap; an image that cannot be decoded is an error.
 */
public class GetBitmapTask extends SafeAsyncTask<Bitmap> {

    private final String imageUrl;

    public GetBitmapTask(Context context, String imageUrl, Callback<Bitmap> callback) {
        super(callback);
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap safeDoInBackground() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        // The stream is closed by try-with-resources, and the connection is disconnected in
        // finally even when decoding throws.
        try (InputStream stream = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // BitmapFactory.decodeStream returns null for data it cannot decode as an image.
            if (bitmap == null) {
                throw new IOException("Not an image: " + imageUrl);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
