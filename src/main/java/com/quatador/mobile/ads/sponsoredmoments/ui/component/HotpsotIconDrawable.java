/*
 * A Drawable that paints the last bitmap passed to updateBitmap at the canvas origin, and paints
 * nothing until one has been supplied.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HotpsotIconDrawable extends Drawable {
    public static final String TAG = "HotpsotIconDrawable";
    private Bitmap bitmap;


    /**
     * The bitmap is drawn at (0,0) without a Paint or scaling, so the drawable's bounds affect
     * neither its position nor its size.
     */
    public void draw(@NonNull Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0,0, null);
        }
    }

    /**
     * Null is ignored, so once a bitmap is set it can be replaced but not cleared.
     */
    public void updateBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    public void setAlpha(int alpha) {

    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
