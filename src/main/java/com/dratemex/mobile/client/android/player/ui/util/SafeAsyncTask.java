package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

/**
 * Runs {@link #safeDoInBackground()} off the main thread and hands its result, or the exception it
 * threw, to the callback on the main thread. A cancelled task calls back nothing.
 */
public abstract class SafeAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    public interface Callback<Result> {
        void onResult(Result result);

        void onError(Throwable error);
    }

    private final Callback<Result> callback;
    private Throwable error;

    protected SafeAsyncTask(Callback<Result> callback) {
        this.callback = callback;
    }

    protected abstract Result safeDoInBackground() throws Exception;

    @Override
    protected final Result doInBackground(Void... params) {
        try {
            return safeDoInBackground();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result);
        }
    }
}
