/*
 * Forwards scroll events from any platform View, through View.OnScrollChangeListener (added in API
 * level 23, hence the RequiresApi on M), to the same compat listener, passing the view and the new
 * and old offsets through unchanged.
 */
package com.quatador.mobile.ads.sponsoredmoments.listener.helper;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public class OnScrollChangeListenerAdapter implements View.OnScrollChangeListener {
    @NonNull private final ListenScrollChangesHelper.OnScrollChangeListenerCompat listener;

    public OnScrollChangeListenerAdapter( @NonNull final ListenScrollChangesHelper.OnScrollChangeListenerCompat listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollChange(final View view,
                               final int scrollX, final int scrollY,
                               final int oldScrollX, final int oldScrollY) {
        listener.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
