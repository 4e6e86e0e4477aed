/*
 * Forwards scroll events from an androidx NestedScrollView to a
 * ListenScrollChangesHelper.OnScrollChangeListenerCompat, so code written against that one compat
 * listener can receive them; each callback passes the view and the new and old X and Y offsets
 * through unchanged.
 */
package com.quatador.mobile.ads.sponsoredmoments.listener.helper;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

@RequiresApi(api = Build.VERSION_CODES.M)
public class OnNestedScrollChangeListenerAdapter implements NestedScrollView.OnScrollChangeListener {
    @NonNull
    private final ListenScrollChangesHelper.OnScrollChangeListenerCompat listener;

    public OnNestedScrollChangeListenerAdapter(@NonNull final ListenScrollChangesHelper.OnScrollChangeListenerCompat listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollChange(@NonNull final NestedScrollView view,
                               final int scrollX, final int scrollY,
                               final int oldScrollX, final int oldScrollY) {
        // Argument order is kept: new offsets first, then the old ones.
        listener.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
