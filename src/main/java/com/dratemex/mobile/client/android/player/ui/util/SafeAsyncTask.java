package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

/**
 * A background task that hands its result, or the exception its work threw, to its callback on
 * the main thread; a cancelled task tells the callback nothing.
 */
public abstract class SafeAsyncTask<T> extends AsyncTask<Void, Void, T> {

    public interface Callback<T> {
        void onResult(T result);

        void onError(Throwable error);
    }

    private final Callback<T> callback;
    private Throwable error;

    protected SafeAsyncTask(Callback<T> callback) {
        this.callback = callback;
    }

    protected abstract T safeDoInBackground() throws Exception;

    @Override
    protected final T doInBackground(Void... params) {
        try {
            return safeDoInBackground();
        } catch (Exception exception) {
            error = exception;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result);
        }
    }
}
