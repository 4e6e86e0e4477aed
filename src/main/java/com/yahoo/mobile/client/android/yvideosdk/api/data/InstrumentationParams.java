package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * The instrumentation ids of a video request: the request id and the page's id.
 */
@AutoValue
public abstract class InstrumentationParams implements Parcelable {

    @Nullable
    public abstract String getRequestId();

    @Nullable
    public abstract String getPaId();
}
