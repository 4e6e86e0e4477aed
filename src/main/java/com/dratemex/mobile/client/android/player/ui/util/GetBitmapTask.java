package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the bitmap at a URL.
 */
public class GetBitmapTask extends SafeAsyncTask<Bitmap> {

    private final String imageUrl;

    public GetBitmapTask(Context context, String imageUrl, Callback<Bitmap> callback) {
        super(callback);
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap safeDoInBackground() throws IOException {
        try (InputStream stream = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("not an image: " + imageUrl);
            }
            return bitmap;
        }
    }
}
