// Stand-in for the maker's absent library share.util, written from its callers.
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * A mutated copy of the drawable, tinted with the colour resource, so other users of the
     * drawable keep their colour.
     */
    public static Drawable getColoredDrawableCopy(Context context, int drawableResId, int colorResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable == null) return null;
        Drawable copy = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(copy, ContextCompat.getColor(context, colorResId));
        return copy;
    }
}
