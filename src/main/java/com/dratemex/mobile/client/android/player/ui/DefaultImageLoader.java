/*
 * Loads a bitmap from a URL on AsyncTask's shared thread pool and reports the outcome through the
 * ImageLoader callback. The task's result and error callbacks are adapted into onLoadingComplete
 * and onLoadFailed. The returned ImageRequest cancels that same task. newBitmapTask is the single
 * place where tasks are created.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.player.ui.util.GetBitmapTask;
import com.dratemex.mobile.client.android.player.ui.util.SafeAsyncTask;

public class DefaultImageLoader implements ImageLoader {
    private final Context context;

    public DefaultImageLoader(final Context context) {
        this.context = context;
    }

    @VisibleForTesting
    GetBitmapTask newBitmapTask(final String imageUrl, final SafeAsyncTask.Callback<Bitmap> callback) {
        return new GetBitmapTask(context, imageUrl, callback);
    }

    @Override
    public ImageRequest loadBitmap(final String imageUrl, final Callback callback) {
        final GetBitmapTask task = newBitmapTask(imageUrl, new SafeAsyncTask.Callback<Bitmap>() {
            @Override
            public void onResult(final Bitmap bitmap) {
                callback.onLoadingComplete(imageUrl, bitmap);
            }

            @Override
            public void onError(final Throwable error) {
                // The error is wrapped in a RuntimeException before it reaches the caller.
                callback.onLoadFailed(new RuntimeException(error));
            }
        });
        // THREAD_POOL_EXECUTOR lets several loads run in parallel instead of queueing on
        // AsyncTask's serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return new ImageRequest() {
            @Override
            public void cancel() {
                // cancel(true) allows the worker thread to be interrupted while it is running.
                task.cancel(true);
            }
        };
    }
}
