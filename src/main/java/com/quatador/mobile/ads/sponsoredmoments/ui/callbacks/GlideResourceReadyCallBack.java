package com.quatador.mobile.ads.sponsoredmoments.ui.callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable;

/**
 * Receives a bitmap that GlideCustomTarget loaded: with its image view (and hotspot icon) when the
 * target has one, or alone otherwise. Each receiver implements the form its target uses.
 */
public interface GlideResourceReadyCallBack {
    default void onResourceReady(Bitmap bitmap) {
    }

    default void onResourceReady(Bitmap bitmap, ImageView imageView, HotpsotIconDrawable hotspotIcon) {
    }
}
